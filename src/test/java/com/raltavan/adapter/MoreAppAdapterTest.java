/*
 * Binds two Gson-made MoreApp entries through MoreAppAdapter into a horizontal RecyclerView. The
 * view is laid out at a fixed 800 × 200, then the test checks one cell's text, colour, size and
 * click callback. The colour given to the constructor and the width and spacing set afterwards all
 * show up in the bound cell.
 */
package com.raltavan.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltavan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import zensaria.myinterface.OnRecyclerClickListener;

@RunWith(RobolectricTestRunner.class)
public class MoreAppAdapterTest {

    @Test
    public void bindsEachAppIntoItsSizedCellAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<MoreApp> apps = new Gson().fromJson("[{\"name\":\"Alpha\",\"urlImage\":\"http://127.0.0.1:9/a.png\"},"
                + "{\"name\":\"Beta\",\"urlImage\":\"http://127.0.0.1:9/b.png\"}]", new TypeToken<List<MoreApp>>() {}.getType());
        MoreAppAdapter adapter = new MoreAppAdapter(activity, apps, Color.RED);
        adapter.setColumnWith(120);
        adapter.setColumnSpace(6);
        // Records the position, then the item, for each click.
        final List<Object> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new OnRecyclerClickListener<MoreApp>() {
            @Override
            public void onItemClicked(int position, View v, MoreApp item) {
                clicks.add(position);
                clicks.add(item);
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out by hand creates the child views without a frame loop; 800
        // pixels leaves room for both 120-wide cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 200);

        assertEquals(2, list.getChildCount());
        View cell = list.getChildAt(1);
        TextView name = cell.findViewById(R.id.text_app_name);
        assertEquals("Beta", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
        // Width comes from setColumnWith(120), left padding from setColumnSpace(6).
        assertEquals(120, cell.getWidth());
        assertEquals(6, cell.getPaddingLeft());

        cell.performClick();
        assertEquals(1, clicks.get(0));
        // The listener receives the very MoreApp instance held in the list.
        assertSame(apps.get(1), clicks.get(1));
    }
}
