/*
 * Builds rows of ListAppMenuLeftAdapter by hand from three Gson-made apps and finds their parts by
 * tag. The test checks where the single native ad view goes and how rows size online and offline.
 * Online, each item root gets a fixed height and row 1 carries the ad, which moves to whichever
 * row bound it last. Offline, rows wrap their content and get no ad. Clicks go through the
 * ListView, so the listener reads items back by position.
 */
package com.raltavan.menuleft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;
import com.galredex.jungle.adventures.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListAppMenuLeftAdapterTest {

    private Activity activity;
    private List<MoreApp> apps;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        apps = new Gson().fromJson("[{\"name\":\"Alpha\",\"urlImage\":\"http://127.0.0.1:9/a.png\"},"
                + "{\"name\":\"Beta\",\"urlImage\":\"http://127.0.0.1:9/b.png\"},"
                + "{\"name\":\"Gamma\",\"urlImage\":\"http://127.0.0.1:9/c.png\"}]", new TypeToken<List<MoreApp>>() {}.getType());
    }

    private View find(View row, int tagId) {
        // Views in the row layout are found by tag, each tag being a string resource.
        return row.findViewWithTag(activity.getString(tagId));
    }

    @Test
    public void bindsTheAppsWithTheAdInItsRowAndReportsClicks() {
        // With these arguments, row 1 holds the ad and rows 0 and 2 do not.
        ListAppMenuLeftAdapter adapter = new ListAppMenuLeftAdapter(activity, apps, "", 2, AdSize.BANNER, R.layout.item_menu_left_app);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        final List<Object> clicked = new ArrayList<>();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(parent.getItemAtPosition(position));
            }
        });

        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // With no convertView, getView inflates a fresh row on every call.
            rows[i] = adapter.getView(i, null, list);
            assertEquals(apps.get(i).getName(), ((TextView) find(rows[i], R.string.tag_title_app_menu_left)).getText().toString());
        }
        // Online, the item root is fixed at 80 dp converted to pixels with the screen density, for
        // example 80 at density 1.
        assertEquals((int) (80 * activity.getResources().getDisplayMetrics().density),
                find(rows[0], R.string.tag_linear_root_item_menu_left).getLayoutParams().height);
        assertEquals(View.GONE, find(rows[0], R.string.tag_linear_root_ads_menu_left).getVisibility());
        assertEquals(View.VISIBLE, find(rows[1], R.string.tag_linear_root_ads_menu_left).getVisibility());
        LinearLayout adBox = (LinearLayout) find(rows[1], R.string.tag_layout_ads_menu_left);
        assertEquals(NativeExpressAdView.class, adBox.getChildAt(0).getClass());

        // the one ad view moves to the row that shows it next
        View again = adapter.getView(1, null, list);
        // The adapter keeps one ad view: binding row 1 again moves it out of the earlier row's box
        // into the new one.
        assertEquals(0, adBox.getChildCount());
        assertEquals(1, ((ViewGroup) find(again, R.string.tag_layout_ads_menu_left)).getChildCount());

        list.performItemClick(rows[2], 2, 0);
        // The item read back by position is the same MoreApp instance as the list's third entry.
        assertSame(apps.get(2), clicked.get(0));
    }

    @Test
    public void offlineRowsWrapAndGetNoAd() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ListAppMenuLeftAdapter adapter = new ListAppMenuLeftAdapter(activity, apps, "", 2, AdSize.BANNER, R.layout.item_menu_left_app);
        View row = adapter.getView(1, null, new ListView(activity));
        // Offline, the item root wraps its content instead of taking 80 dp, and row 1 gets no ad
        // view.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, find(row, R.string.tag_linear_root_item_menu_left).getLayoutParams().height);
        assertEquals(0, ((ViewGroup) find(row, R.string.tag_layout_ads_menu_left)).getChildCount());
    }
}
