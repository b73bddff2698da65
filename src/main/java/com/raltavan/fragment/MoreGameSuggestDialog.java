package com.raltavan.fragment;

import android.content.Context;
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
import android.widget.LinearLayout;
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

public final class MoreGameSuggestDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "MoreGameSuggestDialog";

    private Timer timer;

    private boolean isFling = false;

    private int page = 0;

    private static final int AUTO_DELAY = 2;

    private MoreAppSuggest moreAppSuggestSelected;

    private static final String SHARE_PREFS_SUGGEST_APP = "SUGGEST_APP";

    private int widthScreen = 0;
    private int heightScreen = 0;

    private OnClickDialog mOnClick;

    public interface OnClickDialog {
        void onCancel();
        void onExit();
    }

    private View rootView;
    private ViewPager mViewPager;
    private CirclePageIndicator indicator;
    private TextView mTextCancel;
    private TextView mTextExit;

    private TextView mTextTitle;
    private LinearLayout layoutInForGame;

    private ViewPagerAdapter mAdapter;

    private List<MoreAppSuggest> mListMoreApp;

    private ImageView mImageIcon;
    private TextView mTextAppTitle;
    private TextView mTextStoreName;
    private String mJsonCached;

    public static MoreGameSuggestDialog newInstance() {
        return newInstance(null);
    }

    public static MoreGameSuggestDialog newInstance(Bundle data) {
        MoreGameSuggestDialog fragment = new MoreGameSuggestDialog();
        fragment.setArguments(data);
        return fragment;
    }

    public void setListener(OnClickDialog onClickDialog) {
        mOnClick = onClickDialog;
    }

    protected void setNoTitle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DisplayMetrics dm = ExtraUtils.getDisplayInfo(getActivity());
        widthScreen = dm.widthPixels;
        heightScreen = dm.heightPixels;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The width is 70% of the screen width stored in onAttach; on a 1080 px wide screen that
        // gives 756 px.
        params.width = (int) (widthScreen * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        if (UtilLib.getInstance().haveNetworkConnection(getContext())) {
            // With a connection the dialog always takes 95% of the screen height, before the list
            // has even loaded, so it can stay tall after a failed request hides the pager.
            params.height = (int) (heightScreen * 0.95f);
            setSizeDialog(params);
        } else {

            // onStart runs after onViewCreated, so mJsonCached already holds whatever
            // loadDataFromCache read; when it is empty and there is no connection, the dialog
            // keeps WRAP_CONTENT and shows only the exit message.
            if (TextUtils.isEmpty(mJsonCached)) {
                setSizeDialog(params);
            } else {
                params.height = (int) (heightScreen * 0.95f);
                setSizeDialog(params);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_more_game_suggestion, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_more_app);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_indicator);
        mTextCancel = (TextView) rootView.findViewById(R.id.text_view_cancel);
        mTextExit = (TextView) rootView.findViewById(R.id.text_view_exit);

        mTextTitle = (TextView) rootView.findViewById(R.id.text_dialog_suggest_title);
        layoutInForGame = (LinearLayout) rootView.findViewById(R.id.layoutInForGame);

        mImageIcon = (ImageView) rootView.findViewById(R.id.image_icon_app);
        mTextAppTitle = (TextView) rootView.findViewById(R.id.text_app_title_name);
        mTextStoreName = (TextView) rootView.findViewById(R.id.text_store_name);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // mListMoreApp is indexed by pager position, so it must be the same list the
                // adapter was built from; replacing it without resetting the adapter would show
                // text for the wrong page.
                moreAppSuggestSelected = mListMoreApp.get(position);
                mTextAppTitle.setText(moreAppSuggestSelected.getName());
                mTextStoreName.setText(moreAppSuggestSelected.getStoreName());

                ExtraUtils.displayImage(getContext(), mImageIcon, moreAppSuggestSelected.getUrlIcon());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTextCancel.setOnClickListener(this);
        // Both buttons only forward to the listener; the dialog never dismisses itself, so a
        // caller that sets no listener leaves the buttons doing nothing.
        mTextExit.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setNoTitle uses getDialog(), so it must run after the dialog exists; onViewCreated is
        // late enough for that.
        setNoTitle();
        init();

        // A network fetch happens only when CacheCounter asks for a reload and a connection
        // exists; in every other case the stored JSON is tried first.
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

    /**
     * This reads the JSON stored by cacheData. If nothing is stored, it fetches from the network
     * when it can; otherwise it falls back to the plain exit confirmation.
     */
    private void loadDataFromCache() {
        mJsonCached = SharePrefUtils.getString(SHARE_PREFS_SUGGEST_APP, "");
        if (TextUtils.isEmpty(mJsonCached)) {
            if (UtilLib.getInstance().haveNetworkConnection(getContext())) {
                getListMoreApp();
            } else {
                hideMainLayout();
            }
        } else {
            MoreAppSuggest appSuggest = new Gson().fromJson(mJsonCached, MoreAppSuggest.class);
            // Apps already installed on the device are filtered out here as well, so an app
            // installed since the cache was written is not shown again.
            mListMoreApp = getAppNotInstalled(appSuggest.getListMoreApp());
            fillDataToList();
        }
    }

    private void setSizeDialog(WindowManager.LayoutParams params) {
        getDialog().getWindow().setAttributes(params);
    }

    private void init() {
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


    /**
     * @return current locale info
     */
    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    public ApiService getWebService() {
        return RestClient.getInstance().getService();
    }

    private void hideMainLayout() {
        mViewPager.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        layoutInForGame.setVisibility(View.GONE);

        // The views above are hidden even when the fragment is detached; getting resources needs
        // an attached fragment, so the title text and colour are set only while it is added.
        if (isAdded()) {
            mTextTitle.setText(R.string.message_confirm_exit_app);
            mTextTitle.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    private void fillDataToList(){
        // An empty list, which is possible once every suggested app is installed, is handled the
        // same as a failed load.
        if (mListMoreApp != null && mListMoreApp.size() > 0) {
            setListAdapter();
        } else {
            hideMainLayout();
        }
    }

    private void getListMoreApp() {
        getWebService().getMoreGameSuggest(getLocale()).enqueue(new NetworkCallback<NetResponse<MoreAppSuggest>>() {
            @Override
            public void onSuccess(NetResponse<MoreAppSuggest> response) {
                // The response data is written to the cache before it is filtered, so later cache
                // reads still contain the full list and filter it again.
                MoreAppSuggest appSuggest = response.getData();
                Gson gson = new Gson();
                String data = gson.toJson(appSuggest);
                cacheData(data);
                // A dialog dismissed before the answer keeps only the cache.
                if (!isAdded()) return;

                mListMoreApp = getAppNotInstalled(appSuggest.getListMoreApp());
                fillDataToList();
            }

            @Override
            public void onFailed(NetworkError error) {
                L.d(TAG, "LIST ERROR: " + error.getMessage());
                hideMainLayout();
            }
        });
    }

    private void cacheData(String data) {
        SharePrefUtils.putString(SHARE_PREFS_SUGGEST_APP, data);
    }

    /**
     * Returns null when the input is null, otherwise a new list that keeps the original order and
     * holds only entries whose package is not installed. fillDataToList treats both null and empty
     * as nothing to show.
     */
    private List<MoreAppSuggest> getAppNotInstalled (List<MoreAppSuggest> listMoreApp) {
        if (listMoreApp == null){
            return null;
        } else {
            List<MoreAppSuggest> newData = new ArrayList<>();
            int l = listMoreApp.size();
            for (int i = 0; i < l; i++) {
                MoreAppSuggest item = listMoreApp.get(i);
                if (!UtilLib.getInstance().appInstalledOrNot(item.getPackageName(), getActivity())) {
                    newData.add(item);
                } else {
                    L.d(TAG, "PKG INSTALLED: " + item.getPackageName());
                }
            }
            return newData;
        }
    }

    private void setListAdapter() {
        // The child fragment manager ties the page fragments to this dialog's lifecycle rather
        // than the activity's.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        indicator.setViewPager(mViewPager);

        // Page 0 is shown first, but onPageSelected does not fire for the starting page, so the
        // header is filled here for the first entry.
        if (mListMoreApp != null && mListMoreApp.size() > 0) {

            moreAppSuggestSelected = mListMoreApp.get(0);
            mTextAppTitle.setText(moreAppSuggestSelected.getName());
            mTextStoreName.setText(moreAppSuggestSelected.getStoreName());
            ExtraUtils.displayImage(getContext(), mImageIcon, moreAppSuggestSelected.getUrlIcon());

        }
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            MoreAppSuggest data = mListMoreApp.get(position);
            // Each page gets the item object itself, not a copy. The fling flag is passed through,
            // but attachView keeps only the pager.
            return MoreFragment.newInstance().init(data).attachView(mViewPager, isFling);
        }

        @Override
        public int getCount() {
            return mListMoreApp.size();
        }
    }

    public static class MoreFragment extends Fragment implements View.OnClickListener {

        private View root;
        private ImageView mImageIntro;
        private Button mButtonInstall;

        private MoreAppSuggest moreAppSuggest;
        private ViewPager mViewPager;

        public static MoreFragment newInstance() {
            return new MoreFragment();
        }

        public MoreFragment init(MoreAppSuggest moreAppSuggest) {
            setMoreAppSuggest(moreAppSuggest);
            return this;
        }

        public MoreFragment attachView(ViewPager viewPager, boolean isFling) {
            this.mViewPager = viewPager;
            return this;
        }

        public MoreAppSuggest getMoreAppSuggest() {
            return moreAppSuggest;
        }

        public void setMoreAppSuggest(MoreAppSuggest moreAppSuggest) {
            this.moreAppSuggest = moreAppSuggest;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = inflater.inflate(R.layout.item_more_game_suggestion, container, false);
            mImageIntro = (ImageView) root.findViewById(R.id.image_app_ads);
            mButtonInstall = (Button) root.findViewById(R.id.button_install_app);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // When moreAppSuggest is null, for example after the page fragment is recreated
            // without its data, no click listeners are set, which keeps onClick from reading a
            // null item.
            if(moreAppSuggest != null) {
                ExtraUtils.displayImage(getContext(), mImageIntro, moreAppSuggest.getUrlImage());
                mImageIntro.setOnClickListener(this);
                mButtonInstall.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // A non-empty target URL takes priority over the store listing for the package.
            String urlTarget = moreAppSuggest.getUrlTarget();
            if (TextUtils.isEmpty(urlTarget)) {
                ExtraUtils.openMarket(getContext(), moreAppSuggest.getPackageName());
            } else {
                ExtraUtils.openBrowser(getContext(), urlTarget);
            }

        }
    }

    /**
     * The period is in milliseconds: with AUTO_DELAY of 2 this is 2000 ms. The first run happens
     * at once. Each call cancels any earlier Timer, and onDestroy cancels the last.
     */
    public void pageSwitcher(int seconds) {
        if (timer != null) timer.cancel();
        timer = new Timer();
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
            // The TimerTask runs on the timer's own thread, so the pager is moved on the UI
            // thread, and only while the fragment is still added.
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!isFling && mAdapter != null) {
                            // This wraps back to the first page after the last. For example, with
                            // 3 pages the order is 0→1→2→0. Until mAdapter is created, nothing
                            // moves.
                            if (page >= mAdapter.getCount() - 1) {
                                page = 0;
                            } else {
                                page++;
                            }
                            mViewPager.setCurrentItem(page, true);
                        }
                        // CIRCULATING POSITION
                    }
                });
            }
        }
    }

}
