/*
 * Shows a live-TV programme guide for the activity's current channel group, either in the classic
 * EPGView grid or, in the newer layout, in a child EpgFragment with an optional preview player.
 * Channel lists come from the activity's in-memory group map or from AppDatabase through
 * background tasks. Selection and click callbacks from either guide feed showEventDetails, which
 * debounces description loading, and showPlayerChooser, which chains an external-player lookup and
 * favourite and recording checks into a popup menu. Popup choices drive playback through
 * LiveTVActivity (local, catch-up, fullscreen or external player), recording schedules, reminders
 * and favourites. Cast connection callbacks switch between local playback and the casting view,
 * and a network speed monitor updates the speed text only while the fragment is resumed.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.castsdk.device.CastDeviceConnectionListener;
import com.castsdk.service.command.ServiceCommandError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.libsdk.epg.EPGView;
import com.libsdk.epg.EpgChannelAdapter;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.activities.DialogMessageActivity;
import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.EPGModelDescription;
import com.zalnotec.androidx.videoplayer.models.ExternalPlayerModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.RecordingScheduleModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;
import com.zalnotec.androidx.videoplayer.services.RecordingService;
import com.zalnotec.androidx.videoplayer.utils.CastUtils;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.LiveVerticalGridView;
import org.greenrobot.eventbus.EventBus;
import com.ultratvneo.purple.player.R;


import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import unnamed.DialogListeners;
import unnamed.RecordingSetup;
import unnamed.AppHelper;
import unnamed.ProgramGuideSchedule;
import unnamed.PopupAdapter;
import unnamed.SessionState;
import unnamed.AppConstants;
import unnamed.NetworkSpeedMonitor;
import unnamed.SpeedListener;
import unnamed.RequestNames;
import unnamed.Analytics;
import unnamed.FavouritesChangedEvent;
import unnamed.BackgroundTask;
import unnamed.DialogUtils;

/**
 * Serves as the click listener for its own back icon and preview player view. It is also the cast
 * device listener handed to CastUtils.showCastDeviceList, so connection events from the cast
 * buttons come back to onConnected, onDisConnected and onVideoPlayedError.
 */
public class LiveEPGFragment extends Fragment implements View.OnClickListener, CastDeviceConnectionListener {


    /**
     * Set to true after a favourite change on a non-TV device, so showGroupName calls
     * refreshEpgList instead of setEpgList from then on. No code in this class sets it back to
     * false.
     */
    public  boolean needsRefresh=false;
    /**
     * Returns false in every case. The overlay state that the click handlers actually check comes
     * from activity.isOverlayVisible().
     */
    public  boolean isOverlayShown() {
        return false;
    }

    public static final String TAG = "LiveEPGFragment";
    public EPGView epgView;
    public TextView topGroupNameText;
    public ImageView backIcon;
    public LinearLayout groupLayout;
    public RelativeLayout epgDetailLayout;
    public ProgressBar progressBar;
    public TextView programmeNameText;
    public TextView descriptionText;
    public ImageView aspectRatioButton;
    public TextView noInformationText;
    public TextView groupNameText;
    public TextView epgTimeText;
    /**
     * Built in onCreate from AppHelper and given the preferred time zone there. showEventDetails
     * sets the time zone again on every call, so a changed time-zone preference shows up on the
     * next selected programme.
     */
    public SimpleDateFormat timeFormat;

