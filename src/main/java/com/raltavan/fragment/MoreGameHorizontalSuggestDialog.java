package com.raltavan.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bazooka.networklibs.core.ApiService;
import com.bazooka.networklibs.core.model.MoreAppSuggest;
import com.bazooka.networklibs.core.network.NetResponse;
import com.bazooka.networklibs.core.network.NetworkCallback;
import com.bazooka.networklibs.core.network.NetworkError;
import com.bazooka.networklibs.core.network.RestClient;
import com.google.gson.Gson;
import com.raltavan.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import zensaria.util.CacheCounter;
import zensaria.util.ExtraUtils;
import zensaria.util.L;
import zensaria.util.SharePrefUtils;
import zensaria.util.UtilLib;

/**
 * Displays a dialog suggesting more games to the user
 */
public final class MoreGameHorizontalSuggestDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "MoreGameHorizontalSuggestDialog";
    private static final String SHARE_PREFS_SUGGEST_GAME_HORIZONTAL = "SUGGEST_GAME_HORIZONTAL";

    /**
     * Seconds between automatic page changes, meant for pageSwitcher.
     */
    private static final int AUTO_DELAY = 2;
    private String mJsonCached;
    private OnClickDialog mOnClick;
    private List<MoreAppSuggest> mListMoreApp;

    private View rootView;
    private TextView mTextTitle;
    private CirclePageIndicator indicator;
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private Timer timer;

    private TextView mTextCancel;
    private TextView mTextExit;

    /**
     * While true, the timer task leaves the current page alone.
     */
    private boolean isFling = false;
    private int page = 0;

    public static MoreGameHorizontalSuggestDialog newInstance() {
        return newInstance(null);
    }

    public static MoreGameHorizontalSuggestDialog newInstance(Bundle data) {
        MoreGameHorizontalSuggestDialog fragment = new MoreGameHorizontalSuggestDialog();
        fragment.setArguments(data);
        return fragment;
    }

    public void setListener(OnClickDialog onClickDialog) {
        mOnClick = onClickDialog;
    }

    /**
     * Request No Title
     */
    protected void setNoTitle() {
        // Called from onViewCreated, when the dialog already exists, so the window feature and
        // transparent background are applied to it directly.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = ExtraUtils.getDisplayInfo(getActivity());
        int widthScreen = metrics.widthPixels;
        int heightScreen = metrics.heightPixels;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Width is 93% of the screen; for example, a 1080 px wide screen gives 1004 px.
        params.width = (int) (widthScreen * 0.93);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // A tall window (85% of screen height) is used only when there is content to page through;
        // otherwise the dialog wraps its content to hold just the title and buttons.
        if (UtilLib.getInstance().haveNetworkConnection(getContext()) || !TextUtils.isEmpty(mJsonCached)) {
            params.height = (int) (heightScreen * 0.85);
            setSizeDialog(params);
        } else {
            setSizeDialog(params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_more_game_vertical_suggestion, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_more_app);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_indicator);
        mTextCancel = (TextView) rootView.findViewById(R.id.text_view_cancel);
        mTextExit = (TextView) rootView.findViewById(R.id.text_view_exit);
        mTextTitle = (TextView) rootView.findViewById(R.id.text_dialog_suggest_title);
        mTextCancel.setOnClickListener(this);
        mTextExit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setNoTitle();
        init();
        // Fresh data is fetched only when the cache counter asks for a reload and the device is
        // online; in every other case the cached copy is tried first.
        if (CacheCounter.getInstance().IsReload()) {
            if (UtilLib.getInstance().haveNetworkConnection(getContext())) {
                getListMoreApp();
            } else {
                loadDataFromCache();
            }
        } else {
            loadDataFromCache();
        }
    }

    private void loadDataFromCache() {
        mJsonCached = SharePrefUtils.getString(SHARE_PREFS_SUGGEST_GAME_HORIZONTAL, "");
        L.e(TAG, "LIST mJsonCached: " + mJsonCached);
        // An empty cache falls back to the network, and with no network the pager is hidden so the
        // dialog works as a plain exit confirmation.
        if (TextUtils.isEmpty(mJsonCached)) {
            if (UtilLib.getInstance().haveNetworkConnection(getContext())) {
                getListMoreApp();
            } else {
                hideMainLayout();
            }
        } else {
            MoreAppSuggest moreApp = new Gson().fromJson(mJsonCached, MoreAppSuggest.class);
            // Apps already installed are filtered out here rather than when caching, so a later
            // install drops off the list without refetching.
            mListMoreApp = getAppNotInstalled(moreApp.getListMoreApp());
            fillDataToList();
        }
    }

    private void setSizeDialog(WindowManager.LayoutParams params) {
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Initialize values
     */
    private void init() {
        // API 14 added setAllCaps; older platforms get the same look by upper-casing the strings
        // by hand.
        if (ExtraUtils.getCurrentSdkVersion() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mTextCancel.setAllCaps(true);
            mTextExit.setAllCaps(true);
        } else {
            String strCancel = getResources().getString(R.string.text_button_cancel_dialog);
            String strExit = getResources().getString(R.string.text_title_exit);
            mTextCancel.setText(strCancel.toUpperCase());
            mTextExit.setText(strExit.toUpperCase());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.text_view_cancel) {
            if (mOnClick != null) {
                mOnClick.onCancel();
            }
        } else if (id == R.id.text_view_exit) {
            if (mOnClick != null) {
                mOnClick.onExit();
            }
        }
    }

    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Dialog Callback
     */
    public interface OnClickDialog {
        void onDownload(String name, String packageName);

        void onCancel();

        void onExit();
    }

    public ApiService getWebService() {
        return RestClient.getInstance().getService();
    }

    private void hideMainLayout() {
        mViewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        // The pager and indicator are hidden in every case, but the title and color are changed
        // only while attached, because getResources needs an attached fragment.
        if (isAdded()) {
            mTextTitle.setText(R.string.message_confirm_exit_app);
            mTextTitle.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    private void fillDataToList() {
        if (mListMoreApp != null && mListMoreApp.size() > 0) {
            setListAdapter();
        } else {
            hideMainLayout();
        }
    }

    private void getListMoreApp() {
        // The request is keyed by the device language code, so the suggestions can differ by
        // locale.
        getWebService().getMoreGameHorizontalSuggest(getLocale()).enqueue(new NetworkCallback<NetResponse<MoreAppSuggest>>() {
            @Override
            public void onSuccess(NetResponse<MoreAppSuggest> response) {
                MoreAppSuggest moreApp = response.getData();
                Gson gson = new Gson();
                String json = gson.toJson(moreApp);
                // The server response is cached before filtering, so the cache keeps installed
                // apps too and later filters against the current install state.
                cacheData(json);
                // A dialog dismissed before the answer keeps only the cache.
                if (!isAdded()) return;
                mListMoreApp = getAppNotInstalled(moreApp.getListMoreApp());
                fillDataToList();
                L.e(TAG, "LIST json: " + json);
            }

            @Override
            public void onFailed(NetworkError error) {
                L.d(TAG, "LIST ERROR: " + error.getMessage());
                hideMainLayout();
            }
        });
    }

    private void cacheData(String json) {
        SharePrefUtils.putString(SHARE_PREFS_SUGGEST_GAME_HORIZONTAL, json);
    }

    /**
     * Keeps input order and returns null for a null list; fillDataToList treats null and an empty
     * result the same way, by hiding the pager.
     */
    private List<MoreAppSuggest> getAppNotInstalled(List<MoreAppSuggest> appData) {
        List<MoreAppSuggest> newData;
        if (appData == null) {
            newData = null;
        } else {
            newData = new ArrayList<>();
            for (int i = 0, appDataSize = appData.size(); i < appDataSize; i++) {
                MoreAppSuggest item = appData.get(i);
                if (!UtilLib.getInstance().appInstalledOrNot(item.getPackageName(), getActivity())) {
                    newData.add(item);
                } else {
                    L.d(TAG, "PKG INSTALLED: " + item.getPackageName());
                }
            }
        }
        return newData;
    }

    private void setListAdapter() {
        // The child fragment manager ties the page fragments to this dialog's lifecycle.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        indicator.setViewPager(mViewPager);
    }

    public static class MoreFragment extends Fragment implements View.OnClickListener {
        private TextView mTextAppTitle;
        private TextView mTextStoreName;
        private ViewPager mViewPager;
        private ImageView mImageIcon;
        private ImageView mImageIntro;
        private Button mButtonInstall;
        private TextView mTextDescription;
        private OnClickDialog mListener;
        private MoreAppSuggest mData;
        private View root;

        public static MoreFragment newInstance() {
            return new MoreFragment();
        }

        /**
         * Data and listener are plain fields rather than arguments, so a page rebuilt by the
         * system after a state restore has null values; onViewCreated then binds nothing.
         */
        public MoreFragment init(MoreAppSuggest data, OnClickDialog onClick) {
            mData = data;
            mListener = onClick;
            return this;
        }

        public MoreFragment attachView(ViewPager pager, boolean fling) {
            mViewPager = pager;
            return this;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.item_more_app_suggestion, container, false);
            mImageIcon = (ImageView) root.findViewById(R.id.image_icon_app);
            mTextAppTitle = (TextView) root.findViewById(R.id.text_app_title_name);
            mTextStoreName = (TextView) root.findViewById(R.id.text_store_name);
            mTextDescription = (TextView) root.findViewById(R.id.text_app_description);
            mImageIntro = (ImageView) root.findViewById(R.id.image_app_ads);
            mButtonInstall = (Button) root.findViewById(R.id.button_install_app);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            if (mData != null) {
                ExtraUtils.displayImage(getContext(), mImageIcon, mData.getUrlIcon());
                ExtraUtils.displayImage(getContext(), mImageIntro, mData.getUrlImage());
                mTextAppTitle.setText(mData.getName());
                mTextStoreName.setText(mData.getStoreName());
                mTextDescription.setText(mData.getAppDescription());
                mImageIntro.setOnClickListener(this);
                mButtonInstall.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Only the image and the install button register this handler, and only when mData is
            // non-null, so mData is set here.
            if (mListener != null) mListener.onDownload(mData.getName(), mData.getPackageName());
            String urlTarget = mData.getUrlTarget();
            // An empty target URL falls back to the store listing for the package.
            if (TextUtils.isEmpty(urlTarget)) {
                ExtraUtils.openMarket(getContext(), mData.getPackageName());
            } else {
                ExtraUtils.openBrowser(getContext(), urlTarget);
            }
        }

    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Built only after fillDataToList has confirmed a non-empty list.
            MoreAppSuggest item = mListMoreApp.get(position);
            return MoreFragment.newInstance().init(item, mOnClick).attachView(mViewPager, isFling);
        }

        @Override
        public int getCount() {
            return mListMoreApp.size();
        }
    }

    public void pageSwitcher(int seconds) {
        // An earlier timer is cancelled here, and the last one in onDestroy.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The period is in milliseconds, so pageSwitcher(AUTO_DELAY) ticks every 2000 ms, starting
        // at once.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    class RemindTask extends TimerTask {

        @Override
        public void run() {
            // The timer thread can outlive the fragment; returning early avoids calling
            // getActivity on a detached fragment.
            if (!isAdded()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Nothing moves until mAdapter is created.
                    if (!isFling && mAdapter != null) {
                        // The index wraps back to 0 after the last page.
                        if (page >= mAdapter.getCount() - 1) {
                            page = 0;
                        } else {
                            page++;
                        }

                        mViewPager.setCurrentItem(page, true);
                    }
                }
            });
        }
    }

}
