/*
 * Builds a dashboard screen inside a DashBoardActivity: onCreateView binds views and listeners,
 * fills account, expiry and ticker details from remote config and storage, builds a six-column
 * menu grid and first shows a horizontal row of movies. openCategory chooses the row's content,
 * reusing cached lists or checking database counts before loading through MediaListLoader into
 * showMediaList or setupLiveChannelList. Focusing a menu entry or a movie or series starts a 500
 * ms delayed action; for movies and series this sends an info request whose backdrop reaches
 * loadBackgroundImage. Shared fields such as mediaType, currentMediaList, selectedStreamId,
 * streamUrl and the static vodInfoRequested tie these steps together.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.AnnouncementActivity;
import com.zalnotec.androidx.videoplayer.activities.CategoryListActivity;
import com.zalnotec.androidx.videoplayer.activities.CustomLoginActivity;
import com.zalnotec.androidx.videoplayer.activities.DashBoardActivity;
import com.zalnotec.androidx.videoplayer.activities.FetchDataActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.MovieSeriesDetailActivity;
import com.zalnotec.androidx.videoplayer.activities.MultiScreenActivity;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.activities.UniversalSearchHistoryLiveActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ColorModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.MediaInfoModel;
import com.zalnotec.androidx.videoplayer.models.MenuModel;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.models.SeriesInfoModel;
import com.zalnotec.androidx.videoplayer.models.SeriesModel;
import com.zalnotec.androidx.videoplayer.models.VodModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.models.mode_code.ModelServerinfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Movie;
import com.zalnotec.androidx.videoplayer.models.mode_code.ServerInfo;
import com.zalnotec.androidx.videoplayer.models.mode_code.Show;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.MarqueeView;
import com.ultratvneo.purple.player.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiCallback;
import unnamed.ApiRequestTask;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.FavouritesChangedEvent;
import unnamed.FocusScaleListener;
import unnamed.LiveChannelAdapter;
import unnamed.MediaAdapter;
import unnamed.MenuAdapter;
import unnamed.PlaybackLauncher;
import unnamed.RequestNames;
import unnamed.SessionState;

/**
 * Clicks on the layouts and top-bar icons go through the single onClick switch below, while the
 * text shortcuts set in initViews use their own listeners. The fragment must be hosted by a
 * DashBoardActivity: onCreate casts getActivity() to it, and many handlers read that activity's
 * remoteConfig, rewardedAd and shouldRefreshData fields.
 */
