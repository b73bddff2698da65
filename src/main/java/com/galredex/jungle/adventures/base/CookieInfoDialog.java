/*
 * Shows a privacy notice with a tappable link until the user closes it. The notice is shown only
 * if the flag in a private preferences file is still unset. The flag is checked once, when the
 * object is built. In that case the dialog is prepared at once and created and shown on the UI
 * thread.
 */
package com.galredex.jungle.adventures.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.manager.ResourcesManager;

public class CookieInfoDialog {
    private AlertDialog.Builder builder;

    public CookieInfoDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("cookie_google_play_policy", Context.MODE_PRIVATE);
        // A missing key defaults to true and counts as a first run. The notice returns on every
        // construction until the close button clears the flag.
        if (prefs.getBoolean("isFirstRun", true)) {
            String message = ResourcesManager.getInstance().activity.getString(R.string.cookies_message1)
                    + "<a href=\"http://www.google.com/intl/pl/policies/privacy/partners/\"> "
                    + ResourcesManager.getInstance().activity.getString(R.string.cookies_message2)
                    + "</a>";
            Spanned myMessage = Html.fromHtml(message);
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(ResourcesManager.getInstance().activity.getString(R.string.cookies_title));
            builder.setMessage(myMessage);
            // Not cancelable, so back or outside taps cannot dismiss it without going through the
            // handler that records the choice.
            builder.setCancelable(false);
            builder.setNeutralButton(ResourcesManager.getInstance().activity.getString(R.string.cookies_close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // commit() writes the flag synchronously.
                            prefs.edit().putBoolean("isFirstRun", false).commit();
                        }
                    });
            // runOnUiThread lets the dialog be created and shown whichever thread runs this
            // constructor.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    // The message view exists only after show() has built the dialog. It is
                    // restyled here, and LinkMovementMethod makes the anchor in the message
                    // tappable.
                    TextView msgTxt = (TextView) alertDialog.findViewById(android.R.id.message);
                    msgTxt.setTextColor(activity.getResources().getColor(android.R.color.primary_text_dark_nodisable));
                    msgTxt.setMovementMethod(LinkMovementMethod.getInstance());
                }
            });
        }
    }
}
