/*
 * Static, stateless helpers: a blank-string test, store and browser launches that share one
 * ACTION_VIEW path, Picasso image loading, dp-to-pixel conversion from the screen density, and SDK
 * and display queries.
 */
package zensaria.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * String, intent, image and screen helpers.
 */
public class ExtraUtils {

    public static boolean isBlank(String s) {
        // A whitespace-only string counts as blank: "  " trims to length 0.
        return s == null || s.trim().length() == 0;
    }

    /**
     * Opens the app's store page, in the store app or else in a browser.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            // When no app handles the market scheme, it throws ActivityNotFoundException, and the
            // catch retries with the web store address.
            startView(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            startView(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openBrowser(Context context, String url) {
        // An address that no app can open throws ActivityNotFoundException here, and nothing
        // catches it.
        startView(context, url);
    }

    private static void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses to start the activity.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        Picasso.with(context).load(url).into(imageView);
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by screen density over the 160 dpi baseline, so 10 dp at 480 dpi is 10 * 480 /
        // 160 = 30 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static int getCurrentSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static DisplayMetrics getDisplayInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
