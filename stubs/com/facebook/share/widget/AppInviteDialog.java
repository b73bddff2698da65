// Stand-in for the Facebook SDK's AppInviteDialog: an invite is never completed here.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

/**
 * show() posts onCancel to the registered callback on the main thread, as if the user closed the
 * invite without sending it. Only a test's own completeNextInviteForTest() makes the next one
 * succeed.
 */
public class AppInviteDialog {

    private static boolean completeNext;

    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    /** For tests only. */
    public static void completeNextInviteForTest() {
        completeNext = true;
    }

    /**
     * The callback manager is ignored here, and results are posted directly rather than arriving
     * through onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        final boolean complete = completeNext;
        completeNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    callback.onSuccess(new Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public static final class Result {
    }
}
