/*
 * Exercises MoreDialog's four prompts in a Robolectric activity. Each prompt is an AlertDialog
 * with a "don't ask again" box. The tests tick the box, answer the prompt, then read the next
 * activity the code started. The skip flags live in SharePrefUtils, so a later call in the same
 * test sees what an earlier answer stored. Download prompts honour a ticked box for one call only,
 * while the rate and more-apps prompts keep honouring it.
 */
package com.raltavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.bazooka.networklibs.core.model.MoreApp;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import zensaria.util.SharePrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gson fills only name, package and target URL; an empty target sends the download to the
     * store page, a set one opens the URL itself.
     */
    private static MoreApp app(String urlTarget) {
        return new Gson().fromJson("{\"name\":\"Alpha\",\"packageName\":\"com.example.alpha\",\"urlTarget\":\"" + urlTarget + "\"}", MoreApp.class);
    }

    /** Ticks "don't ask again" as asked and presses the button on the prompt just shown (0: cancels it). */
    private void answer(boolean skip, int button) {
        // The latest dialog shown, so answer must follow a call that showed one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.skip_dialog)).setChecked(skip);
        if (button == 0) {
            dialog.cancel();
        } else {
            dialog.getButton(button).performClick();
        }
        // Runs the work the click queued on the main thread, so any activity start and preference
        // write has happened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the latest dialog, so a following call that shows nothing leaves
        // getLatestAlertDialog null.
        ShadowAlertDialog.reset();
    }

    private String nextStarted() {
        // Pops the oldest started intent, so each start is read once; null when none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void downloadPromptsSkipOnlyOnceEachWithItsOwnFlag() {
        MoreDialog.downloadMenuApp(activity, app(""), "Get it", "Open the store?");
        // Positive with the box ticked opens the store page and sets the menu-left flag.
        answer(true, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.example.alpha", nextStarted());
        assertTrue(SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, false));

        // the skip covers one call: the store opens at once and the flag is cleared
        MoreDialog.downloadMenuApp(activity, app(""), "Get it", "Open the store?");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("market://details?id=com.example.alpha", nextStarted());
        assertFalse(SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_MENU_LEFT, false));

        // the horizontal prompt has its own flag; a target URL opens in the browser
        MoreDialog.downloadHorizontalApp(activity, app("http://127.0.0.1:9/alpha"), "Get it", "Open?");
        answer(true, DialogInterface.BUTTON_NEGATIVE);
        // Negative opens nothing but still records the ticked box.
        assertNull(nextStarted());
        assertTrue(SharePrefUtils.getBoolean(Constants.SHARE_PREFS_SKIP_DOWNLOAD_APP_HORIZONTAL, false));
        MoreDialog.downloadHorizontalApp(activity, app("http://127.0.0.1:9/alpha"), "Get it", "Open?");
        // With its flag set, the second call skips the prompt and opens the target URL.
        assertEquals("http://127.0.0.1:9/alpha", nextStarted());
    }

    @Test
    public void rateAndMoreAppsPromptsStaySkippedOnceTicked() {
        MoreDialog.rateMyApp(activity, "Rate", "Rate us?");
        answer(true, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted());
        MoreDialog.rateMyApp(activity, "Rate", "Rate us?");
        MoreDialog.rateMyApp(activity, "Rate", "Rate us?");
        // Neither call showed a prompt, yet each started its own store intent, and each
        // nextStarted reads one of them.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted());
        assertEquals("market://details?id=" + activity.getPackageName(), nextStarted());

        // closing without a button still records the box; nothing opens
        MoreDialog.openMoreAppInStore(activity, "Example+Studio", "More", "See more?");
        answer(true, 0);
        assertNull(nextStarted());
        MoreDialog.openMoreAppInStore(activity, "Example+Studio", "More", "See more?");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Publisher search link built from the studio name passed in.
        assertEquals("market://search?q=pub:Example+Studio", nextStarted());
    }
}
