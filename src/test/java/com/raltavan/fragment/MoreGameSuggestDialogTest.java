/*
 * Tests the two more-game suggestion dialogs against a local HTTP server that serves a fixed JSON
 * list. The tests point the library's base URL at it through a system property, which tearDown
 * restores. Each dialog is shown through the fragment manager, then the test alternates real
 * sleeps with main-looper idles until the pages or the exit question appear. Installed apps are
 * dropped from the pages but kept in the cached response under each dialog's own preference key. A
 * missing connection, a failed request or an empty list all end in the same exit question with the
 * pager hidden.
 */
package com.raltavan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bazooka.networklibs.NetworkConfig;
import com.bazooka.networklibs.server.MoreGamesServer;
import com.raltavan.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zensaria.util.SharePrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreGameSuggestDialogTest {

    /**
     * Three apps served; the middle one is installed by installOne in the tests that call it,
     * which leaves two to show.
     */
    private static final String APPS = "{\"data\":{\"listMoreApp\":["
            + app("Alpha", "com.example.alpha") + "," + app("Installed", "com.example.installed") + ","
            + app("Beta", "com.example.beta") + "]}}";

    private final List<String> heard = new ArrayList<>();
    private FragmentActivity activity;
    private HttpServer server;
    private String baseUrl;

    private static String app(String name, String pkg) {
        return "{\"name\":\"" + name + "\",\"storeName\":\"Studio\",\"packageName\":\"" + pkg
                + "\",\"appDescription\":\"About " + name + "\",\"urlIcon\":\"http://127.0.0.1:9/i.png\""
                + ",\"urlImage\":\"http://127.0.0.1:9/a.png\",\"urlTarget\":\"\"}";
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Saved so tearDown can put the base URL back after serve changes it.
        baseUrl = System.getProperty(NetworkConfig.PROPERTY_BASE_URL);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
        System.setProperty(NetworkConfig.PROPERTY_BASE_URL, baseUrl);
    }

    private void serve(String json) throws Exception {
        // Starts a local server answering with the given JSON; its actual port is read back to
        // build the base URL.
        server = MoreGamesServer.start(0, json);
        System.setProperty(NetworkConfig.PROPERTY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private View show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "more");
        // Runs the queued fragment transaction and view creation, so getView is not null.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    /** Runs the main looper until the request has answered: pages or the exit question. */
    private void awaitAnswer(View root) throws InterruptedException {
        ViewPager pager = root.findViewById(R.id.viewpager_more_app);
        long end = SystemClock.uptimeMillis() + 10000;
        // Loops while the pager has no adapter and is still visible: an adapter means the pages
        // arrived, a hidden pager means the exit question replaced them.
        while (pager.getAdapter() == null && pager.getVisibility() == View.VISIBLE && SystemClock.uptimeMillis() < end) {
            // The real sleep lets the request thread progress; idle then runs whatever result it
            // posted to the main thread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertExitQuestion(View root) {
        assertEquals(activity.getString(R.string.message_confirm_exit_app), text(root, R.id.text_dialog_suggest_title));
        assertEquals(View.GONE, root.findViewById(R.id.viewpager_more_app).getVisibility());
    }

    private void installOne() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        // Registers the package with Robolectric's package manager, so the dialogs see it as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void fetchesCachesAndShowsTheAppsNotInstalled() throws Exception {
        serve(APPS);
        installOne();
        MoreGameSuggestDialog dialog = MoreGameSuggestDialog.newInstance();
        View root = show(dialog);
        awaitAnswer(root);

        ViewPager pager = root.findViewById(R.id.viewpager_more_app);
        // 3 served − 1 installed = 2 pages, with Alpha shown first.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Alpha", text(root, R.id.text_app_title_name));
        // The cache keeps the full response, the installed app included.
        assertTrue(SharePrefUtils.getString("SUGGEST_APP", "").contains("com.example.installed"));
    }

    @Test
    public void horizontalFetchesAndItsInstallButtonOpensTheStore() throws Exception {
        serve(APPS);
        installOne();
        MoreGameHorizontalSuggestDialog dialog = MoreGameHorizontalSuggestDialog.newInstance();
        dialog.setListener(new MoreGameHorizontalSuggestDialog.OnClickDialog() {
            @Override
            public void onDownload(String name, String packageName) {
                heard.add("download " + packageName);
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onExit() {
                heard.add("exit");
            }
        });
        View root = show(dialog);
        awaitAnswer(root);

        ViewPager pager = root.findViewById(R.id.viewpager_more_app);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(SharePrefUtils.getString("SUGGEST_GAME_HORIZONTAL", "").contains("com.example.installed"));
        View page = pager.getChildAt(0);
        // Walks the pager's children until one shows Alpha, since the child order need not match
        // the page order.
        for (int i = 1; !"Alpha".equals(text(page, R.id.text_app_title_name)); i++) page = pager.getChildAt(i);
        assertEquals("About Alpha", text(page, R.id.text_app_description));

        page.findViewById(R.id.button_install_app).performClick();
        assertEquals("[download com.example.alpha]", heard.toString());
        // The install button both reports to the listener and opens the app's store page.
        assertEquals("market://details?id=com.example.alpha", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAConnectionBothAskThePlainExitQuestion() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both dialogs show the exit question as soon as their view is
        // built, so no awaitAnswer is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertExitQuestion(show(MoreGameSuggestDialog.newInstance()));
        assertExitQuestion(show(MoreGameHorizontalSuggestDialog.newInstance()));
    }

    @Test
    public void anEmptyListOrAFailedRequestAsksThePlainExitQuestion() throws Exception {
        MoreGameHorizontalSuggestDialog horizontal = MoreGameHorizontalSuggestDialog.newInstance();
        // With no serve call, the request goes to the unchanged base URL and ends in the exit
        // question.
        View failed = show(horizontal);
        awaitAnswer(failed);
        assertExitQuestion(failed);
        // the automatic page switch has no pages to move
        horizontal.pageSwitcher(1);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertExitQuestion(failed);
        horizontal.dismiss();

        // An empty listMoreApp also ends in the exit question.
        serve("{\"data\":{\"listMoreApp\":[]}}");
        View root = show(MoreGameSuggestDialog.newInstance());
        awaitAnswer(root);
        assertExitQuestion(root);
    }

    @Test
    public void dismissedBeforeTheAnswerBothOnlyCacheIt() throws Exception {
        serve(APPS);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Each dialog is shown and dismissed synchronously, before its request can answer.
        DialogFragment[] dialogs = {MoreGameSuggestDialog.newInstance(), MoreGameHorizontalSuggestDialog.newInstance()};
        for (DialogFragment dialog : dialogs) {
            dialog.show(manager, "more");
            manager.executePendingTransactions();
            dialog.dismiss();
            manager.executePendingTransactions();
        }
        // Polls up to 500 times, 20 ms apart, until both cache keys are filled.
        for (int i = 0; i < 500 && (SharePrefUtils.getString("SUGGEST_APP", "").isEmpty()
                || SharePrefUtils.getString("SUGGEST_GAME_HORIZONTAL", "").isEmpty()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SharePrefUtils.getString("SUGGEST_APP", "").contains("com.example.beta"));
        // Even after dismissal, both dialogs wrote the response to their own key.
        assertTrue(SharePrefUtils.getString("SUGGEST_GAME_HORIZONTAL", "").contains("com.example.beta"));
    }

    @Test
    public void cancelAndExitReachTheListener() {
        MoreGameSuggestDialog dialog = MoreGameSuggestDialog.newInstance();
        dialog.setListener(new MoreGameSuggestDialog.OnClickDialog() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onExit() {
                heard.add("exit");
            }
        });
        View root = show(dialog);
        // The clicks need no served list; the listener hears them in click order.
        root.findViewById(R.id.text_view_cancel).performClick();
        root.findViewById(R.id.text_view_exit).performClick();
        assertEquals("[cancel, exit]", heard.toString());
    }
}
