/*
 * Wraps a full-screen loading dialog for the game activity, inflated from the loading layout. The
 * dialog is built once in the constructor and shown on demand. The close callback is only stored
 * here, for callers to read.
 */
package com.galredex.jungle.adventures.extras;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.galredex.jungle.adventures.GameActivity;
import com.galredex.jungle.adventures.R;

public class DialogLoading {

    private GameActivity gameActivity;
    private AlertDialog mDialog;

    public IClose iClose;

    public DialogLoading(GameActivity gameActivity, IClose iClose) {
        this.gameActivity = gameActivity;
        this.iClose = iClose;
        setUpDialog();
    }

    private void setUpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(gameActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Cancelable, so the back key can dismiss the dialog.
        builder.setCancelable(true);

        View view = View.inflate(gameActivity, R.layout.layout_loading, null);

        builder.setView(view);
        mDialog = builder.create();
        // requestFeature has to run before the window shows content, which is why it follows
        // create() directly.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public void show() {
        // show() does nothing if no dialog was built.
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    public interface IClose {
        void OnClose();
    }
}