public class DashboardEightTeenFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "DashboardPurpleFragment";


    /**
     * Looks up every view of the inflated layout into the public fields and wires their listeners.
     * It must run before bindData, loadFavourites and anything else that writes to those fields.
     * The text shortcuts change the dashboard row or open the universal list screen directly,
     * while layouts and icons all route to onClick. The method ends by giving the search text
     * initial focus.
     */
    @SuppressLint("StaticFieldLeak")
    private void initViews(View view) {
        llLiveTv = (LinearLayout) view.findViewById(R.id.ll_livetv);
        moviesLayout = (LinearLayout) view.findViewById(R.id.ll_movies);
        seriesLayout = (LinearLayout) view.findViewById(R.id.ll_series);
        epgLayout = (LinearLayout) view.findViewById(R.id.ll_epg);
        vpnLayout = (LinearLayout) view.findViewById(R.id.ll_vpn);
        recentLayout = (LinearLayout) view.findViewById(R.id.ll_recent);
        favouriteLayout = (LinearLayout) view.findViewById(R.id.ll_favourite);
        settingsLayout = (LinearLayout) view.findViewById(R.id.ll_settings);
        catchUpLayout = (LinearLayout) view.findViewById(R.id.ll_catch_up);
        recordingLayout = (LinearLayout) view.findViewById(R.id.ll_recording);
        upgradePremiumLayout = (LinearLayout) view.findViewById(R.id.ll_upgrade_to_premium);
        multiScreenLayout = (LinearLayout) view.findViewById(R.id.ll_multi_screen);
        searchLayout = (LinearLayout) view.findViewById(R.id.ll_search);
        appListIcon = (ImageView) view.findViewById(R.id.iv_app_list);
        switchAccountIcon = (ImageView) view.findViewById(R.id.iv_switch_account);
        logoutIcon = (ImageView) view.findViewById(R.id.iv_logout);
        searchIcon = (ImageView) view.findViewById(R.id.iv_search);
        settingsIcon = (ImageView) view.findViewById(R.id.iv_setting);
        refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
        wifiIcon = (ImageView) view.findViewById(R.id.iv_wifi);
        accountNameText = (TextView) view.findViewById(R.id.tv_account_name);
        liveTvText = (TextView) view.findViewById(R.id.txtLiveTV);
        moviesText = (TextView) view.findViewById(R.id.txtMovies);
        seriesText = (TextView) view.findViewById(R.id.txtSeries);
        searchText = (TextView) view.findViewById(R.id.txtSearch);
        historyText = (TextView) view.findViewById(R.id.txtHistory);
        favouriteText = (TextView) view.findViewById(R.id.txtFavorite);

        // The series, movies and live text shortcuts call openCategory, which only swaps what the
        // dashboard row shows. The matching layouts instead go through onClick to openStreamType
        // and open a full stream screen.
        seriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory("series");
            }
        });
        // The history, favourite and search shortcuts all open UniversalSearchHistoryLiveActivity
        // with the current connection and differ only in the media_type extra: universal_history,
        // universal_favourite or universal_search. onClick and handleMenuClick send the same three
        // values, so a renamed value must change in every place.
        historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_history");

                startActivity(i);
            }
        });

        // The favourite text shortcut is shown on devices that AppHelper.isTvDevice reports as TV
        // and hidden elsewhere. Its click listener is attached either way.
        if (AppHelper.isTvDevice(activity)){
            favouriteText.setVisibility(View.VISIBLE);
        }else {
            favouriteText.setVisibility(View.GONE);
        }

        favouriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_favourite");

                startActivity(i);
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                i.putExtra("connectionInfoModel", connectionInfo);
                i.putExtra("media_type", "universal_search");

                startActivity(i);
            }
        });
        moviesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory("movie");
            }
        });
        liveTvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory("live");
            }
        });

        // Second batch of lookups: header details, the background and loading views, the ticker,
        // extra icons, the caption labels, the menu grid (connectionsGrid) and the horizontal
        // media row (vodSeriesGrid), along with tempTopView and tempBottomView, which
        // setupLiveChannelList shows and showMediaList hides.
        expireDateText = (TextView) view.findViewById(R.id.tv_expire_date);
        appLogo = (ImageView) view.findViewById(R.id.app_logo);
        backgroundImage = (ImageView) view.findViewById(R.id.iv_backgroundmanager);
        roundCornerView = view.findViewById(R.id.skyRoundCorner);
        loadingView = view.findViewById(R.id.progressLoadingVodSeries);
        tickerLayout = (RelativeLayout) view.findViewById(R.id.rl_tickerinfo);
        tickerTitle = (TextView) view.findViewById(R.id.txt_tickertitle);
        tickerView = (MarqueeView) view.findViewById(R.id.txttickertext);
        lockAppListIcon = (ImageView) view.findViewById(R.id.iv_lock_app_list);
        reminderIcon = (ImageView) view.findViewById(R.id.iv_reminder_list);
        radioIcon = (ImageView) view.findViewById(R.id.iv_radio);
        searchLabel = (TextView) view.findViewById(R.id.txt_lable_search);
        epgLabel = (TextView) view.findViewById(R.id.txt_lable_epg);
        liveTvLabel = (TextView) view.findViewById(R.id.txt_lable_livetv);
        vodLabel = (TextView) view.findViewById(R.id.txt_lable_vod);
        seriesLabel = (TextView) view.findViewById(R.id.txt_lable_series);
        vpnLabel = (TextView) view.findViewById(R.id.txt_lable_vpn);
        favLabel = (TextView) view.findViewById(R.id.txt_lable_fav);
        historyLabel = (TextView) view.findViewById(R.id.txt_lable_his);
        catchUpLabel = (TextView) view.findViewById(R.id.txt_lable_catchup);
        settingLabel = (TextView) view.findViewById(R.id.txt_lable_setting);
        recordingLabel = (TextView) view.findViewById(R.id.txt_lable_recording);
        multiScreenLabel = (TextView) view.findViewById(R.id.txt_lable_multiscreen);
        noDataText = (TextView) view.findViewById(R.id.text_no_data_found);
        connectionsGrid = (VerticalGridView) view.findViewById(R.id.recycler_connections);
        vodSeriesGrid = (HorizontalGridView) view.findViewById(R.id.vodserieshg);
        vodLayout = view.findViewById(R.id.llvod);
        tempTopView = view.findViewById(R.id.viewTempTop);
        tempBottomView = view.findViewById(R.id.viewTempBottom);
        mainLayout = view.findViewById(R.id.fl_mainlayout);
        menuLayout = view.findViewById(R.id.fl_menulayout);
        notificationIcon = (ImageView) view.findViewById(R.id.ivNotification);
        // The notification icon gets the same 1.7f FocusScaleListener as the other top-bar icons.
        // Its click goes to onClick, which opens AnnouncementActivity with the connection.
        notificationIcon.setOnFocusChangeListener(new FocusScaleListener(notificationIcon, 1.7f));
        notificationIcon.setOnClickListener(this);

        // Visibility follows UtilMethods.isNotificationDisabled for the host activity. When the
        // icon is GONE it keeps its listeners but can be neither focused nor clicked.
        if (!UtilMethods.isNotificationDisabled(activity)) {
            notificationIcon.setVisibility(View.VISIBLE);
        } else {
            notificationIcon.setVisibility(View.GONE);
        }
        // Puts each caption label into the selected state. A TextView whose ellipsize is marquee
        // scrolls only while it is selected or focused, so selecting the labels here lets any such
        // caption scroll without holding focus.
        searchLabel.setSelected(true);
        epgLabel.setSelected(true);
        liveTvLabel.setSelected(true);
        vodLabel.setSelected(true);
        vpnLabel.setSelected(true);
        favLabel.setSelected(true);
        historyLabel.setSelected(true);
        catchUpLabel.setSelected(true);
        settingLabel.setSelected(true);
        recordingLabel.setSelected(true);
        multiScreenLabel.setSelected(true);
        // Each top-bar icon gets its own FocusScaleListener with the shared 1.7f factor, the same
        // value used for the notification icon.
        appListIcon.setOnFocusChangeListener(new FocusScaleListener(appListIcon, 1.7f));
        searchIcon.setOnFocusChangeListener(new FocusScaleListener(searchIcon, 1.7f));
        settingsIcon.setOnFocusChangeListener(new FocusScaleListener(settingsIcon, 1.7f));
        wifiIcon.setOnFocusChangeListener(new FocusScaleListener(wifiIcon, 1.7f));
        refreshIcon.setOnFocusChangeListener(new FocusScaleListener(refreshIcon, 1.7f));
        logoutIcon.setOnFocusChangeListener(new FocusScaleListener(logoutIcon, 1.7f));
        switchAccountIcon.setOnFocusChangeListener(new FocusScaleListener(switchAccountIcon, 1.7f));
        lockAppListIcon.setOnFocusChangeListener(new FocusScaleListener(lockAppListIcon, 1.7f));
        reminderIcon.setOnFocusChangeListener(new FocusScaleListener(reminderIcon, 1.7f));
        radioIcon.setOnFocusChangeListener(new FocusScaleListener(radioIcon, 1.7f));
        // Every layout and icon below uses this fragment as its click listener, so each id needs a
        // case in onClick. An id without a case falls through the switch, and the click is then
        // only tracked by Analytics.
        searchLayout.setOnClickListener(this);
        llLiveTv.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        epgLayout.setOnClickListener(this);
        vpnLayout.setOnClickListener(this);
        favouriteLayout.setOnClickListener(this);
        catchUpLayout.setOnClickListener(this);
        recordingLayout.setOnClickListener(this);
        multiScreenLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        upgradePremiumLayout.setOnClickListener(this);
        switchAccountIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        recentLayout.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        logoutIcon.setOnClickListener(this);
        appListIcon.setOnClickListener(this);
        lockAppListIcon.setOnClickListener(this);
        reminderIcon.setOnClickListener(this);
        radioIcon.setOnClickListener(this);

        searchText.requestFocus();
    }

    /**
     * Argument keys shared by newInstance, which writes them into the arguments Bundle, and
     * onCreate, which reads them back into param1 and param2.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Host activity, set in onCreate by casting getActivity(). It serves as the Context for
     * intents, database access, Glide and dialogs, and supplies remoteConfig, rewardedAd and
     * shouldRefreshData for the VPN, premium and refresh decisions.
     */
    public DashBoardActivity activity;

    public String param1;
    public String param2;

    public ImageView appLogo;
    public TextView expireDateText;
    public ImageView backgroundImage;
    public TextView accountNameText;
    public ImageView switchAccountIcon, logoutIcon;
    public RelativeLayout tickerLayout;
    public TextView tickerTitle;
    public View roundCornerView;
    public ImageView appListIcon, lockAppListIcon, reminderIcon;
    public ImageView searchIcon;
    public ImageView settingsIcon, wifiIcon;
    public ImageView radioIcon;
    public ImageView refreshIcon;
    public TextView noDataText;

    public VerticalGridView connectionsGrid;
    public HorizontalGridView vodSeriesGrid;
    public HorizontalGridView horizontalGrid;
    public View loadingView, vodLayout, tempTopView, tempBottomView, mainLayout, menuLayout;
    public TextView searchText, historyText, favouriteText, moviesText, seriesText, liveTvText;
    public TextView searchLabel, epgLabel, liveTvLabel, vodLabel, seriesLabel, vpnLabel, favLabel, historyLabel, catchUpLabel, settingLabel, recordingLabel, multiScreenLabel;

    public MarqueeView tickerView;
    public ModelNotifications notifications;

    public String mediaType;

    /**
     * Remote config read from MyApplication in bindData. Some checks read activity.remoteConfig
     * instead of this field. In bindData, for example, activity.remoteConfig first decides whether
     * the premium layout is shown, and the layout is hidden again when this field reports a
     * subscription.
     */
    public RemoteConfigModel remoteConfig;
    /**
     * Active connection, copied from the static DashBoardActivity.connectionInfo each time the
     * view is created. It goes out as the connectionInfoModel extra to the screens opened here,
     * and it supplies the uid, domain and credentials for database queries and info requests.
     */
    public ConnectionInfoModel connectionInfo;
    /**
     * Per-type caches for the dashboard row, refilled by showMediaList and setupLiveChannelList.
     * openCategory and loadMediaByType display a non-empty cache directly without touching the
     * database, so later database changes do not appear while a cache holds items. A null or empty
     * cache sends the request down the database path.
     */
    public List<BaseModel> liveList;
    public List<BaseModel> movieList;
    public List<BaseModel> seriesList;
    public boolean hasFavourites = false;
    /**
     * loadFavourites replaces this list wholesale with the database result, so the initial empty
     * list matters only until that task finishes.
     */
    public List<LiveChannelModel> radioChannels = new ArrayList<>();
    public ImageView notificationIcon;

    public LinearLayout llLiveTv, moviesLayout, seriesLayout, epgLayout,
            vpnLayout, recentLayout, favouriteLayout, settingsLayout, catchUpLayout,
            recordingLayout, upgradePremiumLayout, multiScreenLayout, searchLayout;

    /**
     * Static, so vodInfoCallback, seriesInfoCallbackRef and every instance of this fragment share
     * it. It is set only just before the fallback GET retry in onError, and the next response or
     * error clears it. This stops a failing info request from retrying more than once.
     */
    public static boolean vodInfoRequested = false;

    public DashboardEightTeenFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of DashboardEightTeenFragment.
     */
    public static DashboardEightTeenFragment newInstance(String param1, String param2) {
        DashboardEightTeenFragment fragment = new DashboardEightTeenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast happens in onCreate; a host that is not a DashBoardActivity throws
        // ClassCastException here. Arguments are optional: without them param1 and param2 stay
        // null.
        activity = (DashBoardActivity) getActivity();
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the screen and layout with Analytics each time the view is created, including
        // when it is recreated after onDestroyView.
        Analytics.trackScreen("Dashboard 18 layout", activity);
        Analytics.getInstance().trackLayout("18 layout");
        // connectionInfo is refreshed from the activity's static field before inflation, so
        // bindData, the click handlers and the loaders all see the current connection.
        connectionInfo = DashBoardActivity.connectionInfo;
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_eightteen_dashboard, container, false);
        // Order matters here. initViews fills the view fields that bindData and loadFavourites
        // write to, and bindData sets remoteConfig, which later clicks and loaders read. EventBus
        // registration comes last and is paired with unregistering in onDestroyView.
        initViews(v);
        bindData();
        loadFavourites();
        // EventBus throws when the same subscriber is registered twice. The isRegistered check
        // keeps a repeated onCreateView on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view keeps updateFavorite from running against views
        // that no longer exist.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Any FavouritesChangedEvent, delivered on the main thread, switches the dashboard row to
     * movies whatever it showed before. When movieList is cached and non-empty, this only
     * redisplays the cached list. The isDestroyed check skips the reload once the host activity is
     * gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFavorite(FavouritesChangedEvent event) {
        if (!activity.isDestroyed()) {
            openCategory("movie");
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is tracked before dispatch, including ids that have no case below.
        Analytics.getInstance().trackClick(view, this);
        switch (view.getId()) {
            case R.id.ivNotification:
                Intent announcementIntent = new Intent(activity, AnnouncementActivity.class);
                announcementIntent.putExtra("connectionInfoModel", connectionInfo);
                startActivity(announcementIntent);
                break;
            // The live, movies and series layouts open full stream screens through
            // UtilMethods.openStream. They do not change the dashboard row the way the text
            // shortcuts and menu focus do.
            case R.id.ll_livetv:
                openStreamType("live");
                break;
            case R.id.ll_movies:
                openStreamType("movie");
                break;
            case R.id.ll_series:
                openStreamType("series");
                break;
            case R.id.ll_search:
            case R.id.iv_search:
                Intent intent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfo);
                intent.putExtra("media_type", "universal_search");
                startActivity(intent);
                break;
            // SettingsFragmentActivity is opened with a req_name from RequestNames paired with a
            // numeric req_tag. Each pair is used unchanged wherever that request starts, for
            // example VPN with 19 both here and in handleMenuClick, so keep the pairs matched when
            // adding requests.
            case R.id.ll_upgrade_to_premium:
                Intent intentPurchase = new Intent(activity, SettingsFragmentActivity.class);
                intentPurchase.putExtra("connectionInfoModel", connectionInfo);
                intentPurchase.putExtra("req_name", RequestNames.UPGRADE_PREMIUM);
                intentPurchase.putExtra("req_tag", 20);
                startActivity(intentPurchase);
                break;
            case R.id.ll_recent:
                Intent iRecent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                iRecent.putExtra("connectionInfoModel", connectionInfo);
                iRecent.putExtra("media_type", "universal_history");
                startActivity(iRecent);
                break;
            case R.id.ll_favourite:
                Intent iFav = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                iFav.putExtra("connectionInfoModel", connectionInfo);
                iFav.putExtra("media_type", "universal_favourite");
                startActivity(iFav);
                break;
            case R.id.ll_settings:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            // VPN gate: when this config reports no subscription, the activity holds a rewarded ad
            // and in-app subscriptions are on, an available reward shows the unlock dialog instead
            // of opening VPN. In every other case the VPN screen opens only if remoteConfig has
            // is_vpn_on; otherwise a no_permission toast appears. handleMenuClick repeats this
            // logic for menu constant 7, so both places must change together.
            case R.id.ll_vpn:
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status()) {
                    if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                        AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                    } else {
                        if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                            Intent iVPN = new Intent(activity, SettingsFragmentActivity.class);
                            iVPN.putExtra("connectionInfoModel", connectionInfo);
                            iVPN.putExtra("req_name", RequestNames.VPN);
                            iVPN.putExtra("req_tag", 19);
                            startActivity(iVPN);
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent iVPN = new Intent(activity, SettingsFragmentActivity.class);
                        iVPN.putExtra("connectionInfoModel", connectionInfo);
                        iVPN.putExtra("req_name", RequestNames.VPN);
                        iVPN.putExtra("req_tag", 19);
                        startActivity(iVPN);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case R.id.ll_multi_screen:
                Intent iMulti = new Intent(activity, MultiScreenActivity.class);
                iMulti.putExtra("connectionInfoModel", connectionInfo);
                startActivity(iMulti);
                break;
            // Catch-up opens CategoryListActivity with media_type catch_up only when
            // UtilMethods.isCatchUpAllowed accepts the current config. Otherwise a no_permission
            // toast is shown.
            case R.id.ll_catch_up:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent iCatch = new Intent(activity, CategoryListActivity.class);
                    iCatch.putExtra("connectionInfoModel", connectionInfo);
                    iCatch.putExtra("media_type", "catch_up");
                    startActivity(iCatch);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_epg:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            // Recording runs logShareTargets first and then showRecordingShare. showRecordingShare
            // either offers the recording plugin through a chooser or opens the settings request
            // for the plugin.
            case R.id.ll_recording:
                logShareTargets();
                showRecordingShare();
                break;
            case R.id.iv_app_list:
                Intent iAppList = new Intent(activity, SettingsFragmentActivity.class);
                iAppList.putExtra("connectionInfoModel", connectionInfo);
                iAppList.putExtra("req_name", RequestNames.APP_LIST);
                iAppList.putExtra("req_tag", 22);
                startActivity(iAppList);
                break;
            case R.id.iv_lock_app_list:
                Intent iLockAppList = new Intent(activity, SettingsFragmentActivity.class);
                iLockAppList.putExtra("connectionInfoModel", connectionInfo);
                iLockAppList.putExtra("req_name", RequestNames.LOCK_APP_LIST);
                iLockAppList.putExtra("req_tag", 23);
                startActivity(iLockAppList);
                break;
            // The reminder list is opened with media_type catch_up, the same value the catch-up
            // entry uses.
            case R.id.iv_reminder_list:
                Intent iReminder = new Intent(activity, RemainderListActivity.class);
                iReminder.putExtra("connectionInfoModel", connectionInfo);
                iReminder.putExtra("media_type", "catch_up");
                startActivity(iReminder);
                break;
            case R.id.iv_radio:
                Intent iRadioList = new Intent(activity, LiveTVActivity.class);
                iRadioList.putExtra("connectionInfoModel", connectionInfo);
                iRadioList.putExtra("media_type", "radio_streams");
                startActivity(iRadioList);
                break;
            case R.id.iv_refresh:
                Intent iRefresh = new Intent(activity, SettingsFragmentActivity.class);
                iRefresh.putExtra("connectionInfoModel", connectionInfo);
                iRefresh.putExtra("req_name", RequestNames.REFRESH);
                iRefresh.putExtra("req_tag", 17);
                startActivity(iRefresh);
                break;
            // System settings open only after the user confirms the warning dialog. When the TV
            // settings package is installed, its main settings activity is started explicitly in a
            // new task; otherwise the generic Settings.ACTION_SETTINGS screen is used. Any
            // exception from the check or the launch, such as ActivityNotFoundException, is
            // printed and reported with a short toast instead of ending the app.
            case R.id.iv_setting:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_system_setting_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            if (UtilMethods.isPackageInstalled(activity, "com.android.tv.settings")) {
                                Intent tvSettingsIntent = new Intent();
                                tvSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                tvSettingsIntent.setComponent(new ComponentName("com.android.tv.settings", "com.android.tv.settings.MainSettings"));
                                startActivity(tvSettingsIntent);
                            } else {
                                Intent setting_intent = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(setting_intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            // Wi-Fi settings open directly, without the confirmation dialog used for system
            // settings.
            case R.id.iv_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            // Logout asks for confirmation first, while the switch-account icon below logs out at
            // once. Both paths set SessionState.isLoggedIn to false before calling
            // AppHelper.logoutUser, so the flag is already false when logoutUser runs.
            case R.id.iv_logout:
                DialogUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.str_logout_warning), new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        SessionState.isLoggedIn = false;
                        logoutAccount();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_switch_account:
                SessionState.isLoggedIn = false;
                logoutAccount();
                break;

        }
    }

    /**
     * Handles only key-down D-pad up and down, moving focus between connectionsGrid and the
     * surrounding views. It returns true only when one of the focus helpers actually moved focus.
     * Every other key, every key-up and any move that did not happen return false, leaving the
     * event to its caller.
     */
    public boolean onKeyNavigate(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                return focusVodSeries();
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                return focusBottomIcons();
            }
        }
        return false;
    }

    /**
     * Updates the ticker section from saved notifications if the remote config enables it.
     */
    private void updateTicker() {
        // The stored notification JSON is parsed again on each call. Gson returns null for a null
        // stored string, which takes the branch that hides the ticker.
        notifications = new Gson().fromJson(MyApplication.getInstance().getPrefManager().getNotificationJson(), ModelNotifications.class);

        if (notifications != null) {
            // The ticker is shown only when a notification exists and remoteConfig enables the
            // dashboard ticker; a null config hides it. The marquee is started after both texts
            // are set.
            if (remoteConfig != null && remoteConfig.getDashbord_ticker()) {
                tickerLayout.setVisibility(View.VISIBLE);
                tickerTitle.setText(notifications.getTitle());
                tickerView.setText(notifications.getMsg());
                tickerView.startMarquee();
            } else {
                tickerLayout.setVisibility(View.GONE);
            }
        } else {
            tickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Queries activities that accept ACTION_SEND for any MIME type. MATCH_DEFAULT_ONLY limits the
     * result to activities in the default category, the same query showRecordingShare runs.
     */
    private void logShareTargets() {
        PackageManager pm = activity.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("*/*");
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            // Share targets are only inspected here; nothing is done with them.
        }
    }

    /**
     * When the recording plugin package is installed, builds one explicit ACTION_SEND intent for
     * each resolved share activity whose package name contains that package, so a longer package
     * name that includes it also matches. Each intent carries a bundle with this app's colors and
     * remoteConfig as JSON, the request type and the background image. It also carries the host
     * package name, the OTG path flag and the recording path. Without the plugin,
     * SettingsFragmentActivity opens with the RECORDING request and tag 12.
     */
    private void showRecordingShare() {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {

            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            PackageManager pm = activity.getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                if (packageName.contains(AppConstants.RECORDING_PLUGIN_PACKAGE)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    // The ColorModel is rebuilt from resources inside the loop for each matching
                    // activity, so every copy holds the same values. Some values come from this
                    // app's colors and some from the com.fof.android.vlcplayer resources.
                    ColorModel colorModel = new ColorModel();
                    colorModel.setUnselected_btn_color(activity.getResources().getColor(R.color.unselected_btn_color));
                    colorModel.setUnselected_categoryList(activity.getResources().getColor(R.color.unselected_categoryList));
                    colorModel.setSelected_color(activity.getResources().getColor(R.color.selected_color));
                    colorModel.setFocused_selected_color(activity.getResources().getColor(R.color.focused_selected_color));
                    colorModel.setSelected_categoryList(activity.getResources().getColor(R.color.selected_categoryList));
                    colorModel.setSecondary_text_color(activity.getResources().getColor(R.color.secondary_text_color));
                    colorModel.setColor_dialog_bg(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.color_dialog_bg));
                    colorModel.setTab_selected(activity.getResources().getColor(R.color.tab_selected));
                    colorModel.setFocused_color(activity.getResources().getColor(com.fof.android.vlcplayer.R.color.focused_color));
                    Gson gson = new Gson();
                    String colorModelStr = gson.toJson(colorModel);
                    String remoteConfigModelStr = gson.toJson(remoteConfig);
                    Bundle bundle = new Bundle();
                    bundle.putString("colorModelforrecording", colorModelStr);
                    bundle.putString("remoteConfigModelforrecording", remoteConfigModelStr);
                    bundle.putString("reqtype", "showrecordinglist");
                    bundle.putString("currently_selected_background_image", AppConstants.BACKGROUND_IMAGE);
                    intent.putExtra("showrecordinglist", bundle);
                    intent.putExtra("pkgname", activity.getPackageName());
                    intent.putExtra("ispathotgselected", DashBoardActivity.isPathOtgSelected());
                    intent.putExtra("path", MyApplication.getInstance().getPrefManager().getRecordingPath());
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            // With no matching activity nothing opens; the method only prints a console line.
            if (targetedShareIntents.isEmpty())
                System.out.println("Do not Have Intent");
            else {
                // remove(0) picks the chooser's main intent and also drops it from the list, so
                // EXTRA_INITIAL_INTENTS holds only the rest. With three matches, the first becomes
                // the chooser target and the other two are offered as extra entries.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }

        } else {
            Intent iRecord = new Intent(activity, SettingsFragmentActivity.class);
            iRecord.putExtra("req_name", RequestNames.RECORDING);
            iRecord.putExtra("req_tag", 12);
            iRecord.putExtra("reqfor", "Recording Plugin");
            iRecord.putExtra("connectionInfoModel", connectionInfo);
            activity.startActivity(iRecord);
        }
    }

    /**
     * Binds account name, remote-config driven icon visibility and expiry date, then loads the dashboard content.
     */
    private void bindData() {
        // The logo loads first. remoteConfig is then read so that every later check in this method
        // and in the click handlers can use it.
        AppHelper.loadImage(activity, "app_logo", appLogo, R.drawable.logo_wide);
        remoteConfig = MyApplication.getRemoteConfig();
        String model_name = MyApplication.getInstance().getPrefManager().getAppName();
        // First choice of icons, by stored app name: one specific name shows the switch-account
        // icon instead of logout. The remoteConfig block below sets both icons again whenever the
        // config is present, so this choice remains only when the config is null.
        if (model_name != null && model_name.equalsIgnoreCase("Purple IPTV")) {
            switchAccountIcon.setVisibility(View.VISIBLE);
            logoutIcon.setVisibility(View.GONE);
        } else {
            switchAccountIcon.setVisibility(View.GONE);
            logoutIcon.setVisibility(View.VISIBLE);
        }

        // The premium layout starts visible only when the app name matches and
        // activity.remoteConfig both allows in-app subscription and reports no subscription. The
        // check against this fragment's remoteConfig below can still hide it.
        if (model_name != null && activity.remoteConfig != null && activity.remoteConfig.getSub_in_app_status() && (model_name.equalsIgnoreCase("Purple IPTV")) && !activity.remoteConfig.isIs_subscribed()) {
            upgradePremiumLayout.setVisibility(View.VISIBLE);
        } else {
            upgradePremiumLayout.setVisibility(View.GONE);
        }

        // With no connection, the account name falls back to the unknown string from the
        // com.fof.android.vlcplayer resources.
        if (connectionInfo != null) {
            accountNameText.setText(connectionInfo.getFriendly_name());
        } else {
            accountNameText.setText(activity.getString(com.fof.android.vlcplayer.R.string.unknown));
        }

        if (remoteConfig != null) {
            if (remoteConfig.isIs_subscribed()) {
                upgradePremiumLayout.setVisibility(View.GONE);
            }
            // Each optional top-bar icon follows its own remote-config flag: Wi-Fi, settings, app
            // list, private menu for the lock app list, and reminders.
            if (remoteConfig.isShowWIFI()) {
                wifiIcon.setVisibility(View.VISIBLE);
            } else {
                wifiIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowSettings()) {
                settingsIcon.setVisibility(View.VISIBLE);
            } else {
                settingsIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.isShowAppList()) {
                appListIcon.setVisibility(View.VISIBLE);
            } else {
                appListIcon.setVisibility(View.GONE);
            }

            if (remoteConfig.isPrivate_menu()) {
                lockAppListIcon.setVisibility(View.VISIBLE);
            } else {
                lockAppListIcon.setVisibility(View.GONE);
            }
            if (remoteConfig.getRemind_me()) {
                reminderIcon.setVisibility(View.VISIBLE);
            } else {
                reminderIcon.setVisibility(View.GONE);
            }
            // The order of these checks decides the final icons. Xstream mode shows logout and
            // hides switch-account, other modes do the reverse, and a multi-profile setting then
            // forces switch-account back on. For example, Xstream mode with multi-profile ends
            // with switch-account visible and logout hidden.
            if (UtilMethods.isXstreamMode(remoteConfig)) {
                switchAccountIcon.setVisibility(View.GONE);
                logoutIcon.setVisibility(View.VISIBLE);
            } else {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }

            if (CustomLoginActivity.isMultiProfile(remoteConfig.getMulti_profile())) {
                switchAccountIcon.setVisibility(View.VISIBLE);
                logoutIcon.setVisibility(View.GONE);
            }


        }
        // In code mode the expiry comes from the stored codelogindata JSON. Its value is in
        // seconds and is multiplied by 1000 before formatting as dd MMM yyyy, so 1700000000
        // becomes 1700000000000 ms. Missing user info or expiry shows N/A, as does any parse
        // failure caught below. Other modes read the expiry from the database in loadExpireDate.
        // With no connection, the text stays as the layout set it.
        if (connectionInfo != null) {
            if (FetchDataActivity.isCodeMode(connectionInfo)) {
                try {
                    ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                    if (modelServerinfo != null) {
                        if (modelServerinfo.getUserInfo() != null && modelServerinfo.getUserInfo().getExpDate() != null) {
                            String expDate = UtilMethods.formatDate(Long.parseLong(modelServerinfo.getUserInfo().getExpDate()) * 1000, "dd MMM yyyy");
                            expireDateText.setText(expDate);

                        } else {
                            expireDateText.setText("N/A");
                        }
                    } else {
                        expireDateText.setText("N/A");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    expireDateText.setText("N/A");
                }
            } else {
                loadExpireDate();
            }


        }


        // Final steps, in order: the ticker, the menu grid, the movie row as the first dashboard
        // content, and a background with a null URL, which loadBackgroundImage turns into the
        // bundled fallback image.
        updateTicker();
        setupMenuGrid();
        openCategory("movie");
        postBackgroundUrl(null);
    }

    /**
     * Reads the stored user info for this connection in doInBackground and formats the expiry in
     * onPostExecute. The record is looked up by parent profile id when AppHelper.usesParentProfile
     * says so, otherwise by the connection uid. No record, or a null or empty expiry, shows the
     * unlimited string. A non-numeric expiry shows N/A. A numeric expiry is treated as seconds,
     * multiplied by 1000 and formatted as dd MMM yyyy.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadExpireDate() {
        new BackgroundTask<Void, Void>() {

            XstreamUserInfoModel userInfo;
            String expireText;

            @Override
            public Void doInBackground(Void... voids) {
                if (AppHelper.usesParentProfile(remoteConfig)) {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                } else {
                    userInfo = AppDatabase.getInstance(activity).getXstreamUserInfo(connectionInfo.getUid());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (userInfo != null) {
                    if (userInfo.getExpiry_date() == null || userInfo.getExpiry_date().equalsIgnoreCase("")) {
                        expireText = activity.getString(R.string.str_unlimited);
                    } else {
                        try {
                            expireText = UtilMethods.formatDate(Long.parseLong(userInfo.getExpiry_date()) * 1000, "dd MMM yyyy");
                        } catch (NumberFormatException e) {
                            expireText = "N/A";
                        }
                    }
                    UtilMethods.logDebug("expire123_",String.valueOf(expireText));
                    // An empty formatted result also falls back to the unlimited string rather
                    // than leaving the view blank.
                    if (!TextUtils.isEmpty(expireText)) {
                        expireDateText.setText(expireText);
                    } else {
                        expireDateText.setText(activity.getString(R.string.str_unlimited));
                    }
                } else {
                    expireDateText.setText(activity.getString(R.string.str_unlimited));
                }
            }
        }.execute();
    }

    /**
     * Checks the local database for channels and shows the radio icon when there are any.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFavourites() {
        // radioChannels is replaced in doInBackground and read in onPostExecute. A non-empty
        // result sets hasFavourites and shows the radio icon. An empty or null result only clears
        // hasFavourites and never hides the icon, so its visibility then stays as the layout set
        // it.
        new BackgroundTask<Void, Void>() {

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (radioChannels != null) {
                    if (!radioChannels.isEmpty()) {
                        hasFavourites = true;
                        radioIcon.setVisibility(View.VISIBLE);
                    } else {
                        hasFavourites = false;
                    }
                } else {
                    hasFavourites = false;
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                radioChannels = AppDatabase.getInstance(activity).getRadioChannels();
                return null;
            }
        }.execute();
    }

    // Moves focus from the first menu row up to the media row.
    private boolean focusVodSeries() {
        // selectedVodPosition holds the connectionsGrid position, and only the TV selection
        // listener in setupMenuGrid updates it. With six columns, positions 0 to 5 form the first
        // row, so D-pad up from there moves focus to the media row. The initial -1 also passes
        // this check, so the move also applies on non-TV devices, where the value never changes.
        if (connectionsGrid.hasFocus() && selectedVodPosition <= 5) {
            return vodSeriesGrid.requestFocus();
        }
        return false;
    }

    // Moves focus from the lower menu rows down to the top-bar icons.
    private boolean focusBottomIcons() {
        // Positions above 5 lie in the second or a later menu row, for example position 7. From
        // there D-pad down moves to switch-account when it is visible, otherwise to Wi-Fi. Remote
        // config can hide the Wi-Fi icon; requestFocus then returns false and the key is left to
        // the caller.
        if (connectionsGrid.hasFocus() && selectedVodPosition > 5) {
            if (switchAccountIcon.getVisibility() == View.VISIBLE) {
                return switchAccountIcon.requestFocus();
            }
            return wifiIcon.requestFocus();
        }
        return false;
    }

    /**
     * Loads the movie, series or live list from the local database in the background.
     */
    @SuppressLint("StaticFieldLeak")
    public class MediaListLoader extends BackgroundTask<Void, Void> {

        /**
         * The loader's own mediaType, fixed at construction and separate from the fragment's
         * field. This one picks the database query, while the fragment's mediaType later picks
         * which cache showMediaList or setupLiveChannelList fills.
         */
        public String mediaType;
        public List<BaseModel> mediaList;

        /**
         * The list argument is only stored. doInBackground always replaces mediaList with a new
         * ArrayList, so passing a null cache here does no harm.
         */
        public MediaListLoader(String media_type, List<BaseModel> mediaList) {
            this.mediaType = media_type;
            this.mediaList = mediaList;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner shown here is hidden again in onPostExecute, and once more by
            // showMediaList or setupLiveChannelList.
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Each type reads its All category for the connection uid and switches to the filtered
            // query when the matching filter preference is on. Any other type, such as epg passed
            // in by loadMediaByType, matches no branch and leaves the list empty.
            mediaList = new ArrayList<>();
            if (mediaType.equalsIgnoreCase("movie")) {
                if (!MyApplication.getInstance().getPrefManager().isMovieFilterEnabled()) {
                    List<VodModel> moviesList = AppDatabase.getInstance(activity).getMovies(connectionInfo.getUid(), "All");
                    mediaList.addAll(moviesList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(activity).getMoviesFiltered(connectionInfo.getUid(), "All"));
                }
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (!MyApplication.getInstance().getPrefManager().isSeriesFilterEnabled()) {
                    List<SeriesModel> seriesList = AppDatabase.getInstance(activity).getSeries(connectionInfo.getUid(), "All");
                    mediaList.addAll(seriesList);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(activity).getSeriesFiltered(connectionInfo.getUid(), "All"));
                }
            } else if (mediaType.equalsIgnoreCase("live")) {
                if (!MyApplication.getInstance().getPrefManager().isLiveFilterEnabled()) {
                    List<LiveChannelWithEpgModel> livelist = AppDatabase.getInstance(activity).getChannelsByCategory(connectionInfo.getUid(), "All");
                    mediaList.addAll(livelist);
                } else {
                    mediaList.addAll(AppDatabase.getInstance(activity).getLiveChannelsWithEpgFiltered(connectionInfo.getUid(), "All"));
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            loadingView.setVisibility(View.GONE);
            // Every type except live goes to showMediaList, which shows the no-data text when the
            // list is empty, as it is for epg. Live goes to setupLiveChannelList.
            if (!mediaType.equalsIgnoreCase("live")) {
                showMediaList(mediaList);
            } else {
                setupLiveChannelList(mediaList);
            }
        }
    }

    /* ################################################### Movie Series /Live Channel Code From Here Start ################################################### */
    public List<BaseModel> currentMediaList;
    /**
     * Menu state: setupMenuGrid creates menuAdapter from the entries that buildMenuModels returns.
     * vodAdapter is the media row adapter for movies and series.
     */
    public MenuAdapter menuAdapter;
    public List<MenuModel> menuModels;
    public MediaAdapter vodAdapter;
    /**
     * Debounce for menu focus: onMenuItemFocused removes menuSelectRunnable and posts it again
     * with a 500 ms delay, so only the entry still focused after half a second changes the row.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable menuSelectRunnable = new Runnable() {
        @Override
        public void run() {
            onMenuSelectionDelayed();
        }
    };
    /**
     * The last focused menu entry, read when menuSelectRunnable fires; it stays null until the
     * first focus.
     */
    public MenuModel selectedMenu = null;
    /**
     * Holds the connectionsGrid adapter position reported by the TV selection listener, not a
     * media row index, and stays -1 until that listener first fires. focusVodSeries and
     * focusBottomIcons compare it with 5.
     */
    public int selectedVodPosition = -1;
    /**
     * URL of the last info request. onError's GET retry reuses it and does not retry while it is
     * empty, as it is before any request has been sent.
     */
    public String streamUrl = "";
    /**
     * Id of the focused movie or series. It is read when the request body or the retry parameters
     * are built, so it matches the item selected at sending time.
     */
    public String selectedStreamId;
    /**
     * Index into currentMediaList, set by scheduleVodSelect. The value -1 means nothing has been
     * selected, and it stops delayedSelectRunnable from doing anything.
     */
    public int selectedItemIndex = -1;
    public LiveChannelAdapter liveAdapter;
    /**
     * Separate handler for the media row debounce. scheduleVodSelect posts delayedSelectRunnable
     * on it again with a 500 ms delay.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper());
    // Requests details of the focused movie or series so its backdrop can be shown.
    public Runnable delayedSelectRunnable = new Runnable() {
        @Override
        public void run() {
            // Does anything only when the list is non-empty and an index is selected. The info
            // endpoint is the connection domain followed by /player_api.php. In code mode, the
            // credentials and type come from the movie or show section of codelogindata, and a
            // request goes to the URL from FetchDataActivity.getCodeModeUrl only for an Xtream
            // section with a username and password. Otherwise the connection's own username and
            // password must both be present. Live channels and other models send nothing.
            if (currentMediaList != null && !currentMediaList.isEmpty() && selectedItemIndex != -1) {

                String live_category_url = connectionInfo.getDomain_url() + "/player_api.php";

                BaseModel mediaModel = currentMediaList.get(selectedItemIndex);
                if (mediaModel instanceof VodModel) {
                    selectedStreamId = ((VodModel) mediaModel).getStream_id();
                    UtilMethods.logDebug("DashboardPurpleFragmenturl", String.valueOf(live_category_url + "_" + selectedStreamId));

                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                        Movie movie = modelServerinfo.getServerInfo().getMovie();
                        if (!TextUtils.isEmpty(movie.getUsername()) && !TextUtils.isEmpty(movie.getPassowrd()) && movie.getType().equalsIgnoreCase("Xtream")) {
                            // streamUrl is stored before sending so that onError's GET retry
                            // targets the same endpoint. The POST body comes from
                            // vodInfoCallback.getRequestBody.
                            streamUrl = FetchDataActivity.getCodeModeUrl(true, connectionInfo);
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, FetchDataActivity.getCodeModeUrl(true, connectionInfo), null, vodInfoCallback).execute();
                        }
                    } else {
                        if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                            streamUrl = live_category_url;
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, live_category_url, null, vodInfoCallback).execute();
                        }
                    }

                } else if (mediaModel instanceof SeriesModel) {
                    // Series follow the same path, using series_id, the show section and
                    // seriesInfoCallbackRef, whose request carries get_series_info.
                    selectedStreamId = ((SeriesModel) mediaModel).getSeries_id();

                    if (FetchDataActivity.isCodeMode(connectionInfo)) {
                        ModelServerinfo modelServerinfo = new Gson().fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                        Show show = modelServerinfo.getServerInfo().getShow();
                        if (!TextUtils.isEmpty(show.getUsername()) && !TextUtils.isEmpty(show.getPassowrd()) && show.getType().equalsIgnoreCase("Xtream")) {
                            streamUrl = FetchDataActivity.getCodeModeUrl(false, connectionInfo);
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, FetchDataActivity.getCodeModeUrl(false, connectionInfo), null, seriesInfoCallbackRef).execute();

                        }
                    } else {
                        if (!TextUtils.isEmpty(connectionInfo.getUsername()) && !TextUtils.isEmpty(connectionInfo.getPassword())) {
                            streamUrl = live_category_url;
                            new ApiRequestTask(activity, PlaybackLauncher.REQUEST_POST, live_category_url, null, seriesInfoCallbackRef).execute();

                        }


                    }
                }
            }
        }
    };


    /**
     * Decides whether movies or series are read from the database or fetched again. Today's date,
     * formatted dd-MMM-yyyy, is compared as a string with the stored fetch date, so both must use
     * that same pattern. A match loads from the database. A mismatch launches FetchDataActivity
     * with fromMain and isjumptodashboard, but only when activity.shouldRefreshData is set;
     * otherwise whatever the database holds is loaded. Other types load directly.
     */
    private void loadMediaIfFresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        String todayDate = String.valueOf(DateFormat.format("dd-MMM-yyyy", calendar));

        if (mediaType.equalsIgnoreCase("movie")) {
            if (!MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getMovieFetchDate().equals(todayDate)) {
                loadMediaByType(mediaType);
            } else {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("movie")) {
                    Intent iPlayer = new Intent(activity, FetchDataActivity.class);
                    iPlayer.putExtra("connectionInfoModel", connectionInfo);
                    iPlayer.putExtra("fromMain", true);
                    iPlayer.putExtra("isjumptodashboard", true);
                    iPlayer.putExtra("media_type", mediaType);
                    activity.startActivity(iPlayer);
                } else {
                    loadMediaByType(mediaType);
                }
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (!MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals("") && MyApplication.getInstance().getPrefManager().getSeriesFetchDate().equals(todayDate)) {
                loadMediaByType(mediaType);
            } else {
                if (activity.shouldRefreshData && mediaType.equalsIgnoreCase("series")) {
                    Intent iPlayer = new Intent(activity, FetchDataActivity.class);
                    iPlayer.putExtra("connectionInfoModel", connectionInfo);
                    iPlayer.putExtra("fromMain", true);
                    iPlayer.putExtra("isjumptodashboard", true);
                    iPlayer.putExtra("media_type", mediaType);
                    activity.startActivity(iPlayer);
                } else {
                    loadMediaByType(mediaType);
                }
            }
        } else {
            loadMediaByType(mediaType);
        }
    }

    /**
     * Shows a non-empty cache at once, otherwise starts MediaListLoader. The epg type shares the
     * live cache and goes to the loader as epg.
     */
    private void loadMediaByType(String media_type) {
        if (media_type.equalsIgnoreCase("movie")) {
            if (movieList != null && !movieList.isEmpty()) {
                showMediaList(movieList);
            } else {
                new MediaListLoader(media_type, movieList).execute();
            }
        } else if (media_type.equalsIgnoreCase("series")) {
            if (seriesList != null && !seriesList.isEmpty()) {
                showMediaList(seriesList);
            } else {
                new MediaListLoader(media_type, seriesList).execute();
            }
        } else if (media_type.equalsIgnoreCase("live") || media_type.equalsIgnoreCase("epg")) {
            if (liveList != null && !liveList.isEmpty()) {
                setupLiveChannelList(liveList);
            } else {
                new MediaListLoader(media_type, liveList).execute();
            }
        }
    }

    /**
     * Builds the entries, then posts the adapter setup to menuLayout so it runs later on the UI
     * thread. On TV the leanback grid gets six columns, spacing and a selection listener that
     * records selectedVodPosition for D-pad navigation. Elsewhere a six-column GridLayoutManager
     * is used and positions are not recorded. The six columns are what make positions 0 to 5 the
     * first row in focusVodSeries.
     */
    private void setupMenuGrid() {
        menuModels = buildMenuModels(menuModels);
        menuLayout.post(new Runnable() {
            @Override
            public void run() {
                if (menuModels != null && !menuModels.isEmpty()) {
                    menuAdapter = new MenuAdapter(activity, menuModels, new MenuAdapter.MenuListener() {
                        @Override
                        public void onItemClick(MenuAdapter.ViewHolder holder, int position) {
                            handleMenuClick(menuModels, position);
                        }

                        @Override
                        public void onItemFocus(MenuAdapter.ViewHolder holder, int position, boolean isFocused) {
                            onMenuItemFocused(holder, position, isFocused);
                        }

                        @Override
                        public void onItemLongClick(MenuAdapter.ViewHolder holder, int position) {
                        }
                    }, false, menuLayout);
                    if (AppHelper.isTvDevice(activity)) {
                        connectionsGrid.setNumColumns(6);
                        connectionsGrid.setPreserveFocusAfterLayout(true);
                        connectionsGrid.setHorizontalSpacing(5);
                        connectionsGrid.setVerticalSpacing(10);
                        connectionsGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                            @Override
                            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                                super.onChildViewHolderSelected(parent, child, position, subposition);
                                selectedVodPosition = position;
                            }
                        });
                    } else {
                        connectionsGrid.setLayoutManager(new GridLayoutManager(activity, 6, GridLayoutManager.VERTICAL, false));
                    }
                    connectionsGrid.setAdapter(menuAdapter);

                }

            }
        });
    }

    /**
     * Shows live channels in the media row, with the live background and with tempTopView and
     * tempBottomView visible. It expects a non-null list, which is copied into currentMediaList
     * and, when mediaType is live, into the liveList cache. The adapter's channel callbacks are
     * all empty, so focusing a channel neither schedules anything nor changes the backdrop. An
     * empty list hides the row and the background and moves focus to the no-data text.
     */
    public final void setupLiveChannelList(final List<BaseModel> mediaList) {
        vodSeriesGrid.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_dashboard_live_line18));
        tempTopView.setVisibility(View.VISIBLE);
        tempBottomView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (mediaList.size() > 0) {
            if (currentMediaList == null || currentMediaList.isEmpty()) {
                currentMediaList = new ArrayList<>();
            } else {
                currentMediaList.clear();
            }
            currentMediaList.addAll(mediaList);

            if (mediaType.equalsIgnoreCase("live")) {
                if (liveList == null || liveList.isEmpty()) {
                    liveList = new ArrayList<>();
                } else {
                    liveList.clear();
                }
                liveList.addAll(currentMediaList);
            }
            // Adapter creation is posted to the grid so it runs on the UI thread after the current
            // work. The adapter receives mediaList itself, not the copy held in currentMediaList.
            vodSeriesGrid.post(new Runnable() {
                @Override
                public void run() {
                    vodSeriesGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    liveAdapter = new LiveChannelAdapter(activity, mediaList, null, true, new LiveChannelAdapter.ChannelListener() {
                        @Override
                        public void onChannelSelected(int pos) {

                        }

                        @Override
                        public void onChannelClick(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position) {

                        }

                        @Override
                        public void onOpenInExternalPlayer(RecyclerView.ViewHolder holder, LiveChannelModel liveChannelModel, int position, String package_name, boolean isext) {


                        }

                        @Override
                        public void onChannelFocused(int position) {

                        }

                        @Override
                        public void onChannelLongPressed(int position) {

                        }
                    }, connectionInfo, vodSeriesGrid);
                    // The row is a single horizontal line either way: leanback setNumRows(1) on
                    // TV, and a horizontal GridLayoutManager with one span elsewhere.
                    if (AppHelper.isTvDevice(activity)) {
                        vodSeriesGrid.setNumRows(1);
                        vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        vodSeriesGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    vodSeriesGrid.setHasFixedSize(true);
                    vodSeriesGrid.setAdapter(liveAdapter);
                    vodSeriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                        }
                    });
                }
            });

        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.requestFocus();
        }
    }

    /**
     * Shows movies or series in the media row after clearing the live styling. A non-empty list is
     * copied into currentMediaList and into the cache chosen by the fragment's current mediaType.
     * Clicking an item opens its detail through openMediaDetail, and selecting one schedules a
     * backdrop request. A null or empty list hides the row and the background and moves focus to
     * the no-data text.
     */
    private void showMediaList(final List<BaseModel> mediaList) {
        vodSeriesGrid.setBackground(null);
        tempTopView.setVisibility(View.GONE);
        tempBottomView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if (mediaList != null && mediaList.size() > 0) {
            if (currentMediaList == null || currentMediaList.isEmpty()) {
                currentMediaList = new ArrayList<>();
            } else {
                currentMediaList.clear();
            }
            currentMediaList.addAll(mediaList);
            // The cache follows the fragment's mediaType at this moment, so the list lands in
            // movieList, seriesList or liveList according to the category last requested through
            // openCategory.
            if (mediaType.equalsIgnoreCase("movie")) {
                if (movieList == null || movieList.isEmpty()) {
                    movieList = new ArrayList<>();
                } else {
                    movieList.clear();
                }
                movieList.addAll(currentMediaList);
            } else if (mediaType.equalsIgnoreCase("series")) {
                if (seriesList == null || seriesList.isEmpty()) {
                    seriesList = new ArrayList<>();
                } else {
                    seriesList.clear();
                }
                seriesList.addAll(currentMediaList);
            } else if (mediaType.equalsIgnoreCase("live")) {
                if (liveList == null || liveList.isEmpty()) {
                    liveList = new ArrayList<>();
                } else {
                    liveList.clear();
                }
                liveList.addAll(currentMediaList);
            }
            vodSeriesGrid.post(new Runnable() {
                @Override
                public void run() {
                    vodSeriesGrid.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    vodAdapter = new MediaAdapter(activity, mediaList, new MediaAdapter.ItemListener() {
                        @Override
                        public void onItemSelected(int position) {

                        }

                        @Override
                        public void onItemClick(RecyclerView.ViewHolder holder, BaseModel baseModel, int position) {
                            // Picks the preferred player: the movie player for VodModel, the
                            // series player for SeriesInfoModel.Episodes, and an empty string for
                            // other models such as SeriesModel.
                            String ids = "";
                            if (baseModel instanceof VodModel) {
                                ids = MyApplication.getInstance().getPrefManager().getMoviePlayer();

                            } else if (baseModel instanceof SeriesInfoModel.Episodes) {
                                ids = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
                            }

                            openMediaDetail(activity, connectionInfo, mediaList, position, ids);
                        }

                        @Override
                        public void onItemFocused(int position) {

                        }
                    }, connectionInfo, null, mediaType.equalsIgnoreCase("episodes") || mediaType.equalsIgnoreCase("seasons"), null, vodSeriesGrid);

                    if (AppHelper.isTvDevice(activity)) {
                        vodSeriesGrid.setNumRows(1);
                        vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    } else {
                        vodSeriesGrid.setLayoutManager(new GridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false));
                    }
                    vodSeriesGrid.setPreserveFocusAfterLayout(true);
                    vodSeriesGrid.setHasFixedSize(true);
                    vodSeriesGrid.setAdapter(vodAdapter);
                    vodSeriesGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                        @Override
                        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                            super.onChildViewHolderSelected(parent, child, position, subposition);
                            // Every selection change, including scrolling, goes through
                            // scheduleVodSelect, so a quick run of moves sends one request, for
                            // the item selected last.
                            scheduleVodSelect(position);
                        }
                    });
                }
            });
        } else {
            vodSeriesGrid.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.INVISIBLE);
            noDataText.setVisibility(View.VISIBLE);
            noDataText.requestFocus();
        }
    }

    /**
     * Called on focus changes of menu items, and ignores focus loss. Constants 2 to 5 (live, EPG,
     * movies, series) will load a row, so the spinner shows at once; any other entry hides it. The
     * entry is stored and menuSelectRunnable is posted again with a 500 ms delay. For example,
     * focusing live and then movies 300 ms later cancels the live load, so only movies open.
     */
    public final void onMenuItemFocused(MenuAdapter.ViewHolder holder, int position, boolean isFocused) {
        if (menuModels == null || menuModels.isEmpty()) {
            return;
        }
        if (!isFocused) {
            return;
        }
        int menuId = menuModels.get(position).getMenuConstant();
        switch (menuId) {
            case 4:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 5:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                loadingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                loadingView.setVisibility(View.VISIBLE);
                break;
            default:
                loadingView.setVisibility(View.GONE);
                break;
        }
        selectedMenu = menuModels.get(position);
        mainHandler.removeCallbacks(menuSelectRunnable);
        mainHandler.postDelayed(menuSelectRunnable, 500);
    }

    /**
     * Maps the debounced entry to a row: 4 to movies, 5 to series, and both 2 (live TV) and 3
     * (EPG) to the live row. Other entries only hide the spinner that onMenuItemFocused may have
     * shown.
     */
    public final void onMenuSelectionDelayed() {
        if (selectedMenu == null) {
            return;
        }
        switch (selectedMenu.getMenuConstant()) {
            case 4:
                openCategory("movie");
                break;
            case 5:
                openCategory("series");
                break;
            case 2:
                openCategory("live");
                break;
            case 3:
                openCategory("live");
                break;
            default:
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The media row uses the same 500 ms debounce. Each call stores the position and reschedules
     * delayedSelectRunnable, so scrolling past ten items with less than half a second between
     * steps sends one info request, for the tenth item.
     */
    private void scheduleVodSelect(int position) {
        selectedItemIndex = position;
        delayHandler.removeCallbacks(delayedSelectRunnable);
        delayHandler.postDelayed(delayedSelectRunnable, 500);
    }

    @SuppressLint("StaticFieldLeak")
    private void openCategory(String mType) {
        this.mediaType = mType;
        if (mType.equalsIgnoreCase("movie")) {
            if (movieList != null && !movieList.isEmpty()) {
                showMediaList(movieList);
                return;
            }
        } else if (mediaType.equalsIgnoreCase("series")) {
            if (seriesList != null && !seriesList.isEmpty()) {
                showMediaList(seriesList);
                return;
            }
        } else if (mediaType.equalsIgnoreCase("live")) {
            if (liveList != null && !liveList.isEmpty()) {
                setupLiveChannelList(liveList);
                return;
            }
        }
        try {

            if (FetchDataActivity.isCodeMode(connectionInfo)) {

                Gson gson = new Gson();
                ModelServerinfo modelServerinfo = gson.fromJson(connectionInfo.getCodelogindata(), ModelServerinfo.class);
                ServerInfo serverInfo = modelServerinfo.getServerInfo();

                // Code mode: an Xtream section is active when its status is true, any other type
                // when getM3url() is non-null, and a missing section is inactive. found requires
                // an active section and a positive database count. Active and found loads from the
                // database, active without data goes through loadMediaIfFresh, and an inactive
                // section shows the inactive-account toast.
                new BackgroundTask<Void, Void>() {
                    boolean found = false;
                    boolean active = true;

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public Void doInBackground(Void... progress) {
                        if (mediaType.equalsIgnoreCase("movie")) {
                            if (serverInfo.getMovie() != null) {
                                if (serverInfo.getMovie().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getMovie().getStatus();
                                    if (active && AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                } else {
                                    active = serverInfo.getMovie().getM3url() != null;
                                    if (active && AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                }
                            } else {
                                active = false;
                            }

                        } else if (mediaType.equalsIgnoreCase("series")) {
                            if (serverInfo.getShow() != null) {
                                if (serverInfo.getShow().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getShow().getStatus();
                                    if (active && AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                } else {
                                    active = serverInfo.getShow().getM3url() != null;
                                    if (active && AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                }
                            } else {
                                active = false;
                            }


                        } else if (mediaType.equalsIgnoreCase("live") || mediaType.equalsIgnoreCase("epg")) {
                            if (serverInfo.getLivetv() != null) {
                                if (serverInfo.getLivetv().getType().equalsIgnoreCase("Xtream")) {
                                    active = serverInfo.getLivetv().getStatus();
                                    if (active && AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                } else {
                                    active = serverInfo.getLivetv().getM3url() != null;
                                    if (active && AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0L) {
                                        found = true;
                                    }
                                }
                            } else {
                                active = false;
                            }


                        }
                        return null;
                    }

                    @Override
                    public void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        loadingView.setVisibility(View.GONE);
                        if (active) {
                            if (found) {
                                loadMediaByType(mediaType);
                            } else {
                                loadMediaIfFresh();
                            }
                        } else {
                            Toast.makeText(activity, "This account is no longer Active", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            } else {
                if (connectionInfo != null && connectionInfo.getType().equals("portal")) {
                    // Portal connections skip the activity checks; only the database count decides
                    // between loadMediaByType and loadMediaIfFresh.
                    new BackgroundTask<Void, Void>() {
                        boolean found = false;

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public Void doInBackground(Void... progress) {
                            if (connectionInfo.getType().equals("portal")) {
                                // This switch matches exact strings, unlike the equalsIgnoreCase
                                // checks elsewhere. The openCategory calls in this class pass
                                // lowercase values, which match. An unlisted type leaves found
                                // false and goes to loadMediaIfFresh.
                                switch (mediaType) {
                                    case "movie":
                                        if (AppDatabase.getInstance(activity).getMovieCount(connectionInfo.getUid()) > 0L) {
                                            found = true;
                                        }
                                        break;
                                    case "series":
                                        if (AppDatabase.getInstance(activity).getSeriesCount(connectionInfo.getUid()) > 0L) {
                                            found = true;
                                        }
                                        break;
                                    case "live":
                                    case "epg":
                                        if (AppDatabase.getInstance(activity).getLiveChannelCount(connectionInfo.getUid()) > 0L) {
                                            found = true;
                                        }
                                        break;
                                    default:
                                        break;

                                }

                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            loadingView.setVisibility(View.GONE);
                            if (found) {
                                loadMediaByType(mediaType);
                            } else {
                                loadMediaIfFresh();
                            }
                        }
                    }.execute();

                } else {
                    loadMediaByType(mediaType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @SuppressLint("StaticFieldLeak")
    private void openStreamType(final String stream_type) {
        UtilMethods.openStream(activity, connectionInfo, stream_type);
    }
    /* ################################################### Movie Series /Live Channel Code From Here End ################################################### */

    @SuppressLint("StaticFieldLeak")
    public void logoutAccount() {
        AppHelper.logoutUser(activity, connectionInfo, remoteConfig);
    }
    /**
     * Builds the dashboard menu entries; the 24/7 entry is only added in code mode.
     */
    private List<MenuModel> buildMenuModels(List<MenuModel> menuModels) {
        // The argument is ignored because the parameter is reassigned to a new list. Entries are
        // added in grid order: search 1, then 24/7 6 in code mode, live 2, EPG 3, movies 4, series
        // 5, VPN 7, favourites 9, recents 8, catch-up 11, recording 12, multi-screen 13 and
        // settings 10. That gives 12 entries, two full rows of six, or 13 in code mode with the
        // last on a third row.
        menuModels = new ArrayList<>();

        // The menu constants are matched again by onMenuItemFocused, onMenuSelectionDelayed and
        // handleMenuClick, so changing a number here means changing it in all of them.
        MenuModel menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_search));
        menuModel.setMenuIcon(R.drawable.ic_search_svg);
        menuModel.setMenuConstant(1);
        menuModels.add(menuModel);

        // The 24/7 entry moves every later entry one position along, which changes which entries
        // fall in positions 0 to 5, the first row that focusVodSeries uses.
        if (FetchDataActivity.isCodeMode(connectionInfo)) {
            menuModel = new MenuModel();
            menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_247));
            menuModel.setMenuIcon(R.drawable.ic_247_video_white_24dp);
            menuModel.setMenuConstant(6);
            menuModels.add(menuModel);
        }


        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_live_tv));
        menuModel.setMenuIcon(R.drawable.new_ic_tv);
        menuModel.setMenuConstant(2);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_epg));
        menuModel.setMenuIcon(R.drawable.new_ic_epg);
        menuModel.setMenuConstant(3);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_movie));
        menuModel.setMenuIcon(R.drawable.new_ic_movies);
        menuModel.setMenuConstant(4);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_series));
        menuModel.setMenuIcon(R.drawable.new_ic_series);
        menuModel.setMenuConstant(5);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_vpn));
        menuModel.setMenuIcon(R.drawable.ic_settings_vpn_svg);
        menuModel.setMenuConstant(7);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_favourites));
        menuModel.setMenuIcon(R.drawable.new_ic_favourites);
        menuModel.setMenuConstant(9);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_recents));
        menuModel.setMenuIcon(R.drawable.new_ic_history);
        menuModel.setMenuConstant(8);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_catch_up));
        menuModel.setMenuIcon(R.drawable.new_ic_catch_up);
        menuModel.setMenuConstant(11);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_recording));
        menuModel.setMenuIcon(R.drawable.new_ic_recording);
        menuModel.setMenuConstant(12);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_multi_screen));
        menuModel.setMenuIcon(R.drawable.new_ic_multi_screen);
        menuModel.setMenuConstant(13);
        menuModels.add(menuModel);

        menuModel = new MenuModel();
        menuModel.setMenuName(activity.getResources().getString(R.string.str_dashboard_settings));
        menuModel.setMenuIcon(R.drawable.new_ic_settings);
        menuModel.setMenuConstant(10);
        menuModels.add(menuModel);

        return menuModels;
    }

    /**
     * Runs on a menu click, unlike focus, which only previews a row: each constant opens its full
     * screen. The position must be valid for menuModels. The VPN case repeats onClick's reward and
     * is_vpn_on logic, and unknown constants do nothing.
     */
    private void handleMenuClick(List<MenuModel> menuModels, int position) {
        if (menuModels == null || menuModels.isEmpty()) {
            return;
        }
        MenuModel model = menuModels.get(position);
        switch (model.getMenuConstant()) {
            case 1:
                Intent iSearch = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                iSearch.putExtra("connectionInfoModel", connectionInfo);
                iSearch.putExtra("media_type", "universal_search");
                startActivity(iSearch);
                break;
            case 6:
                openStreamType("24_7");
                break;
            case 2:
                openStreamType("live");
                break;
            case 4:
                openStreamType("movie");
                break;
            case 5:
                openStreamType("series");
                break;
            case 3:
                Intent epgIntent = new Intent(activity, CategoryListActivity.class);
                epgIntent.putExtra("connectionInfoModel", connectionInfo);
                epgIntent.putExtra("media_type", "epg");
                startActivity(epgIntent);
                break;
            case 8:
                Intent iRecent = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                iRecent.putExtra("connectionInfoModel", connectionInfo);
                iRecent.putExtra("media_type", "universal_history");
                startActivity(iRecent);
                break;
            case 9:
                Intent iFav = new Intent(activity, UniversalSearchHistoryLiveActivity.class);
                iFav.putExtra("connectionInfoModel", connectionInfo);
                iFav.putExtra("media_type", "universal_favourite");
                startActivity(iFav);
                break;
            case 7:
                if (!remoteConfig.isIs_subscribed() && activity.rewardedAd != null && activity.remoteConfig.getSub_in_app_status()) {
                    if (AppHelper.isRewardAvailable(activity.rewardedAd)) {
                        AppHelper.showRewardDialog(activity, activity.getString(R.string.str_rewarded_unlock_vpn_header), activity.getString(R.string.str_rewarded_unlock_vpn_text), activity.rewardedAd);
                    } else {
                        if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                            Intent iVPN = new Intent(activity, SettingsFragmentActivity.class);
                            iVPN.putExtra("connectionInfoModel", connectionInfo);
                            iVPN.putExtra("req_name", RequestNames.VPN);
                            iVPN.putExtra("req_tag", 19);
                            startActivity(iVPN);
                        } else {
                            Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    if (remoteConfig != null && remoteConfig.isIs_vpn_on()) {
                        Intent iVPN = new Intent(activity, SettingsFragmentActivity.class);
                        iVPN.putExtra("connectionInfoModel", connectionInfo);
                        iVPN.putExtra("req_name", RequestNames.VPN);
                        iVPN.putExtra("req_tag", 19);
                        startActivity(iVPN);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                    }

                }

                break;
            case 10:
                UtilMethods.openSettings(remoteConfig, activity, connectionInfo);
                break;
            case 11:
                if (UtilMethods.isCatchUpAllowed(remoteConfig)) {
                    Intent iCatch = new Intent(activity, CategoryListActivity.class);
                    iCatch.putExtra("connectionInfoModel", connectionInfo);
                    iCatch.putExtra("media_type", "catch_up");
                    startActivity(iCatch);
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                logShareTargets();
                showRecordingShare();
                break;
            case 13:
                Intent iMulti = new Intent(activity, MultiScreenActivity.class);
                iMulti.putExtra("connectionInfoModel", connectionInfo);
                startActivity(iMulti);
                break;

        }
    }

    // Opens the detail screen (behind the parental PIN if needed); without credentials the item is played directly.
    public void openMediaDetail(Context context, ConnectionInfoModel connectionInfoModel, List<BaseModel> medialist, int position, String package_name) {
        // The parental flag is read only for VodModel and SeriesModel. When it is set, the detail
        // opens only after onPinAccepted, and dismissing the dialog does nothing. The detail
        // intent carries the connection, the model at position and that position as adapterpos.
        // The direct-play path picks the movie or series player preference, or
        // RequestNames.DEFAULT_PLAYER for other models, and calls AppHelper.playMedia.
        final BaseModel baseModel = medialist.get(position);
        boolean ischeck = false;

        if (connectionInfoModel != null && !TextUtils.isEmpty(connectionInfoModel.getUsername()) && !TextUtils.isEmpty(connectionInfoModel.getPassword())) {
            UtilMethods.logDebug("pac123_",String.valueOf(context));
            UtilMethods.logDebug("pac123_connectionInfoModel",String.valueOf(connectionInfoModel));
            if (baseModel instanceof VodModel) {
                ischeck = ((VodModel) baseModel).isParental_control();
            } else if (baseModel instanceof SeriesModel) {
                ischeck = ((SeriesModel) baseModel).isParental_control();
            }

            if (ischeck) {
                DialogUtils.showParentalControlDialog(context, new DialogListeners.ParentalControlListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                    }

                    @Override
                    public void onPinAccepted(Dialog dialog) {
                        Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                        intent.putExtra("connectionInfoModel", connectionInfoModel);
                        intent.putExtra("media_model", medialist.get(position));
                        intent.putExtra("adapterpos", position);
                        context.startActivity(intent);
                    }
                });
            } else {
                Intent intent = new Intent(context, MovieSeriesDetailActivity.class);
                intent.putExtra("connectionInfoModel", connectionInfoModel);
                intent.putExtra("media_model", medialist.get(position));
                intent.putExtra("adapterpos", position);
                context.startActivity(intent);
            }

        } else {

            String type = RequestNames.DEFAULT_PLAYER;
            if (baseModel instanceof VodModel) {
                type = MyApplication.getInstance().getPrefManager().getMoviePlayer();
            } else if (baseModel instanceof SeriesModel) {
                type = MyApplication.getInstance().getPrefManager().getSeriesPlayer();
            }

            AppHelper.playMedia(context, connectionInfoModel, baseModel, type, null, false);
        }

    }

    /**
     * Handles the movie info request sent from delayedSelectRunnable. onResponse stores the parsed
     * info in mediaInfoModel, and onSuccess passes whatever is stored to onMediaInfoLoaded for the
     * backdrop. A JSON error stores null, which makes the background fall back to the bundled
     * image.
     */
    public final ApiCallback vodInfoCallback = new ApiCallback() {
        String errorMessage = null;
        MediaInfoModel mediaInfoModel;


        @Override
        public void onSuccess() {
            onMediaInfoLoaded("movie", mediaInfoModel);

        }

        @Override
        public void onResponse(String result) {
            try {
                // Any response clears the retry flag, so an error on a later selection can retry
                // again.
                vodInfoRequested = false;
                JSONObject jsonObject = new JSONObject(result);

                // Only the info object is read: o_name, movie_image, and the first backdrop_path
                // entry when backdrop_path is a JSON array. A response without info leaves
                // mediaInfoModel as the previous response set it.
                if (jsonObject.has("info")) {
                    mediaInfoModel = new MediaInfoModel();
                    jsonObject = jsonObject.getJSONObject("info");
                    if (jsonObject.has("o_name")) {
                        mediaInfoModel.setName(jsonObject.getString("o_name"));
                    }

                    if (jsonObject.has("movie_image")) {
                        mediaInfoModel.setPoster_image(jsonObject.getString("movie_image"));

                    }
                    if (jsonObject.has("backdrop_path") && jsonObject.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdrop_path = jsonObject.getJSONArray("backdrop_path");
                        if (backdrop_path.length() > 0) {
                            mediaInfoModel.setBack_image((String) backdrop_path.get(0));
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mediaInfoModel = null;
                errorMessage = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }

        }

        @Override
        public void onResponseStream(@NotNull InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        // Form body for the POST: the movie-section code-mode credentials (the true flag), action
        // get_vod_info, and the current selectedStreamId as vod_id.
        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(true, connectionInfo))
                    .addFormDataPart("action", "get_vod_info")
                    .addFormDataPart("vod_id", selectedStreamId)
                    .build();
        }

        // Retries once as a GET. On an HTTP status or no-response error, with no retry pending and
        // a non-empty streamUrl, the same four parameters are put into the query string through
        // UtilMethods.buildUrl. Trace: the POST fails with the flag false, so a GET is sent and
        // the flag is set; if the GET also fails, the flag is true, so it is cleared and nothing
        // more is sent. Other error codes never retry.
        @Override
        public void onError(String error, int errorcode) {
            if (vodInfoRequested) {
                vodInfoRequested = false;
            } else if (errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE) {
                if (!vodInfoRequested && streamUrl != null && !streamUrl.equalsIgnoreCase("")) {
                    vodInfoRequested = true;
                    LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                    parameters.put("username", FetchDataActivity.getCodeModeUsername(true, connectionInfo));
                    parameters.put("password", FetchDataActivity.getCodeModePassword(true, connectionInfo));
                    parameters.put("action", "get_vod_info");
                    parameters.put("vod_id", selectedStreamId);
                    new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(streamUrl, parameters), null, vodInfoCallback).execute();
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * Series counterpart of vodInfoCallback with the same flow. It reads name, cover and the first
     * backdrop_path entry, which it converts with String.valueOf.
     */
    public final ApiCallback seriesInfoCallbackRef = new ApiCallback() {
        String errorMessage = null;
        MediaInfoModel mediaInfoModel;


        @Override
        public void onSuccess() {
            onMediaInfoLoaded("series", mediaInfoModel);

        }

        @Override
        public void onResponse(String result) {
            try {
                vodInfoRequested = false;
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("info")) {
                    mediaInfoModel = new MediaInfoModel();
                    jsonObject = jsonObject.getJSONObject("info");
                    if (jsonObject.has("name")) {
                        mediaInfoModel.setName(jsonObject.getString("name"));
                    }

                    if (jsonObject.has("cover")) {
                        mediaInfoModel.setPoster_image(jsonObject.getString("cover"));

                    }
                    if (jsonObject.has("backdrop_path") && jsonObject.get("backdrop_path") instanceof JSONArray) {
                        JSONArray backdrop_path = jsonObject.getJSONArray("backdrop_path");
                        if (backdrop_path.length() > 0) {
                            mediaInfoModel.setBack_image(String.valueOf(backdrop_path.get(0)));
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mediaInfoModel = null;
                errorMessage = activity.getString(com.fof.android.vlcplayer.R.string.unknown);
            }

        }

        @Override
        public void onResponseStream(@NotNull InputStream inputStream) {

        }

        @Override
        public void onStart() {

        }

        // Form body using the show-section code-mode credentials (the false flag), action
        // get_series_info, and selectedStreamId as series_id.
        @Override
        public RequestBody getRequestBody() {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo))
                    .addFormDataPart("password", FetchDataActivity.getCodeModePassword(false, connectionInfo))
                    .addFormDataPart("action", "get_series_info")
                    .addFormDataPart("series_id", selectedStreamId)
                    .build();
        }

        // Same single GET retry as vodInfoCallback, sharing the static vodInfoRequested flag. A
        // pending movie retry therefore also decides how a series error is handled: the error just
        // clears the flag.
        @Override
        public void onError(String error, int errorcode) {
            if (vodInfoRequested) {
                vodInfoRequested = false;
            } else if (errorcode == ApiCallback.ERROR_HTTP_STATUS || errorcode == ApiCallback.ERROR_NO_RESPONSE) {
                if (!vodInfoRequested && streamUrl != null && !streamUrl.equalsIgnoreCase("")) {
                    vodInfoRequested = true;
                    LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
                    parameters.put("username", FetchDataActivity.getCodeModeUsername(false, connectionInfo));
                    parameters.put("password", FetchDataActivity.getCodeModePassword(false, connectionInfo));
                    parameters.put("action", "get_series_info");
                    parameters.put("series_id", selectedStreamId);
                    new ApiRequestTask(activity, PlaybackLauncher.REQUEST_GET, UtilMethods.buildUrl(streamUrl, parameters), null, seriesInfoCallbackRef).execute();
                }
            }
        }

        @Override
        public HashMap<String, String> getHeaders() {
            return null;
        }
    };

    /**
     * media_type is not used. Only the back image reaches the background, and a null model or
     * activity passes null, which selects the fallback drawable.
     */
    private void onMediaInfoLoaded(String media_type, MediaInfoModel mediaInfoModel) {
        postBackgroundUrl(mediaInfoModel != null && activity != null ? mediaInfoModel.getBack_image() : null);
    }

    /**
     * Posts to mainLayout so the load runs on the UI thread whatever thread the caller is on, and
     * reads mainLayout's height later than the calling code.
     */
    private void postBackgroundUrl(String url) {
        mainLayout.post(() -> loadBackgroundImage(url));
    }

    /**
     * Makes the background visible and sets roundCornerView's height to half of mainLayout's
     * height plus 75 on TV or 90 elsewhere; a 1080 px layout on TV gives 540 + 75 = 615. It then
     * sets 0.8 alpha. The Glide load is skipped once the activity is destroyed, because Glide
     * rejects loads for a destroyed activity.
     */
    public final void loadBackgroundImage(String backgroundUrl) {
        backgroundImage.setVisibility(View.VISIBLE);
        roundCornerView.getLayoutParams().height = (mainLayout.getHeight() / 2) + (AppHelper.isTvDevice(activity) ? 75 : 90);
        backgroundImage.setAlpha(0.8f);

        if (!activity.isDestroyed()) {
            // Fallback to a bundled hero image when a movie/series item has no artwork.
            Object image = backgroundUrl == null ? R.drawable.testimgvod : backgroundUrl;

            // Load the backdrop with rounded corners into the background view.
            Glide.with(activity).load(image).listener(new RequestListener<Drawable>() {
                // Both listener methods return false, which lets Glide go on with its normal
                // handling of success and failure on the target view.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(new RequestOptions()).transform(new RoundedCornersTransformation(20, 0,
                    RoundedCornersTransformation.CornerType.ALL)).into(backgroundImage);
        }

    }

    /**
     * Shrinks the image to 40%, so 1000 x 500 becomes 400 x 200. It then blurs the result with the
     * RenderScript blur intrinsic at radius 5 and rounds all corners by 20 px. Because the blur
     * runs on the shrunken bitmap, radius 5 covers about 12.5 px of the original. The RenderScript
     * objects are destroyed after the copy back, which frees their native resources. The returned
     * bitmap has the scaled size, not the input size.
     */
    public static Bitmap blurBitmap(Bitmap image, Context context) {
        float scaleFactor = 0.4f;

        Bitmap originalBitmap = Bitmap.createScaledBitmap(image,

                Math.round(image.getWidth() * scaleFactor),

                Math.round(image.getHeight() * scaleFactor),

                false);
        Bitmap outputBitmap = Bitmap.createBitmap(originalBitmap);

        float radius = 5;
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, originalBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        int r = 20;
        Bitmap bitmapWithRoundedCorners = roundCorners(outputBitmap, r, r, r,

                r);

        return bitmapWithRoundedCorners;

    }

    /**
     * Draws a white rounded rectangle over the full bitmap area onto a transparent ARGB_8888
     * canvas. It then draws the bitmap with SRC_IN, so only pixels inside that shape keep the
     * source colors and the corners turn transparent. The radii array gives an x and y radius for
     * each corner in the order Path.addRoundRect expects: top-left, top-right, bottom-right,
     * bottom-left. With 20 for each, every corner becomes a 20 px quarter circle.
     */
    public static Bitmap roundCorners(@NonNull Bitmap bitmap, float topLeftCorner, float topRightCorner,
                                      float bottomRightCorner, float bottomLeftCorner) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        Path clippingPath = new Path();
        float[] radii = {
                topLeftCorner, topLeftCorner,
                topRightCorner, topRightCorner,
                bottomRightCorner, bottomRightCorner,
                bottomLeftCorner, bottomLeftCorner
        };
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);

        clippingPath.addRoundRect(rectF, radii, Path.Direction.CW);
        canvas.drawPath(clippingPath, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
