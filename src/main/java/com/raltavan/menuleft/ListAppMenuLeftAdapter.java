/*
 * Builds the rows of a side-menu list of apps, each showing an icon and a name, and places one
 * native ad inside a single row. The constructor starts loading the ad through the custom wrapper.
 * Later, getView fetches the ad view the first time the ad row is drawn and keeps it in a field.
 * That one view is then moved into whichever recycled row shows the ad position. Each row's child
 * views are found by string tags from resources and cached in a ViewHolder stored as the row's
 * tag.
 */
package com.raltavan.menuleft;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.raltavan.R;

import dg.admob.CustomNativeExpressAdView;

import java.util.List;

import zensaria.util.ExtraUtils;
import zensaria.util.UtilLib;

public class ListAppMenuLeftAdapter extends BaseAdapter {
    private static final String TAG = "ListAppMenuLeftAdapter";
    private List<MoreApp> listDataMoreApp;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set once in the constructor from the list size, and used only to decide whether an ad row is
     * allowed at all.
     */
    private int sizeData = 0;
    /**
     * One-based row number for the ad; for example, 3 puts the ad in the row at position 2.
     */
    private int indexAdsCategory;
    private NativeExpressAdView nativeExpressAdView;
    private CustomNativeExpressAdView customNativeExpressAdView;
    private AdSize adSize;
    private int layoutItem;

    /**
     * The context is cast to Activity for the ad wrapper, so passing any other Context throws
     * ClassCastException.
     */
    public ListAppMenuLeftAdapter(Context context, List<MoreApp> listDataMoreApp, String keyNativeMenuLeft,
            int indexAdsCategory, AdSize adSize, int layoutItem) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.listDataMoreApp = listDataMoreApp;
        this.indexAdsCategory = indexAdsCategory;
        this.adSize = adSize;
        this.layoutItem = layoutItem;
        sizeData = listDataMoreApp.size();
        customNativeExpressAdView = new CustomNativeExpressAdView((Activity) mContext, keyNativeMenuLeft,
                adSize);
        // Loading starts here so the ad may be ready by the time its row is first drawn.
        customNativeExpressAdView.loadAds();
    }

    @Override
    public int getCount() {
        return listDataMoreApp.size();
    }

    @Override
    public Object getItem(int position) {
        return listDataMoreApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row layout is supplied by the caller, so views are found by tag rather than by
            // id, and each tagged view must exist in that layout.
            convertView = View.inflate(mContext, layoutItem, null);
            viewHolder = new ViewHolder();
            viewHolder.linearRootItem = (LinearLayout) convertView.findViewWithTag(mContext.getString(R.string.tag_linear_root_item_menu_left));
            viewHolder.layoutAdsMenu = (LinearLayout) convertView.findViewWithTag(mContext.getString(R.string.tag_layout_ads_menu_left));
            viewHolder.layoutRootAds = (LinearLayout) convertView.findViewWithTag(mContext.getString(R.string.tag_linear_root_ads_menu_left));
            viewHolder.textViewTitle = (TextView) convertView.findViewWithTag(mContext.getString(R.string.tag_title_app_menu_left));
            viewHolder.icon = (ImageView) convertView.findViewWithTag(mContext.getString(R.string.tag_icon_app_menu_left));
            // The row height is fixed only when the row is inflated: 80dp when online, so there is
            // room for the ad area, otherwise wrap content.
            if (UtilLib.getInstance().haveNetworkConnection(mContext)) {
                viewHolder.linearRootItem.getLayoutParams().height = (int) ExtraUtils.convertDpToPixel(80, mContext);
            } else {
                viewHolder.linearRootItem.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            convertView.setTag(viewHolder);
        }

        MoreApp moreApp = listDataMoreApp.get(position);
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.icon.setTag(null);

        ExtraUtils.displayImage(mContext, viewHolder.icon, moreApp.getUrlImage());
        viewHolder.textViewTitle.setText(moreApp.getName());
        // With two or fewer items at construction, no row ever shows the ad.
        if (sizeData > 2) {
            if (position == (indexAdsCategory - 1)) {
                if (UtilLib.getInstance().haveNetworkConnection(mContext)) {
                    // The ad view is fetched only once; if the wrapper returns null, the ad area
                    // is hidden and the fetch is tried again on the next draw of that row.
                    if (nativeExpressAdView == null) {
                        nativeExpressAdView = customNativeExpressAdView.getNativeExpressAdView();
                        if (nativeExpressAdView != null) {
                            viewHolder.layoutAdsMenu.addView(nativeExpressAdView);
                            viewHolder.layoutRootAds.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.layoutRootAds.setVisibility(View.GONE);
                        }
                    } else {
                        // Detach the shared ad view from its previous row before re-adding it
                        ViewParent viewParent = nativeExpressAdView.getParent();
                        if (viewParent != null) {
                            ViewGroup viewGroup = (ViewGroup) viewParent;
                            viewGroup.removeView(nativeExpressAdView);
                        }
                        // A View can have only one parent, and adding it while it is still
                        // attached elsewhere throws IllegalStateException.
                        viewHolder.layoutAdsMenu.addView(nativeExpressAdView);
                        viewHolder.layoutRootAds.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Rows are recycled, so a row that once held the ad must have its ad area hidden
                // when it is reused for another position.
                viewHolder.layoutRootAds.setVisibility(View.GONE);
            }
        } else {
            viewHolder.layoutRootAds.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the tagged child views so getView skips the tag lookups when a row is reused.
     */
    private static class ViewHolder {
        private LinearLayout layoutAdsMenu;
        private LinearLayout layoutRootAds;
        private LinearLayout linearRootItem;
        private TextView textViewTitle;
        private ImageView icon;
    }
}
