/*
 * A lazily created singleton that holds one main-looper Handler and one Random. doBackGround,
 * handlerDoWork and handlerDelay all return work to the main thread through that Handler. The
 * other methods are stateless: a random range, a network check, an installed-package check and a
 * store launch.
 */
package zensaria.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import zensaria.myinterface.IDoBackGround;
import zensaria.myinterface.IHandler;

/**
 * Threading, network, random and store helpers shared by the game and the ad libraries.
 */
public class UtilLib {
    private static UtilLib instance;
    /**
     * Tied to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    public static synchronized UtilLib getInstance() {
        if (instance == null)
            instance = new UtilLib();
        return instance;
    }

    /**
     * Runs onDoBackGround on a new thread, then posts onCompleted to the main thread.
     */
    public void doBackGround(final IDoBackGround iDoBackGround) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isCancelled is always false here, since nothing cancels this thread.
                iDoBackGround.onDoBackGround(false);
                // This is posted only after onDoBackGround returns; if that throws, onCompleted is
                // never posted.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iDoBackGround.onCompleted();
                    }
                });
            }
        }).start();
    }

    /**
     * A random number from min to max, both included.
     */
    public int getRandomIndex(int min, int max) {
        // The bound is max - min + 1, so min 2 and max 5 give 2 plus 0 to 3. If max is below min
        // the bound is not positive, and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    public void handlerDoWork(IHandler iHandler) {
        // A delay of 0 still posts, so the work runs on a later turn of the main loop, not inline.
        handlerDelay(iHandler, 0);
    }

    public void handlerDelay(final IHandler iHandler, int ms) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iHandler.doWork();
            }
        }, ms);
    }

    public boolean appInstalledOrNot(String packageName, Activity activity) {
        try {
            // Flag 0 asks only for basic package info; NameNotFoundException means the package is
            // not installed.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the developer's page in the store app, or in a browser when no store app is there.
     */
    public void nextMyListAppOnGooglePlay(Activity activity, String storeName) {
        try {
            // When no app handles the market scheme, the catch opens the web developer page
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + storeName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + storeName)));
        }
    }
}
