/*
 * Plays a calling app's screen against a local HTTP server and prints what each library call shows
 * or starts, so the output reads as a transcript. The server is started with the contents of
 * stubs/more-games.json, and the library is pointed at it through a system property. One activity
 * hosts every step in turn. Most steps replace the activity's content view, so each step counts
 * only the views it built. Screens advance by idling the main looper in 20 ms slices while real
 * time passes, so the server thread's answers can arrive in between.
 */
package com.galredex.jungle.adventures;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bazooka.networklibs.NetworkConfig;
import com.bazooka.networklibs.core.model.MoreApp;
import com.bazooka.networklibs.server.MoreGamesServer;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltavan.MoreDialog;
import com.raltavan.adapter.MoreAppAdapter;
import com.raltavan.fragment.MoreGameHorizontalSuggestDialog;
import com.raltavan.menuleft.ListAppMenuLeftAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import lib.galredex.admanager.AdManager;
import lib.galredex.admanager.KeyAdMobParameter;
import lib.galredex.admanager.KeyAdParameter;
import lib.galredex.admanager.KeyFacebookParameter;
import zensaria.AdSizeAdvanced;
import zensaria.myinterface.OnAdsListener;
import zensaria.myinterface.OnRecyclerClickListener;

/**
 * Not a test: an example of the maker's library calls that the game itself doesn't make. It
 * serves stubs/more-games.json on loopback, points networklibs.baseUrl at it and plays a calling
 * app's screen, a plain activity, printing what each call shows or starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Built in run() before any step runs; every step and helper shows its views or dialogs in it.
     */
    private FragmentActivity activity;

    @Test
    public void run() throws Exception {
        // Port 0 is asked for, and the port actually bound is read back from the server's address
        // on the next line; the JSON file's bytes are decoded as UTF-8.
        HttpServer server = MoreGamesServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/more-games.json")), "UTF-8"));
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Set before the activity or any library object exists, so every later library call is
        // made while the property holds the loopback URL.
        System.setProperty(NetworkConfig.PROPERTY_BASE_URL, baseUrl);
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show dialogs and setContentView lays views out.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The finally block stops the server with no delay even when a step throws, so a failing
        // run does not leave the socket open.
        try {
            suggestDialog();
            lists(serverList(baseUrl));
            moreAppsInStore();
            nativeAds();
        } finally {
            server.stop(0);
        }
    }

    /** The server's list of apps, read as a calling app reads it for its own lists. */
    private static List<MoreApp> serverList(String baseUrl) throws IOException {
        // The response must have the shape {"data": {"listMoreApp": [...]}}: the nested map type
        // below matches exactly that, and each level is read by key.
        try (Reader reader = new InputStreamReader(new URL(baseUrl + "more_game_horizontal_suggest").openStream(), "UTF-8")) {
            // The anonymous TypeToken subclass keeps the full generic type, so Gson builds MoreApp
            // objects for the list entries.
            Map<String, Map<String, List<MoreApp>>> body = new Gson().fromJson(reader, new TypeToken<Map<String, Map<String, List<MoreApp>>>>() {}.getType());
            return body.get("data").get("listMoreApp");
        }
    }

    private void suggestDialog() throws InterruptedException {
        System.out.println("# MoreGameHorizontalSuggestDialog with the server's list");
        final MoreGameHorizontalSuggestDialog dialog = MoreGameHorizontalSuggestDialog.newInstance();
        // Cancel and exit both dismiss the dialog, while a download only prints the app's name and
        // package, so the presses below show which callback each button reaches.
        dialog.setListener(new MoreGameHorizontalSuggestDialog.OnClickDialog() {
            @Override
            public void onDownload(String name, String packageName) {
                System.out.println("onDownload: " + name + " " + packageName);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onExit() {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "more");
        // One second of looper time lets the dialog fetch and lay out the server's list before it
        // is printed.
        idle(1);
        shown();
        // Install is pressed before Cancel, so the download callback is seen while the dialog is
        // still up; Cancel then dismisses it.
        press("Install");
        press("Cancel");
    }

    private void lists(List<MoreApp> apps) throws InterruptedException {
        RecyclerView horizontal = new RecyclerView(activity);
        horizontal.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        MoreAppAdapter moreAppAdapter = new MoreAppAdapter(activity, apps);
        moreAppAdapter.setColumnWith(100);
        moreAppAdapter.setColumnSpace(8);
        moreAppAdapter.setOnItemClickListener(new OnRecyclerClickListener<MoreApp>() {
            @Override
            public void onItemClicked(int position, View v, MoreApp item) {
                MoreDialog.downloadHorizontalApp(activity, item, item.getName(), "Open its page?");
            }
        });
        // Rows exist only after a layout pass; the views are attached and the looper idled before
        // any row is read.
        horizontal.setAdapter(moreAppAdapter);
        ListView menuLeft = new ListView(activity);
        menuLeft.setAdapter(new ListAppMenuLeftAdapter(activity, apps, "example-native", 2, AdSize.BANNER, R.layout.item_menu_left_app));
        menuLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item for the row, which here is an entry
                // of the server's list.
                MoreApp item = (MoreApp) parent.getItemAtPosition(position);
                MoreDialog.downloadMenuApp(activity, item, item.getName(), "Open its page?");
            }
        });
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        // Fixed heights of 300 and 1200 give both lists room to lay out rows; each list creates
        // only the rows that fit its height.
        screen.addView(horizontal, ViewGroup.LayoutParams.MATCH_PARENT, 300);
        screen.addView(menuLeft, ViewGroup.LayoutParams.MATCH_PARENT, 1200);
        activity.setContentView(screen);
        idle(0.5f);

        System.out.println("# MoreAppAdapter in a horizontal RecyclerView; the URL app's row through downloadHorizontalApp");
        // getChildCount counts laid-out rows, not the whole list, so a long server list prints
        // only its visible part.
        for (int i = 0; i < horizontal.getChildCount(); i++) {
            System.out.println("row" + GameDriver.texts(horizontal.getChildAt(i)));
        }
        // Child 1 is the second laid-out row, which the heading names as the URL app's row.
        System.out.println("click row" + GameDriver.texts(horizontal.getChildAt(1)));
        horizontal.getChildAt(1).performClick();
        shown();
        press("Yes");

        System.out.println("# ListAppMenuLeftAdapter in a ListView; a row through downloadMenuApp");
        for (int i = 0; i < menuLeft.getChildCount(); i++) {
            // The ad slot is found through a tag taken from a string resource; isShown is true
            // only when the slot and all its ancestors are visible, and only then is its first
            // child's class printed.
            ViewGroup ads = menuLeft.getChildAt(i).findViewWithTag(activity.getString(R.string.tag_layout_ads_menu_left));
            System.out.println("row" + GameDriver.texts(menuLeft.getChildAt(i))
                    + (ads.isShown() ? " ad " + ads.getChildAt(0).getClass().getSimpleName() : ""));
        }
        // Three clicks on the first row: the first is answered Cancel; the second with "Don't ask
        // again" and then Yes; the third prints what the row does after that choice.
        clickFirstRow(menuLeft);
        press("Cancel");
        clickFirstRow(menuLeft);
        press("Don't ask again");
        press("Yes");
        clickFirstRow(menuLeft);
    }

    private void clickFirstRow(ListView list) throws InterruptedException {
        System.out.println("click row" + GameDriver.texts(list.getChildAt(0)));
        // performItemClick runs the list's item listener as a tap on row 0 would, with position 0
        // and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shown();
    }

    private void moreAppsInStore() throws InterruptedException {
        System.out.println("# MoreDialog.openMoreAppInStore");
        MoreDialog.openMoreAppInStore(activity, "Example+Studio", "More games", "See more of our games?");
        shown();
        press("Yes");
    }

    private void nativeAds() throws InterruptedException {
        // Keys must be set before any native ad is requested; both requests below go through the
        // same singleton.
        AdManager.getInstance().setKeyAdParameter(new KeyAdParameter(
                new KeyAdMobParameter("example-banner", "example-full", "example-native"),
                new KeyFacebookParameter("example-banner", "example-native", "example-full")));
        // The same request is made twice, once with the manager's own network order and once after
        // its one-network call, so the two printouts can be compared.
        addNativeAd("AdManager's order");
        AdManager.getInstance().onlyFacebook();
        addNativeAd("onlyFacebook()");
    }

    private void addNativeAd(String networks) throws InterruptedException {
        System.out.println("# AdManager.createAdvancedAndAddView, " + networks);
        LinearLayout container = new LinearLayout(activity);
        // A fresh container replaces the content view each time, so the children printed below are
        // only the ones this request added.
        activity.setContentView(container);
        AdManager.getInstance().createAdvancedAndAddView(activity, container, AdSizeAdvanced.HEIGHT_300DP, new OnAdsListener() {
            @Override
            public void OnLoaded() {
                System.out.println("OnLoaded");
            }

            @Override
            public void OnLoadFail() {
                System.out.println("OnLoadFail");
            }

            @Override
            public void OnCloseAds() {
                System.out.println("OnCloseAds");
            }
        }, "example");
        idle(0.1f);
        for (int i = 0; i < container.getChildCount(); i++) {
            System.out.println("added " + container.getChildAt(i).getClass().getSimpleName() + GameDriver.texts(container.getChildAt(i)));
        }
    }

    /** Presses the dialog's view with the text as a finger would, then prints what is shown. */
    private void press(String text) throws InterruptedException {
        System.out.println("press " + text);
        // GameDriver.click returns false when no shown view of a dialog has the text; the miss is
        // printed, and the screen is still printed after it.
        if (!GameDriver.click(text)) {
            System.out.println("no shown view of a dialog has the text \"" + text + "\"");
        }
        shown();
    }

    /** Prints the dialog on screen and the activity intents started since the last time. */
    private void shown() throws InterruptedException {
        idle(0.1f);
        System.out.print(GameDriver.dialog() + GameDriver.started(activity));
    }

    /** Runs the main looper for about the given seconds, the server's answers arriving meanwhile. */
    private static void idle(float seconds) throws InterruptedException {
        // The loop takes ceil(seconds*1000/20) steps, e.g. idle(0.5f) gives 25 and idle(0.1f)
        // gives 5; each sleeps 20 ms of real time for the server thread, then advances the main
        // looper's clock by 20 ms, running what fell due.
        for (int ms = 0; ms < seconds * 1000; ms += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
