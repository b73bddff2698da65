/*
 * Static helpers that send the user to a store listing, a web page or the app's own store page.
 * Each dialog flow reads a boolean SharePrefUtils flag stored under one Constants SKIP key. When
 * the flag is true, the flow acts at once. Otherwise it shows an AlertDialog, and the dialog's
 * checkbox value is written back to that flag. The int overloads only resolve string resources and
 * call the String overloads. The two download flows clear their flag after one skip, while the
 * rate and more-app flows leave theirs set.
 */
package com.raltavan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.bazooka.networklibs.core.model.MoreApp;

import zensaria.util.ExtraUtils;
import zensaria.util.SharePrefUtils;
import zensaria.util.UtilLib;

public class MoreDialog {

    /**
     * A blank target URL sends the user to the market page for the item's package name; any other
     * URL opens in a browser instead.
     */
    public static void openGooglePlay(final Activity activity, MoreApp item) {
        String targetUrl = item.getUrlTarget();
        if (ExtraUtils.isBlank(targetUrl)) {
            ExtraUtils.openMarket(activity, item.getPackageName());
        } else {
            ExtraUtils.openBrowser(activity, targetUrl);
        }
    }

    /**
     * Points the market at the calling activity's own package name.
     */
    private static void openRateApp(final Activity activity) {
        ExtraUtils.openMarket(activity, activity.getPackageName());
    }

    /**
     * Passes the store name straight to the UtilLib singleton, with no check on nameStore here.
     */
    private static void openMoreApp(final Activity activity, final String nameStore) {
        UtilLib.getInstance().nextMyListAppOnGooglePlay(activity, nameStore);
    }

    public static void downloadMenuApp(final Activity activity,
                                       MoreApp item,
                                       int titleId,
                                       int messageId) {
        // Both ids are resolved through the activity's Resources; an unknown id throws before any
        // dialog is built.
        Resources res = activity.getResources();
        downloadMenuApp(activity, item, res.getString(titleId), res.getString(messageId));
    }

    public static void downloadMenuApp(final Activity activity,
                                       final MoreApp item,
                                       final String title,
                                       final String message) {
        // The default of false means a user who has never answered always sees the dialog.
        boolean isSkip = SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, false);
        if (isSkip) {
            // The flag is cleared before opening, so a skip lasts for one call. For example,
            // checking the box and tapping Yes stores true. The next call goes straight to the
            // store and stores false, and the call after that shows the dialog again.
            SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, false);
            openGooglePlay(activity, item);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Inflated with a null parent because the dialog supplies the container. The layout
            // must contain a CheckBox with id skip_dialog, or cbShowAgain is null when the buttons
            // run.
            View eulaLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_with_checkbox, null);
            final CheckBox cbShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip_dialog);
            builder.setView(eulaLayout);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checkbox is saved on Yes as well as on Cancel, so checking it and then
                    // pressing either button skips the next dialog.
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, cbShowAgain.isChecked());
                    openGooglePlay(activity, item);
                }
            });
            builder.setNegativeButton(R.string.text_button_cancel_dialog, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel records the checkbox and closes the dialog without opening anything.
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, cbShowAgain.isChecked());
                    dialog.dismiss();
                }
            });

            // No OnCancelListener is set in this flow, so leaving by back press stores nothing and
            // the flag keeps its old value.
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void downloadHorizontalApp(final Activity activity,
                                             MoreApp item,
                                             int titleId,
                                             int messageId) {
        Resources res = activity.getResources();
        downloadHorizontalApp(activity, item, res.getString(titleId), res.getString(messageId));
    }

    public static void downloadHorizontalApp(final Activity activity,
                                             final MoreApp item,
                                             final String title,
                                             final String message) {
        // Same flow as downloadMenuApp but with its own preference key, so skipping one dialog
        // does not skip the other.
        boolean isSkip = SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL, false);
        if (isSkip) {
            // Cleared here as in the menu flow, which limits the skip to a single call.
            SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL, false);
            openGooglePlay(activity, item);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View eulaLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_with_checkbox, null);
            final CheckBox cbShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip_dialog);
            builder.setView(eulaLayout);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL, cbShowAgain.isChecked());
                    openGooglePlay(activity, item);
                }
            });
            builder.setNegativeButton(R.string.text_button_cancel_dialog, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL, cbShowAgain.isChecked());
                    dialog.dismiss();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void rateMyApp(final Activity activity,
                                 int titleId,
                                 int messageId) {
        Resources res = activity.getResources();
        rateMyApp(activity, res.getString(titleId), res.getString(messageId));
    }

    public static void rateMyApp(final Activity activity,
                                 final String title,
                                 final String message) {
        // Unlike the download flows, this method never writes the flag on the skip path. Once true
        // is stored, every later call opens the store page without asking.
        boolean isSkip = SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_OPEN_RATE_APP, false);
        if (isSkip) {
            openRateApp(activity);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View eulaLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_with_checkbox, null);
            final CheckBox cbShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip_dialog);
            builder.setView(eulaLayout);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_RATE_APP, cbShowAgain.isChecked());
                    openRateApp(activity);
                }
            });
            // No dismiss call is needed here, because AlertDialog buttons close the dialog after
            // their listener runs.
            builder.setNegativeButton(R.string.text_button_cancel_dialog, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_RATE_APP, cbShowAgain.isChecked());
                }
            });
            // Also saves the checkbox when the dialog is cancelled, for example by back press, so
            // that exit records the choice too.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_RATE_APP, cbShowAgain.isChecked());
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    public static void openMoreAppInStore(final Activity activity,
                                          final String nameStore,
                                          int titleId,
                                          int messageId) {
        Resources res = activity.getResources();
        openMoreAppInStore(activity, nameStore, res.getString(titleId), res.getString(messageId));
    }

    public static void openMoreAppInStore(final Activity activity,
                                          final String nameStore,
                                          final String title,
                                          final String message) {
        // As in rateMyApp, a stored true is never cleared here, so the list of apps opens directly
        // from then on.
        boolean isSkip = SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_OPEN_MORE_APP, false);
        if (isSkip) {
            openMoreApp(activity, nameStore);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View eulaLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_with_checkbox, null);
            final CheckBox cbShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip_dialog);
            builder.setView(eulaLayout);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_MORE_APP, cbShowAgain.isChecked());
                    // nameStore is captured by the listener and used only after Yes is tapped.
                    openMoreApp(activity, nameStore);
                }
            });
            builder.setNegativeButton(R.string.text_button_cancel_dialog, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_MORE_APP, cbShowAgain.isChecked());
                }
            });
            // Cancelling records the checkbox exactly as the Cancel button does.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    SharePrefUtils.putBoolean(Constants.SHARE_PREFS_SKIP_OPEN_MORE_APP, cbShowAgain.isChecked());
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

}