    public MediaRouteButton mediaRouteButton;
    public ImageView castOnButton, castOffButton,switchEpgButton;
    public LiveVerticalGridView groupRecycler;
    /**
     * Set in onCreate by casting getActivity(), and read by nearly every method here. No view or
     * task code may run before onCreate, and the host must be a LiveTVActivity or the cast throws.
     */
    public LiveTVActivity activity;
    public ConnectionInfoModel connectionInfo;
    /**
     * Holds the one open popup menu. showPopupMenu dismisses any earlier window before replacing
     * this reference, and onPopupItemClick dismisses it on each choice.
     */
    public PopupWindow popupWindow;
    /**
     * Channels of the group being shown. Every channelPosition from the guides and popups indexes
     * into this list. loadChannelsForGroup replaces the whole list with a new query result, while
     * showGroupName clears and refills the same list object in place.
     */
    public List<LiveChannelWithEpgModel> channelList = new ArrayList<>();
    /**
     * Read once when the fragment is constructed. The cast buttons and the popup's reminder and
     * recording entries depend on it, and the popup checks treat a null config as the feature
     * being off.
     */
    public RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
    /**
     * Index into channelList of the channel last selected in the new-layout guide; it starts at 0.
     * After a load it picks the channel to select or play, and at 0 it lets D-pad up move focus to
     * the back icon.
     */
    public int selectedPosition = 0;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public String argument1, argument2;
    /**
     * Created and started in initPlaybackSetup and stopped in onDestroy. playbackListener is
     * attached only between onResume and onPause.
     */
    public NetworkSpeedMonitor connectionMonitor;
    /**
     * Speeds arrive from the monitor, so the text update is posted to the UI thread. Both values
     * go through formatSpeed and are combined by formatSpeedText. When the show-network-speed
     * preference is off, the text keeps whatever it showed last.
     */
    public SpeedListener playbackListener = new SpeedListener() {
        @Override
        public void onSpeedChanged(final double downloadSpeed, final double uploadSpeed) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String download = UtilMethods.formatSpeed(downloadSpeed, false);
                    String upload = UtilMethods.formatSpeed(uploadSpeed, false);
                    if (MyApplication.getInstance().getPrefManager().isShowNetworkSpeed()) {
                        downloadSpeedText.setText(UtilMethods.formatSpeedText(download, upload));
                    }
                }
            });
        }
    };
    /**
     * Fixed popup labels that, unlike the other entries, are not string resources.
     * onPopupItemClick matches on these exact strings, so changing one changes both the menu text
     * and the match.
     */
    public static final String PLAY_LIVE_CHANNEL = "Play Live Channel";
    public static final String PLAY_FROM_BEGINNING = "Play From Beginning";
    public static final String PLAY_FROM_CATCHUP = "Play From CatchUp";
    public static final String TV_GUIDE_PREVIEW = "TV-Guide Preview";
    public TextView downloadSpeedText;
    /**
     * loadCastMedia does nothing while castSession or mediaInfo is null, and sessionListener is
     * registered with castContext only when both are non-null.
     */
    public CastSession castSession;
    public SessionManagerListener<CastSession> sessionListener;
    public CastContext castContext;
    public MediaInfo mediaInfo;
    /**
     * playOnCast's background step writes this value (the stream URL with .ts changed to .m3u8,
     * then followed through redirects), and its onPostExecute reads it.
     */
    public String castUrl = "";
    /**
     * Static, so every instance of this fragment shares one cast flag. onConnected and playOnCast
     * set it; onDisConnected and onVideoPlayedError clear it. The player-view click and several
     * popup entries branch on it.
     */
    public static boolean castConnected = false;
    public View playerView;
    public View playerContainer;

    public LiveEPGFragment() {

    }

    /**
     * Stores both strings under ARG_PARAM1 and ARG_PARAM2 so they survive fragment re-creation;
     * onCreate reads them back.
     */
    public static LiveEPGFragment newInstance(String param1, String param2) {
        LiveEPGFragment fragment = new LiveEPGFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static accessors and forwarding helpers, from here through callShowPopupMenu. They let the
     * anonymous tasks and listeners reach fields and methods through a fragment reference; each
     * one just returns the field or forwards the call unchanged.
     */
    public static LiveTVActivity getLiveTVActivity(LiveEPGFragment fragment) {
        return fragment.activity;
    }

    public static ConnectionInfoModel getConnectionInfo(LiveEPGFragment fragment) {
        return fragment.connectionInfo;
    }

    public static ProgressBar getProgressBar(LiveEPGFragment fragment) {
        return fragment.progressBar;
    }

    public static EPGView getEpgView(LiveEPGFragment fragment) {
        return fragment.epgView;
    }

    public static TextView getNoInformationText(LiveEPGFragment fragment) {
        return fragment.noInformationText;
    }

    public static TextView getDescriptionText(LiveEPGFragment fragment) {
        return fragment.descriptionText;
    }

    public static TextView getDownloadSpeedText(LiveEPGFragment fragment) {
        return fragment.downloadSpeedText;
    }

    public static void callShowEventDetails(LiveEPGFragment fragment, EPGModel epgModel) {
        fragment.showEventDetails(epgModel);
    }

    public static void callShowPlayerChooser(LiveEPGFragment fragment, int channelPosition, EPGModel event, Object extra) {
        fragment.showPlayerChooser(channelPosition, event, extra);
    }

    public static void callPrepareAndShowPopup(LiveEPGFragment fragment, int channelPosition, EPGModel event, List<ExternalPlayerModel> playerModels, Object extra) {
        fragment.prepareAndShowPopup(channelPosition, event, playerModels, extra);
    }

    public static void callShowPopupMenu(LiveEPGFragment fragment, int channelPosition, EPGModel event, List<ExternalPlayerModel> mExternalList, boolean isAvailableInScheduleRecording, boolean isfav, LiveChannelModel liveChannelModel, Object extra) {
        fragment.showPopupMenu(channelPosition, event, mExternalList, isAvailableInScheduleRecording, isfav, liveChannelModel, extra);
    }

    /**
     * Runs before onCreateView and sets the activity, the time format with the preferred time
     * zone, and connectionInfo copied from the activity. The view code depends on all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (LiveTVActivity) getActivity();
        timeFormat = AppHelper.getTimeFormat(activity);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        connectionInfo = activity.connectionInfoModel;
        if (getArguments() != null) {
            argument1 = getArguments().getString(ARG_PARAM1);
            argument2 = getArguments().getString(ARG_PARAM2);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(activity.isOldEpgLayout()? R.layout.fragment_live_epg_old : R.layout.fragment_live_epg, container, false);
        // Logs which layout is in use. The concatenation gives, for example, "LIVE TV CLASSICOLD"
        // for the classic layout and "LIVE TV CLASSICNEW " for the new one.
        Analytics.getInstance().logEvent("FRAGMENT ", "LIVE TV CLASSIC" + (activity.isOldEpgLayout() ? "OLD" : "NEW "));

        // Order matters here. bindViews must assign the views before initPlaybackSetup calls
        // showGroupName, which writes to groupNameText and epgView, and before setupAspectRatio
        // wires aspectRatioButton.
        bindViews(view);
        initPlaybackSetup();
        setupAspectRatio();
        return view;
    }

    /**
     * Finds every view in the inflated layout and wires the click handlers. It also sets the
     * starting visibility of the grid, preview player and cast buttons from the layout choice, the
     * preferences and the current cast state.
     */
    private void bindViews(View view) {
        backIcon = view.findViewById(R.id.epg_back_icon1);
        aspectRatioButton = view.findViewById(R.id.mAspect);
        groupNameText = view.findViewById(R.id.epg_group_name1);
        noInformationText = view.findViewById(R.id.epg_text_no_information);
        epgDetailLayout = view.findViewById(R.id.rl_epg_detail);
        epgTimeText = view.findViewById(R.id.epg_current_programme_time);
        programmeNameText = view.findViewById(R.id.epg_current_programme_name);
        descriptionText = view.findViewById(R.id.live_current_epg_description);
        groupLayout = view.findViewById(R.id.ll_group);
        topGroupNameText = view.findViewById(R.id.text_top_group_name);
        groupRecycler = view.findViewById(R.id.recycler_group);
        epgView = view.findViewById(R.id.epg_view);
        // In the new layout on a TV device the classic grid is hidden from the start. The guide
        // there comes from the EpgFragment that loadChannelsForGroup places in flEPG.
        if (!activity.isOldEpgLayout() && AppHelper.isTvDevice(activity)) {
            epgView.setVisibility(View.GONE);
        }
        progressBar = view.findViewById(R.id.epg_progressBar);
        playerView = view.findViewById(R.id.player_view);
        playerView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        groupNameText.setOnClickListener(this);

        // Sends classic-grid selection, click and double-click events to epgActionListener.
        epgView.setOnActionListener(epgActionListener);

        downloadSpeedText = view.findViewById(R.id.text_downloadspeed);
        playerContainer = view.findViewById(R.id.llPlayer);
        // Only the new layout has the preview player. Its container, the activity's player-visible
        // flag and the player view follow the EPG preview preference together. The TV-Guide
        // Preview popup entry later flips the same three.
        if (!activity.isOldEpgLayout()) {
            if (MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                playerContainer.setVisibility(View.VISIBLE);
                activity.setPlayerVisible(true);
                playerView.setVisibility(View.VISIBLE);
            } else {
                playerContainer.setVisibility(View.GONE);
                activity.setPlayerVisible(false);
                playerView.setVisibility(View.GONE);
            }
        }
        mediaRouteButton = view.findViewById(R.id.mediaRouteButton);
        castOnButton = view.findViewById(R.id.btn_cast_on);
        castOffButton = view.findViewById(R.id.btn_cast_off);
        switchEpgButton = view.findViewById(R.id.btnSwitchEpg);
        switchEpgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text names the layout being switched to: the new layout when
                // the classic one is active, and the classic layout otherwise.
                String s= LiveEPGFragment.this.getString(R.string.are_you_sure_want_to_switch,activity.isOldEpgLayout()?LiveEPGFragment.this.getString(R.string.new_epg_layout):LiveEPGFragment.this.getString(R.string.classic_epg_layout));
                DialogUtils.showConfirmDialog(activity,s,new DialogListeners.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Toggles the stored preference rather than setting it, so each confirmed
                        // switch alternates between the layouts. The activity is then restarted
                        // with its media type, connection and category, so onCreateView inflates
                        // the other layout from scratch.
                        MyApplication.getInstance().getPrefManager().setOldEpgLayoutSelected(!MyApplication.getInstance().getPrefManager().isOldEpgLayoutSelected());
                        Intent i=new Intent(activity, LiveTVActivity.class);
                        i.putExtra("media_type", activity.mediaType);
                        i.putExtra("connectionInfoModel", connectionInfo);
                        i.putExtra("currentlySelectedGroupName", activity.currentCategory);
                        startActivity(i);
                        activity.finish();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                });
            }
        });
        // Matches the cast buttons to whether CastUtils reports a connected device when the views
        // are bound. Later changes come from onConnected and onDisConnected.
        if (activity.castUtils != null && activity.castUtils.isDeviceConnected()) {
            castOnButton.setVisibility(View.VISIBLE);
            castOffButton.setVisibility(View.GONE);
        } else {
            castOnButton.setVisibility(View.GONE);
            castOffButton.setVisibility(View.VISIBLE);
        }

        // On TV devices, or when the remote config disables casting, both buttons are hidden,
        // overriding the choice made just above.
        if (AppHelper.isTvDevice(activity) || !UtilMethods.isCastEnabled(remoteConfig)) {
            castOnButton.setVisibility(View.GONE);
            castOffButton.setVisibility(View.GONE);
        }

        // Both cast buttons do the same thing. They create CastUtils on the activity if it does
        // not exist yet, keep it there for later connection checks, and open the device list with
        // this fragment as the listener.
        castOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.castUtils == null) {
                    activity.castUtils = new CastUtils();
                }
                activity.castUtils.showCastDeviceList(activity, LiveEPGFragment.this);
            }
        });
        castOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.castUtils == null) {
                    activity.castUtils = new CastUtils();
                }
                activity.castUtils.showCastDeviceList(activity, LiveEPGFragment.this);
            }
        });
    }

    /**
     * Queries the group's channels from the database off the main thread. It then fills the
     * classic grid or puts a new EpgFragment in flEPG, or shows an error text when the list comes
     * back empty.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadChannelsForGroup(final String group_title) {
        new BackgroundTask<Void, Void>() {
            // Channel to select once loading finishes, set in doInBackground from
            // activity.currentChannel. It stays null when the activity has no current channel.
            LiveChannelWithEpgModel selectedChannel = null;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                getProgressBar(LiveEPGFragment.this).setVisibility(View.VISIBLE);
                getEpgView(LiveEPGFragment.this).setVisibility(View.GONE);
                getNoInformationText(LiveEPGFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                getProgressBar(LiveEPGFragment.this).setVisibility(View.GONE);
                // A null or empty list falls through to the error branch below.
                if (channelList != null && channelList.size() > 0) {

                    if(activity.isOldEpgLayout()){
                        getEpgView(LiveEPGFragment.this).setVisibility(View.VISIBLE);
                        getEpgView(LiveEPGFragment.this).setEpgList(channelList);
                        getEpgView(LiveEPGFragment.this).requestFocus();
                        // When doInBackground found no current channel, selection falls back to
                        // channelList at selectedPosition, which must be a valid index into the
                        // newly loaded list.
                        if (selectedChannel != null) {
                            getEpgView(LiveEPGFragment.this).selectChannel(selectedChannel);
                        } else {
                            selectedChannel = channelList.get(selectedPosition);
                            getEpgView(LiveEPGFragment.this).selectChannel(selectedChannel);
                        }
                    }else{
                        // The current channel is reset to the one at selectedPosition before the
                        // fragment is built. The transaction is skipped when the fragment is
                        // detached or its state is already saved, because committing after the
                        // state is saved throws IllegalStateException.
                        activity.currentChannel=channelList.get(selectedPosition);
                        if(!isAdded())return;
                        if(!getChildFragmentManager().isStateSaved()){

                            getChildFragmentManager().beginTransaction().replace(R.id.flEPG, new EpgFragment(channelList, new EpgFragment.ScheduleListener() {
                                @Override
                                public void onScheduleClicked(@NonNull ProgramGuideSchedule<EpgFragment.GuideEntry> programGuideSchedule) {
                                    // A click while the activity's overlay is showing only hides
                                    // the overlay.
                                    if(activity.isOverlayVisible()) {
                                         activity.hideOverlay();
                                         return;
                                    }
                                    EPGModel epgModel = programGuideSchedule.getProgram();
                                    UtilMethods.logDebug("LiveEPGFragment:epgClick3211_", "onClick");
                                    UtilMethods.logDebug("epgClick3211_onClick", String.valueOf(epgModel));
                                    if (epgModel != null) {
                                        // Clicking a programme on the channel that is already
                                        // current opens the popup menu instead of switching
                                        // channels. The match is by object reference against
                                        // channelList.
                                        if(activity.currentChannel==channelList.get(programGuideSchedule.getChannelIndex())){
                                            showPlayerChooser(programGuideSchedule.getChannelIndex(), epgModel, null);
                                            return;
                                        }
                                         // With preview on, the clicked channel becomes current,
                                         // plays in the preview and shows its details. With
                                         // preview off, only the current channel changes and the
                                         // popup opens, so playback waits for a menu choice.
                                         if (MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                                        activity.currentChannel=channelList.get(programGuideSchedule.getChannelIndex());
                                              activity.releasePlayer("epgListener onClick");
                                            activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                                            showEventDetails(epgModel);
                                        } else {
                                              activity.currentChannel=channelList.get(programGuideSchedule.getChannelIndex());

                                            showPlayerChooser(programGuideSchedule.getChannelIndex(), epgModel, null);
                                            showEventDetails(epgModel);
                                        }
                                    }
                                }

                                @Override
                                public void onScheduleSelected(@Nullable ProgramGuideSchedule<EpgFragment.GuideEntry> programGuideSchedule) {

                                    // Focus moves in the new guide update selectedPosition and the
                                    // details panel; null selections are ignored.
                                    if(programGuideSchedule!=null){
                                       new StringBuilder().append("onScheduleSelected: ").append(programGuideSchedule.toString());
                                        selectedPosition=programGuideSchedule.getChannelIndex();
                                        showEventDetails(programGuideSchedule.getProgram());
                                    }
                                }
                            })).commit();
                        }

                        // In the new layout the grid stays hidden. With preview enabled the
                        // current channel starts playing right away, and this happens even when
                        // the fragment transaction was skipped.
                        getEpgView(LiveEPGFragment.this).setVisibility(View.GONE);
                            if(MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                                activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                             }

                    }

                } else {
                    // SessionState.epgLoadFailed decides between the loading-error message and the
                    // no-data message.
                    if(SessionState.epgLoadFailed) {
                        getNoInformationText(LiveEPGFragment.this).setText(activity.getResources().getString(R.string.str_error_epg_loading));
                    } else {
                        getNoInformationText(LiveEPGFragment.this).setText(activity.getResources().getString(R.string.str_error_no_data_found));
                    }
                    getNoInformationText(LiveEPGFragment.this).setVisibility(View.VISIBLE);
                    getEpgView(LiveEPGFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public Void doInBackground(Void... voids) {
                // Without connection info, channelList keeps its earlier contents. Otherwise the
                // preferences pick the query: the sorted list first, then the plain category order
                // unless custom ordering is on.
                if (getConnectionInfo(LiveEPGFragment.this) != null) {
                    if (MyApplication.getInstance().getPrefManager().isSortedChannelList()) {
                        channelList = AppDatabase.getInstance(activity).getSortedChannelsWithEpg(getConnectionInfo(LiveEPGFragment.this).getUid(), group_title);
                    } else {
                        if (!MyApplication.getInstance().getPrefManager().isCustomChannelOrder())
                            channelList = AppDatabase.getInstance(activity).getChannelsByCategory(getConnectionInfo(LiveEPGFragment.this).getUid(), group_title);
                        else {
                            channelList = AppDatabase.getInstance(activity).getCustomOrderedChannelsWithEpg(getConnectionInfo(LiveEPGFragment.this).getUid(), group_title, false);
                        }
                    }
                }
                // A plain LiveChannelModel is wrapped in a LiveChannelWithEpgModel, with
                // descriptions fetched by its EPG channel id, so that selectChannel can take it. A
                // null current channel takes the else branch and leaves selectedChannel null.
                if (!LiveTVActivity.isChannelWithEpg(activity.currentChannel) && activity.currentChannel != null) {
                    LiveChannelModel liveTVModel = (LiveChannelModel) activity.currentChannel;
                    LiveChannelWithEpgModel liveChannelWithEpgModel = new LiveChannelWithEpgModel();
                    liveChannelWithEpgModel.setLiveTVModel(liveTVModel);
                    selectedChannel = liveChannelWithEpgModel;
                    List<EPGModelDescription> epgModelList = AppDatabase.getInstance(activity).getEpgDescriptions(liveTVModel.getEpg_channel_id(), -1, -1);
                    liveChannelWithEpgModel.setEpgDes_list(epgModelList);
                } else {
                    selectedChannel = (LiveChannelWithEpgModel) activity.currentChannel;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Shows the current category, which also fills the guide, and starts the speed monitor. The
     * listener is attached later, in onResume.
     */
    private void initPlaybackSetup() {

        showGroupName(activity.currentCategory);
        connectionMonitor = new NetworkSpeedMonitor(NetworkSpeedMonitor.SpeedType.ALL);
        connectionMonitor.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (connectionMonitor != null)
            connectionMonitor.removeListener(playbackListener);
        // onResume registers the Cast session listener again.
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionMonitor.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(descriptionRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, a grant and a denial both lead to the same call, which reloads the
        // current category into the guide.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showGroupName(activity.currentCategory);
            } else {
                showGroupName(activity.currentCategory);
            }
        }
    }


    @Override
    public void onResume() {
        // The Cast session listener is registered before super.onResume and the speed listener
        // after it. Both are removed again in onPause.
        if (castContext != null && sessionListener != null) {
            castContext.getSessionManager().addSessionManagerListener(
                    sessionListener, CastSession.class);
        }
        super.onResume();
        if (connectionMonitor != null)
            connectionMonitor.addListener(playbackListener);
    }


    @Override
    public void onVideoPlayedSuccess(Object serviceCommand) {

    }

    @Override
    public void onVideoPlayedError(Object serviceCommand) {
        if (serviceCommand instanceof ServiceCommandError) {
            ServiceCommandError serviceCommandError = (ServiceCommandError) serviceCommand;
            new StringBuilder().append("onVideoPlayedError: code").append(serviceCommandError.getCode());
            Toast.makeText(activity, "Couldn't load video on this device, Might be device doesn't support this video codec.", Toast.LENGTH_LONG).show();
        }
        castConnected = false;
        activity.hideCastingView();
    }

    /**
     * Returns without doing anything when there is no session, no remote media client or no
     * mediaInfo. Otherwise it loads mediaInfo at startTime with the given autoplay flag.
     */
    private void loadCastMedia(int startTime, boolean shouldAutoPlay) {
        if (castSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        if (mediaInfo == null) {
            return;
        }

        // The callback unregisters itself on its first status update, so each load leaves at most
        // one callback attached, and only until the first update arrives.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this);
            }
        });

        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(shouldAutoPlay)
                .setCurrentTime(startTime).build());
    }


    @Override
    public void onClick(View v) {
        UtilMethods.logDebug("onclick1232_", String.valueOf(v));
        int viewId = v.getId();
        if (viewId == R.id.epg_back_icon1) {
                UtilMethods.logDebug("onclick1232_", "epg_back_icon1");
                activity.finish();
        } else if (viewId == R.id.player_view) {
                if(castConnected){
                                return;
                }
                String vlcPlayer=MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                if(vlcPlayer.equals(RequestNames.PLAYER_DEFAULT) || vlcPlayer.equals(RequestNames.PLAYER_EXO) || vlcPlayer.equals(RequestNames.PLAYER_VLC)){
                    activity.fullscreenRequested = true;
                    Objects.requireNonNull(activity).setScreenMode(1);
                }else {
                    // The channel list is copied into a new ArrayList to find the current
                    // channel's index, which playWithExternalPlayer then uses to look up the
                    // stream.
                    int currentChannelPosition = activity.getCurrentChannelPosition(new ArrayList<>(channelList));
                    playWithExternalPlayer(null, currentChannelPosition, vlcPlayer);
                }
        }

    }

    /**
     * Listener for the classic grid. Selection updates the details panel, double-click opens the
     * popup menu, and a single click either switches channels or, for the channel already current,
     * opens the popup.
     */
    public EPGView.OnActionListener epgActionListener = new EPGView.OnActionListener() {
        @Override
        public void onSelected(int channelPosition, EPGModel event) {
            UtilMethods.logDebug("LiveEPGFragment:epgClick3211_", "onSelected");
            UtilMethods.logDebug("epgClick3211_onClick" , String.valueOf(event));
            if (event != null) {
                showEventDetails(event);
            }
        }

        @Override
        public void onDoubleClick(int channelPosition, EPGModel event, Object extra) {
            UtilMethods.logDebug("LiveEPGFragment:epgClick3211_", "onDoubleClick");
            // A double-click on a cell with no programme (null event) does nothing.
            if (event == null) return;
            UtilMethods.logDebug("epgClick3211_onDoubleClick", event.getProgramme_title());
            showPlayerChooser(channelPosition, event, extra);
        }

        @Override
        public void onClick(int channelPosition, EPGModel event, Object extra) {
            // As in the new layout, a click while the overlay is showing only hides the overlay.
            if(activity.isOverlayVisible()) {
                activity.hideOverlay();
                return;
            }

            UtilMethods.logDebug("LiveEPGFragment:epgClick3211_", "onClick");
            UtilMethods.logDebug("epgClick3211_onClick", String.valueOf(event));

            if (event != null) {
                // A reference match with the current channel opens the popup. Any other channel
                // becomes current, the player is released and the channel plays before the details
                // update. This path plays the channel whatever the preview preference is set to.
                if(activity.currentChannel==channelList.get(channelPosition)){
                    showPlayerChooser(channelPosition, event, extra);
                    return;
                }
                activity.currentChannel=channelList.get(channelPosition);
                activity.releasePlayer("epgListener onClick");
                activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);

                   showEventDetails(event);
            }
        }
    };

    /**
     * First step of the popup chain. It reads the external players off the main thread, then
     * prepareAndShowPopup checks the favourite and recording state, and showPopupMenu builds the
     * menu. extra passes through unchanged to updateFavourite, which changes its icon when it is
     * an EpgChannelAdapter.ViewHolder.
     */
    @SuppressLint("StaticFieldLeak")
    public final void showPlayerChooser(final int channelPosition, final EPGModel event, Object extra) {
        new BackgroundTask<Void, Void>() {
            List<ExternalPlayerModel> external_player_model;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                prepareAndShowPopup(channelPosition, event, external_player_model, extra);
            }

            @Override
            public Void doInBackground(Void... voids) {
                external_player_model = AppDatabase.getInstance(activity).getExternalPlayers();
                return null;
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void playOnCast(final String url) {
        if (activity.castUtils != null && activity.castUtils.isDeviceConnected() && !activity.castUtils.isVideoError()) {
            new BackgroundTask<Void, Void>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (LiveTVActivity.isChannelWithEpg(activity.currentChannel)) {
                        LiveChannelModel liveChannelModel = ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel();
                        activity.castUtils.castVideo(castUrl, liveChannelModel.getName(), liveChannelModel.getStream_icon());
                        castConnected = true;
                        activity.showCastingView();

                    }
                }

                @Override
                public Void doInBackground(Void... voids) {
                    // replace changes every ".ts" in the string, so a path ending in 123.ts
                    // becomes 123.m3u8. If building the URL throws MalformedURLException, castUrl
                    // keeps this rewritten form without redirect resolution.
                    castUrl = url.replace(".ts", ".m3u8");
                    URL castUrlAfter = null;
                    try {
                        castUrlAfter = resolveRedirects(new URL(castUrl));
                        castUrl = castUrlAfter.toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Follows 301, 302 and 303 responses by hand, calling itself on each Location, and returns the
     * first URL that answers with anything else. Any exception, including a missing Location
     * header, returns the URL of the step where it happened. The finally block disconnects each
     * hop once the deeper calls have returned.
     */
    public static URL resolveRedirects(URL url) {
        HttpURLConnection connection = null;

        try {
            // set up url
            connection = (HttpURLConnection) url.openConnection();
            // Automatic redirect following is turned off, so each hop's Location can be checked
            // and relative paths rebuilt before the next request.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/62.0.3202.94 Safari/537.36");
            connection.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
            connection.connect();

            // 303 == "See Other", 301 == "Moved Permanently", 302 == "Found"
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_SEE_OTHER || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {

                String location = connection.getHeaderField("Location");
                // A Location that contains "google." stops the chain, and the URL that sent this
                // redirect is returned.
                if (location.contains("google.")) return url;
                if (location.startsWith("/")) {
                    location = url.getProtocol() + "://" + url.getHost() + location;
                }
                return resolveRedirects(new URL(location));

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
        return url;
    }

    /**
     * Second step of the popup chain. In the background it reads the channel at channelPosition
     * and its favourite flag, and checks whether a recording schedule exists for that connection
     * id, channel name, programme title and start time. It then shows the menu with those values.
     */
    @SuppressLint("StaticFieldLeak")
    public final void prepareAndShowPopup(final int channelPosition, final EPGModel event, final List<ExternalPlayerModel> playerModels, Object extra) {
        new BackgroundTask<Void, Void>() {
            boolean isRecordingScheduled = false;
            boolean isFavourite = false;
            LiveChannelModel channel;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                showPopupMenu(channelPosition, event, playerModels, isRecordingScheduled, isFavourite, channel, extra);
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (channelList != null) {
                    LiveChannelModel liveChannelModel = channelList.get(channelPosition).getLiveTVModel();
                    channel = liveChannelModel;
                    isFavourite = liveChannelModel.isFavourite();
                    UtilMethods.logDebug("recording12345_liveChannelModel", String.valueOf(liveChannelModel));
                    UtilMethods.logDebug("recording12345_event", String.valueOf(event));
                    isRecordingScheduled = AppDatabase.getInstance(activity)
                            .hasRecordingSchedule(liveChannelModel.getConnection_id(), liveChannelModel.getName(), event.getProgramme_title(), event.getStart_time());
                    UtilMethods.logDebug("recording12345_result", String.valueOf(isRecordingScheduled));

                }
                return null;
            }
        }.execute();
    }

    /**
     * Writes the favourite flag to the database and to the model in the background; "add" (any
     * case) adds, and any other action removes. Afterwards it toggles the row's favourite icon,
     * posts FavouritesChangedEvent on the default EventBus, and on non-TV devices reloads the
     * group through showGroupName with needsRefresh set.
     */
    @SuppressLint("StaticFieldLeak")
    public final void updateFavourite(String action, LiveChannelModel liveChannelModel, int position, Object extra) {
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                if (action.equalsIgnoreCase("add")) {
                    AppDatabase.getInstance(activity).setChannelFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), true, liveChannelModel.getName());
                    liveChannelModel.setFavourite(true);

                } else {
                    AppDatabase.getInstance(activity).setChannelFavourite(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), false, liveChannelModel.getName());
                    liveChannelModel.setFavourite(false);

                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (action.equalsIgnoreCase("add")) {
                    if (extra != null && extra instanceof EpgChannelAdapter.ViewHolder) {
                        ((EpgChannelAdapter.ViewHolder) extra).favouriteIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (extra != null && extra instanceof EpgChannelAdapter.ViewHolder) {
                        ((EpgChannelAdapter.ViewHolder) extra).favouriteIcon.setVisibility(View.GONE);
                    }
                }
                EventBus.getDefault().post(new FavouritesChangedEvent());
                if(!AppHelper.isTvDevice(activity)){
                    needsRefresh=true;
                    refreshGroupName(LiveEPGFragment.this,activity.currentCategory);
                }
            }
        }.execute();
        if (remoteConfig != null && remoteConfig.getCloud_recent_fav().equals("true")) {
            if (action.equalsIgnoreCase("add")) {

            }
        }
    }


    /**
     * Builds the menu labels from the programme's timing against the clock, the recording flag,
     * archive availability, connection type, remote config and favourite flag. It shows the menu
     * centred over the fragment's view after dismissing any earlier popup.
     */
    public final void showPopupMenu(final int channelPosition, final EPGModel event, final List<ExternalPlayerModel> mExternalList, boolean isAvailableInScheduleRecording, boolean isfav, LiveChannelModel liveChannelModel, Object extra) {

        if (popupWindow != null)
            popupWindow.dismiss();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_popup, null);
        RecyclerView popupRecycler = view.findViewById(R.id.recycler_popup);
        popupRecycler.setLayoutManager(new LinearLayoutManager(activity));
        int width = (int) activity.getResources().getDimension(R.dimen.popup_dialog_width);
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final ArrayList<String> items = new ArrayList<>();
        // tv_archive must not be null; only "1" counts as an available archive.
        boolean isArchiveAvailable = liveChannelModel.getTv_archive().equalsIgnoreCase("1");
        items.add(activity.getString(R.string.longpressed_popup_play));

        if (!activity.isOldEpgLayout()) {
            items.add(TV_GUIDE_PREVIEW);
        }

        // The programme has not ended yet. With a recording already scheduled, Play is replaced by
        // fullscreen and a remove-schedule entry, and the preview entry added above stays.
        if (event.getEnd_time() > System.currentTimeMillis()) {
            if (isAvailableInScheduleRecording) {
                items.remove(activity.getString(R.string.longpressed_popup_play));
                items.add(activity.getString(R.string.fullscreen));
                items.add(activity.getString(R.string.recording_remove_schedule_recording));
            } else {
                // The programme has not started yet. The list gets fullscreen and preview, then
                // remind-me when the remote config enables it, then schedule-recording when the
                // recording value is "true" (any case). The preview entry is added here even in
                // the classic layout.
                if (event.getStart_time() > System.currentTimeMillis()) {
                    items.remove(activity.getString(R.string.longpressed_popup_play));
                    items.remove(TV_GUIDE_PREVIEW);
                    items.add(activity.getString(R.string.fullscreen));
                    items.add(TV_GUIDE_PREVIEW);
                    if (event.getStart_time() > System.currentTimeMillis()) {
                        if (remoteConfig != null && remoteConfig.getRemind_me()) {
                            items.add(activity.getString(R.string.add_to_remainder));
                        }
                    }
                    if (remoteConfig != null && remoteConfig.getRecording() != null && remoteConfig.getRecording().equalsIgnoreCase("true")) {
                        items.add(activity.getString(R.string.recording_add_schedule_recording));
                    }
                } else if (event.getEnd_time() >= System.currentTimeMillis()) {
                    items.remove(activity.getString(R.string.longpressed_popup_play));
                    items.add(activity.getString(R.string.fullscreen));
                    items.remove(TV_GUIDE_PREVIEW);
                    if (isArchiveAvailable) {
                        items.add(PLAY_FROM_BEGINNING);
                    }
                    items.add(TV_GUIDE_PREVIEW);
                    if (remoteConfig != null && remoteConfig.getRecording() != null && remoteConfig.getRecording().equalsIgnoreCase("true")) {
                        items.add(activity.getString(R.string.recording_startnow));
                    }
                }
            }
        } else {
            items.remove(TV_GUIDE_PREVIEW);
            items.add(activity.getString(R.string.fullscreen));
            if (!connectionInfo.getType().equalsIgnoreCase("playlist")) {
                items.add(PLAY_FROM_CATCHUP);
            }
            items.add(PLAY_LIVE_CHANNEL);
            items.add(TV_GUIDE_PREVIEW);
            items.remove(activity.getString(R.string.longpressed_popup_play));
        }

        // The favourite entry follows the flag read in prepareAndShowPopup, and close is always
        // the last item. A finished, non-favourite programme therefore ends with add-to-favourite,
        // close.
        if (isfav) {
            items.add(activity.getString(R.string.str_remove_from_favourite));
        } else {
            items.add(activity.getString(R.string.str_add_to_favourite));
        }

        items.add(activity.getString(R.string.popup_close));
        // Each click sends the label list and the context to onPopupItemClick, which acts on the
        // text of the clicked label.
        PopupAdapter adapter = new PopupAdapter(activity, items, (item, position) -> onPopupItemClick(items, event, channelPosition, liveChannelModel, extra, item, position));
        popupRecycler.setAdapter(adapter);
        // Nothing is shown when the fragment has no view, for example after onDestroyView.
        if (popupWindow != null && getView() != null)
            popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Acts on the clicked label text by comparing it with string resources and the fixed
     * constants, so all labels must stay distinct. Some branches dismiss and return early; the
     * rest, including close and any label that matches nothing, reach the dismiss at the end.
     */
    public final void onPopupItemClick(ArrayList<String> items, EPGModel event, int channelPosition, LiveChannelModel liveChannelModel, Object extra, PopupAdapter.ViewHolder item, int position) {
            String selectedValue = items.get(position);
            // Play: a visible overlay is only hidden. With a built-in player, while casting the
            // channel restarts and no fullscreen is requested. Otherwise it restarts locally when
            // preview is off, then goes fullscreen. Any other player opens the channel's stream
            // externally.
            if (selectedValue.equals(activity.getString(R.string.longpressed_popup_play))) {
                if(activity.isOverlayVisible()) {
                    activity.hideOverlay();
                    return;
                }
                  String vlcplayers=MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                  if(vlcplayers.equals(RequestNames.PLAYER_DEFAULT) || vlcplayers.equals(RequestNames.PLAYER_EXO) || vlcplayers.equals(RequestNames.PLAYER_VLC)) {
                      if (castConnected) {
                          activity.releasePlayer("openPopup  longpressed_popup_play");
                          activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                          popupWindow.dismiss();
                          return;
                      }
                      if (!MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                          activity.releasePlayer("openPopup  longpressed_popup_play");
                          activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                      }
                      activity.fullscreenRequested = true;
                      Objects.requireNonNull(activity).setScreenMode(1);
                }else {
                                  playWithExternalPlayer(event, channelPosition, vlcplayers);
                      }
            } else if (selectedValue.equals(PLAY_LIVE_CHANNEL)) {
                 // Play Live Channel with a built-in player and no cast connection restarts the
                 // current channel and closes the popup. While casting it restarts only when
                 // preview is off, and no fullscreen is requested.
                 if(activity.isOverlayVisible()) {
                    activity.hideOverlay();
                    return;
                } String vlcplayers=MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                  if(vlcplayers.equals(RequestNames.PLAYER_DEFAULT) || vlcplayers.equals(RequestNames.PLAYER_EXO) || vlcplayers.equals(RequestNames.PLAYER_VLC)) {
                    if (!castConnected) {
                        activity.releasePlayer("openPopup  longpressed_popup_play");
                        activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                        popupWindow.dismiss();
                        return;
                    }
                    if (!MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                        activity.releasePlayer("openPopup  longpressed_popup_play");
                        activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                    }
                }else {
                    playWithExternalPlayer(event, channelPosition, vlcplayers);
                }
            }
            else if (selectedValue.equals(TV_GUIDE_PREVIEW)) {
                // Toggles the preview preference together with the container, the player-visible
                // flag and the player view. The live player is paused when the preview is hidden
                // and resumed when it is shown.
                try {
                    if (MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                        MyApplication.getInstance().getPrefManager().setEpgPreviewEnabled(false);
                        playerContainer.setVisibility(View.GONE);
                        activity.setPlayerVisible(false);
                        playerView.setVisibility(View.INVISIBLE);
                        activity.pauseLivePlayer(true);
                    } else {
                        MyApplication.getInstance().getPrefManager().setEpgPreviewEnabled(true);
                        playerContainer.setVisibility(View.VISIBLE);
                        activity.setPlayerVisible(true);
                        playerView.setVisibility(View.VISIBLE);
                        activity.pauseLivePlayer(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else if (selectedValue.equals(PLAY_FROM_CATCHUP)) {
                    new StringBuilder().append("openPopup: event->").append(event.toString());
                    // The catch-up URL uses the programme length in whole minutes and its start
                    // time, formatted in the connection's time zone as yyyy-MM-dd:HH-mm. A 5,459 s
                    // programme gives 5459/60 = 90 minutes, because integer division drops the 59
                    // s.
                    long durationSeconds=(event.getEnd_time()/1000)-(event.getStart_time()/1000);
                    long durationMinutes=durationSeconds/60;
                    String date=UtilMethods.convertDateInTimeZone(UtilMethods.formatMillisInTimeZone(event.getStart_time(),"yyyy-MM-dd HH:mm:ss", connectionInfo.getXstreamTimeZone()),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd:HH-mm" ,connectionInfo.getXstreamTimeZone());
                    String catchUpUrl=CatchupShowsFragment.buildCatchupUrl(activity.connectionInfoModel,liveChannelModel.getStream_id(),date,durationMinutes);

                activity.releasePlayer("catchup");
                activity.playCatchup(catchUpUrl, LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel,event);
                popupWindow.dismiss();
            }
            else if (selectedValue.equals(PLAY_FROM_BEGINNING)) {
                    new StringBuilder().append("openPopup: event->").append(event.toString());
                // Builds the same catch-up URL as the catch-up entry, so an archived programme
                // that is on now plays from its start for its full scheduled length.
                long durationSeconds=(event.getEnd_time()/1000)-(event.getStart_time()/1000);
                long durationMinutes=durationSeconds/60;
                String date=UtilMethods.convertDateInTimeZone(UtilMethods.formatMillisInTimeZone(event.getStart_time(),"yyyy-MM-dd HH:mm:ss", connectionInfo.getXstreamTimeZone()),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd:HH-mm" ,connectionInfo.getXstreamTimeZone());
                String catchUpUrl = CatchupShowsFragment.buildCatchupUrl(activity.connectionInfoModel,liveChannelModel.getStream_id(),date,durationMinutes);

                activity.releasePlayer("catchup");
                activity.playCatchup(catchUpUrl, LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel,event);
                popupWindow.dismiss();
            } else if (selectedValue.equals(activity.getString(R.string.fullscreen))) {
                 // Fullscreen: a visible overlay is only hidden. While casting, the player view is
                 // shown and the channel restarts without fullscreen. With a built-in player it
                 // restarts locally only when preview is off, then goes fullscreen. Other players
                 // open the current channel externally.
                 if(activity.isOverlayVisible()) {
                    activity.hideOverlay();
                    popupWindow.dismiss();
                    return;
                }  String vlcplayers=MyApplication.getInstance().getPrefManager().getDefaultPlayer();
                  if(castConnected || vlcplayers.equals(RequestNames.PLAYER_DEFAULT) || vlcplayers.equals(RequestNames.PLAYER_EXO) || vlcplayers.equals(RequestNames.PLAYER_VLC)) {
                      if (castConnected) {
                          playerView.setVisibility(View.VISIBLE);
                          activity.releasePlayer("openPopup  fullscreen");
                          activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                          popupWindow.dismiss();
                          return;
                      }
                      if (!MyApplication.getInstance().getPrefManager().isEpgPreviewEnabled()) {
                          activity.releasePlayer("openPopup  longpressed_popup_play");
                          activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                      }
                      activity.fullscreenRequested = true;
                      Objects.requireNonNull(activity).setScreenMode(1);
                }else {
                     playWithExternalPlayer(null, activity.getCurrentChannelPosition(new ArrayList<>(channelList)), vlcplayers);
               popupWindow.dismiss();
                }

            } else if (selectedValue.equals(activity.getString(R.string.recording_add_schedule_recording)) || selectedValue.equals(activity.getString(R.string.recording_startnow))) {
                // Scheduling a future recording and recording now both go to scheduleRecording,
                // which tells them apart by the programme's start time.
                scheduleRecording(event, channelPosition, connectionInfo);
            } else if (selectedValue.equals(RequestNames.PLAYER_DEFAULT) || selectedValue.contains(".") || selectedValue.equals(RequestNames.PLAYER_EXO) || selectedValue.equals(RequestNames.PLAYER_VLC)) {
              if(selectedValue.equals(RequestNames.PLAYER_DEFAULT) || selectedValue.equals(RequestNames.PLAYER_EXO) || selectedValue.equals(RequestNames.PLAYER_VLC)) {
                   activity.fullscreenRequested = true;
                Objects.requireNonNull(activity).setScreenMode(1);
             }else {
                  playWithExternalPlayer(event, channelPosition, selectedValue);
               }
            }
            else if (selectedValue.equals(activity.getString(R.string.recording_remove_schedule_recording))) {
                cancelScheduledRecording(event, channelPosition);
            }
            else if (selectedValue.equals(activity.getString(R.string.add_to_remainder))) {
                // Reminders need exact alarms. When those are not allowed, the exact-alarm
                // settings screen opens instead of adding the reminder. canScheduleAlarms returns
                // true below Android 12 (S), so this path only runs on S or later, where the
                // intent is set.
                if (canScheduleAlarms(activity)) {
                    addToReminder(event, channelPosition);
                }else{
                    Intent intent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        intent = new Intent().setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    }
                    activity.startActivity(intent);
                }

            }
            else if (selectedValue.equals(activity.getString(R.string.str_add_to_favourite))) {
                // position here is the row index in the popup, not the channel position.
                updateFavourite("add", liveChannelModel, position,extra);
            } else if (selectedValue.equals(activity.getString(R.string.str_remove_from_favourite))) {
                updateFavourite("remove", liveChannelModel, position,extra);
            }

            popupWindow.dismiss();
    }

    /**
     * Does nothing when channelList is null. A stream_id containing "http" is used as the URL
     * directly; otherwise a live ts URL is built from the connection and the channel's links. The
     * URL is then opened in the named player.
     */
    public final void playWithExternalPlayer(EPGModel event, int channelPosition, String selectedValue) {
        if (channelList != null) {
            LiveChannelModel liveChannelModel = channelList.get(channelPosition).getLiveTVModel();
            String finalUrl = "";
            if (liveChannelModel != null && liveChannelModel.getStream_id().contains("http")) {
                finalUrl = liveChannelModel.getStream_id();
            } else {
                finalUrl = AppHelper.buildStreamUrl(activity,connectionInfo, "live", liveChannelModel.getStream_id(), "ts",liveChannelModel.getLinkTS(),liveChannelModel.getLinkM3u8());

            }

            if (finalUrl != null)
                AppHelper.openInPlayer(activity, selectedValue, finalUrl);
        }
    }

    /**
     * Finds and deletes the matching schedule in the background. It then cancels the alarm using a
     * PendingIntent rebuilt with the same target and the schedule uid as request code; this must
     * match how the alarm was set for cancel to find it. The toast shows even when no schedule was
     * found.
     */
    @SuppressLint("StaticFieldLeak")
    public final void cancelScheduledRecording(final EPGModel event, final int channelPosition) {
        new BackgroundTask<Void, Void>() {
            RecordingScheduleModel recordingSchedule = null;

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (recordingSchedule != null) {
                    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                    Intent intent = new Intent(activity, RecordingService.class);
                    PendingIntent contentIntent = null;
                    // From Android 12 (S) every PendingIntent needs a mutability flag, so
                    // FLAG_IMMUTABLE is used there and FLAG_UPDATE_CURRENT before it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        contentIntent = PendingIntent.getBroadcast(activity, (int) recordingSchedule.getUid(), intent, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        contentIntent = PendingIntent.getBroadcast(activity, (int) recordingSchedule.getUid(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    alarmManager.cancel(contentIntent);
                }
                Toast.makeText(activity, "Removed successfully.", Toast.LENGTH_LONG).show();
            }

            @Override
            public Void doInBackground(Void... voids) {
                if (channelList != null) {
                    LiveChannelModel liveChannelModel = channelList.get(channelPosition).getLiveTVModel();
                    recordingSchedule = AppDatabase.getInstance(activity).getRecordingSchedule(liveChannelModel.getConnection_id(), liveChannelModel.getName(), event.getProgramme_title(), event.getStart_time());

                    if (recordingSchedule != null) {
                        AppDatabase.getInstance(activity).deleteRecordingSchedule(recordingSchedule.getUid());
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * A null event shows "No Data Found" at once. Otherwise descriptions for the event's EPG
     * channel and time range are queried in the background, and the first one's text is shown, or
     * "No Data Found" when there are none.
     */
    public final void loadDescription(EPGModel event) {
        if (event == null) {
            descriptionText.setText("No Data Found");
            return;
        }

        new BackgroundTask<Object, Object>() {
            private List<EPGModelDescription> epgModelDescriptions;

            @Override
            public Object doInBackground(Object... params) {
                epgModelDescriptions = AppDatabase.getInstance(activity).getEpgDescriptions(
                        event.getEpg_channel_id(),
                        event.getStart_time(),
                        event.getEnd_time());
                return null;
            }

            @Override
            public void onPostExecute(@Nullable Object result) {
                super.onPostExecute(result);
                if (epgModelDescriptions != null && !epgModelDescriptions.isEmpty()) {
                    new StringBuilder().append("onPostExecute: epgModelDescriptions: ").append(epgModelDescriptions.size());
                    getDescriptionText(LiveEPGFragment.this).setText(epgModelDescriptions.get(0).getProgramme_desc());
                } else {
                    getDescriptionText(LiveEPGFragment.this).setText("No Data Found");
                }
            }
        }.execute();
    }

    /**
     * Handles key-down events only. Returns true when it moved focus to the back icon, returns the
     * EPGView's answer for left and right in the classic layout, and otherwise returns false so
     * the caller keeps processing the key.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up from the top row moves focus to the back icon, making it focusable first. The
                // top row is selectedChannelRow 0 in the classic grid and selectedPosition 0 in
                // the new layout.
                if (activity.isOldEpgLayout() && epgView != null) {
                    if (epgView.selectedChannelRow== 0) {
                        backIcon.setFocusable(true);
                        backIcon.requestFocus();
                        return true;
                    }
                } else if (!activity.isOldEpgLayout() && selectedPosition == 0) {
                    backIcon.setFocusable(true);
                    backIcon.requestFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (activity.isOldEpgLayout()&& epgView != null) {
                    return epgView.onKeyDown(keyCode, event);
                }
                return false;
            default:
                return false;
        }

        // When up or down is not consumed while the back icon has focus, the icon is made
        // non-focusable again, so it only takes focus again through the up-from-top rule.
        if (backIcon != null && backIcon.isFocused()) {
            backIcon.setFocusable(false);
        }

        return false;
    }

    /**
     * The button is shown only when the aspect-ratio preference is on. A tap leaves fullscreen if
     * it is active; otherwise the player controller changes the aspect ratio.
     */
    private void setupAspectRatio() {
        aspectRatioButton.setVisibility(MyApplication.getInstance().getPrefManager().isAspectRatioEnabled() ? View.VISIBLE : View.GONE);
        aspectRatioButton.setOnClickListener(v -> {
            if (activity.isFullscreenActive()) {
                activity.exitFullscreen();
            } else {
                activity.playerController.autochnageaspectratio();
            }
        });
    }


    /**
     * Needs the recording plugin app. Without it, the settings screen opens on the recording
     * request and nothing is scheduled. With it, the stream URL is built in the background, and
     * the programme's start decides between recording now through a dialog and storing a pending
     * schedule.
     */
    @SuppressLint("StaticFieldLeak")
    public final void scheduleRecording(final EPGModel event, final int channelPosition, ConnectionInfoModel connectionInfoModel) {
        if (AppHelper.isAppInstalled(activity, AppConstants.RECORDING_PLUGIN_PACKAGE)) {
            RecordingSetup.prepare(activity);
            // One-element arrays let the anonymous task write values that onPostExecute reads,
            // because captured locals must be effectively final.
            String finalUrls[] = {""};
            boolean[] isBuildInPlayerSelected = {false};
            long[] startTime = new long[1];
            LiveChannelModel[] liveChannelModels = new LiveChannelModel[1];
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... strings) {

                    liveChannelModels[0] = channelList.get(channelPosition).getLiveTVModel();
                    if (liveChannelModels[0] != null && liveChannelModels[0].getStream_id().contains("http")) {
                        finalUrls[0] = liveChannelModels[0].getStream_id();
                    } else {
                        finalUrls[0] = AppHelper.buildStreamUrl(activity, connectionInfo, "live", liveChannelModels[0].getStream_id(), "ts"
                                , liveChannelModels[0].getLinkTS(), liveChannelModels[0].getLinkM3u8());

                    }


                    // isBuildInPlayerSelected marks the immediate case. It is true when the start
                    // has already passed, and then recording starts now; it is false for a future
                    // start, which is kept as it is.
                    if (event.getStart_time() < System.currentTimeMillis()) {
                        startTime[0] = System.currentTimeMillis();
                        isBuildInPlayerSelected[0] = true;
                    } else {
                        startTime[0] = event.getStart_time();
                        isBuildInPlayerSelected[0] = false;
                    }

                    return "";
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    if (isBuildInPlayerSelected[0]) {

                        long endTime = event.getEnd_time();
                        long durationInMilli = endTime - startTime[0];
                        UtilMethods.logDebug("schedule123_startTime", String.valueOf(startTime[0]));
                        UtilMethods.logDebug("schedule123_endTime", String.valueOf(endTime));
                        UtilMethods.logDebug("schedule123_durationInMilli", String.valueOf(durationInMilli));
                        // The remaining time is converted to whole minutes. For example, 45 min 30
                        // s left is 2,730,000 ms, and divided by 60,000 that gives 45.
                        int duration = (int) (durationInMilli / (60 * 1000));
                        String fileName = AppHelper.sanitizeFileName(event.getProgramme_title().trim());
                        DialogUtils.showRecordingDialog(activity, fileName, finalUrls[0], duration, connectionInfo, false);

                    } else {
                        String formattedDate = String.format("%s", DialogMessageActivity.createDateFormat().format(startTime[0]));
                        // Every run of characters other than letters, digits, & and . becomes one
                        // underscore, so "News at 9: Live" becomes News_at_9_Live. The formatted
                        // start time and .mp4 are appended after that.
                        String fileName = event.getProgramme_title().trim().replaceAll("[^a-zA-Z0-9&.]+", "_");
                        fileName = fileName + "_" + formattedDate + ".mp4";
                        Format formatter = AppHelper.getTimeFormat(activity);
                        new StringBuilder().append("onPostExecute: before time:").append(formatter.format(event.getEnd_time()));
                        new StringBuilder().append("onPostExecute: after time:").append(formatter.format(subtractOneMinute(event.getEnd_time())));
                        RecordingScheduleModel recordingSchedule = new RecordingScheduleModel();
                        recordingSchedule.setConnection_id(getConnectionInfo(LiveEPGFragment.this).getUid());
                        recordingSchedule.setShowName(fileName);
                        recordingSchedule.setChannelName(liveChannelModels[0].getName());
                        recordingSchedule.setStartTime(startTime[0]);
                        // The stored end is one minute before the programme's end, via
                        // subtractOneMinute, while the start is the programme's start.
                        recordingSchedule.setEndTime(subtractOneMinute(event.getEnd_time()));
                        recordingSchedule.setUrl(finalUrls[0]);
                        recordingSchedule.setRecordpath(MyApplication.getInstance().getPrefManager().getRecordingPath());
                        recordingSchedule.setChannelName(liveChannelModels[0].getName());
                        recordingSchedule.setStatus(activity.getString(R.string.recording_panding));
                        recordingSchedule.setPkgname(MyApplication.getContext().getPackageName());
                        AppHelper.addRecordingSchedule(activity, recordingSchedule, connectionInfo, false);
                    }
                }
            }.execute();

        } else {
            Intent i = new Intent(activity, SettingsFragmentActivity.class);
            i.putExtra("req_name",RequestNames.RECORDING);
            i.putExtra("req_tag",12);
            i.putExtra("connectionInfoModel", connectionInfoModel);
            i.putExtra("reqfor", "Recording Plugin");
            activity.startActivity(i);
        }
    }

    /**
     * For example, an end of 3,600,000 ms becomes 3,540,000 ms.
     */
    public static long subtractOneMinute(long endTime) {
        return endTime - TimeUnit.MINUTES.toMillis(1);
    }


    /**
     * Static helper that updateFavourite uses to reload the group after a favourite change.
     */
    public static void refreshGroupName(LiveEPGFragment fragment, String currentlySelectedGroupName) {
        fragment.showGroupName(currentlySelectedGroupName);
    }

    public final void showGroupName(String currentlySelectedGroupName) {
        UtilMethods.logDebug("key123_currentlyPlayingModel", String.valueOf(currentlySelectedGroupName));
        if (currentlySelectedGroupName == null) {
            return;
        }

        groupNameText.setText(currentlySelectedGroupName);
        groupNameText.setSelected(true);

        // The in-memory group map is used when it has data; otherwise the group is loaded from the
        // database in the background. channelList is rebuilt from the group's channels.
        if (activity.channelsByGroup != null && activity.channelsByGroup.size() > 0) {
            channelList.clear();
            // channelsByGroup must hold a list for this name. Each entry is cast to
            // LiveChannelWithEpgModel, so the map must hold that type for this group.
            for (BaseModel baseModels : activity.channelsByGroup.get(currentlySelectedGroupName)) {
                channelList.add((LiveChannelWithEpgModel) baseModels);
            }
            UtilMethods.logDebug("key123_channelList", String.valueOf(channelList));
            // needsRefresh, set after a favourite change, makes the grid refresh its existing list
            // instead of receiving a new one.
            if(!needsRefresh)
            epgView.setEpgList(channelList);
            else
                epgView.refreshEpgList(channelList);
            // The current channel is selected only when it is a LiveChannelWithEpgModel; plain
            // channels are left unselected on this path.
            if (LiveTVActivity.isChannelWithEpg(activity.currentChannel))
                epgView.selectChannel((LiveChannelWithEpgModel) activity.currentChannel);
        } else {
            loadChannelsForGroup(currentlySelectedGroupName);
        }
    }

    /**
     * Reads the channel on the main thread, then looks up an existing reminder by connection,
     * stream, title, start and end. Only a returned uid of 0 sets a new reminder; any other value
     * shows the already-added toast.
     */
    @SuppressLint("StaticFieldLeak")
    public final void addToReminder(final EPGModel event, int channelPosition) {
        long[] uid = {-1};
        LiveChannelModel liveChannelModel = channelList.get(channelPosition).getLiveTVModel();
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {

                uid[0] = AppDatabase.getInstance(activity).getReminderUid(liveChannelModel.getConnection_id(), liveChannelModel.getStream_id(), event.getProgramme_title(), event.getStart_time(), event.getEnd_time());
                new StringBuilder().append("doInBackground:  uid[0]  ").append(uid[0]);
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (uid[0] == 0) {
                    AppHelper.setReminder(activity, liveChannelModel, event, getConnectionInfo(LiveEPGFragment.this));
                    Toast.makeText(activity, "Program added to Reminder ", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, "This program is already added in Reminder", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }


    @Override
    public void onConnected(Object serviceCommand) {
        castOffButton.setVisibility(View.GONE);
        castOnButton.setVisibility(View.VISIBLE);
        castConnected = true;
            activity.releasePlayer("onConnected");
            activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
                 activity.showCastingView();
    }

    @Override
    public void onDisConnected(Object connectedDevice) {
        castOffButton.setVisibility(View.VISIBLE);
        castOnButton.setVisibility(View.GONE);
        castConnected = false;
        // onConnected stopped the local player, so the channel plays here again.
        activity.playChannel(LiveTVActivity.isChannelWithEpg(activity.currentChannel) ? ((LiveChannelWithEpgModel) activity.currentChannel).getLiveTVModel() : (LiveChannelModel) activity.currentChannel);
        activity.hideCastingView();

    }

    /**
     * Main-thread handler, used here only to delay and cancel description loading.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single shared instance, so removeCallbacks can cancel a pending load before another one is
     * posted.
     */
    public final Runnable descriptionRunnable = () -> refreshDescription();

    /**
     * The last programme given to showEventDetails. The delayed runnable loads whichever event is
     * current when it fires, so fast scrolling loads only the last one.
     */
    public EPGModel currentEvent;

    /**
     * The title and time range update at once. The description is cleared and loaded 200 ms later,
     * and each call cancels the previous pending load, so moving across ten programmes within 200
     * ms runs one query. A null event leaves the panel unchanged.
     */
    public final void showEventDetails(EPGModel epgModel) {
        if (epgModel != null) {
            try {
                programmeNameText.setText(epgModel.getProgramme_title());
                descriptionText.setText(""); // Reset description text
                timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
                epgTimeText.setText(String.format("%s - %s",
                        timeFormat.format(epgModel.getStart_time()),
                        timeFormat.format(epgModel.getEnd_time())));
                currentEvent = epgModel;
                // Cancel any pending runnables and schedule a new one with a slight delay
                handler.removeCallbacks(descriptionRunnable);
                handler.postDelayed(descriptionRunnable, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refreshDescription() {
        loadDescription(currentEvent);
    }

    /**
     * Below Android 12 (S) exact alarms need no special access, so the answer is true. From S on,
     * AlarmManager decides, and a missing service is treated as allowed.
     */
    public static boolean canScheduleAlarms(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            final AlarmManager alarmManager = ContextCompat.getSystemService(context, AlarmManager.class);
            return alarmManager == null || alarmManager.canScheduleExactAlarms();
        }
        return true;
    }
}
