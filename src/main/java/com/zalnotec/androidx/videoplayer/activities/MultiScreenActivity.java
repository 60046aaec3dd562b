/*
 * Builds a TV-style multi-view screen: a grid of focusable player frames in a FlowLayout, each
 * hosting a MultiScreenFragment, plus a channel picker in a separate container and a full-screen
 * overlay. After onCreate binds views and reads the connection from the intent, checkMultiSupport
 * must be confirmed (a database check of max connections, or a warning for playlists) before
 * setupScreenLayout creates any frames. Clicking an empty frame opens LiveCategoryFragment for it;
 * channelListener then marks the frame active and replaces its fragment with one carrying the
 * chosen channel. The static currentContainerId and the activeContainerIds list are shared by the
 * picker, the popup menu, the big-screen mode and back handling. Big-screen mode moves a frame's
 * player view into fullScreenLayout and back.
 */
package com.zalnotec.androidx.videoplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.base.BaseActivity;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.fragments.CatchupChannelFragment;
import com.zalnotec.androidx.videoplayer.fragments.LiveCategoryFragment;
import com.zalnotec.androidx.videoplayer.fragments.MultiScreenFragment;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;
import com.zalnotec.androidx.videoplayer.models.XstreamUserInfoModel;
import com.zalnotec.androidx.videoplayer.utils.UtilMethods;
import com.zalnotec.androidx.videoplayer.views.FlowLayout;
import com.zalnotec.androidx.videoplayer.views.WDate;
import com.zalnotec.androidx.videoplayer.views.WDigitalClock;
import com.ultratvneo.purple.player.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimeZone;

import unnamed.Analytics;
import unnamed.AppHelper;
import unnamed.BackgroundTask;
import unnamed.DialogListeners;
import unnamed.DialogUtils;
import unnamed.PopupAdapter;
import unnamed.SessionManager;

public class MultiScreenActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "MultiScreenActivity";
    /**
     * Id of the frame the picker and big-screen mode act on; -1 means none yet. Being static, the
     * value is shared by every instance of this activity in the process.
     */
    public static int currentContainerId = -1;
    /**
     * Frame that last gained focus or was targeted; this class only writes it, in the focus
     * listener, onFlowFragmentClick, showLiveCategoryFragment and onVideoAdded.
     */
    public static int focusedContainerId = -1;
    /**
     * Set to this in onCreate; getActivity returns it and it serves as the Context for dialogs,
     * popups and intents.
     */
    public MultiScreenActivity instance;
    /**
     * Highest frame id handed out so far. addFrameView increments it before use, so a four-frame
     * layout gets ids 1 to 4, used both as view ids and as fragment container ids.
     */
    public int frameCounter = 0;
    public FrameLayout extraFragmentContainer;
    public FragmentManager fragmentManager;
    public FlowLayout flowLayout;
    public PopupWindow popupWindow;
    public FrameLayout fullScreenLayout;
    public FrameLayout parentFullScreenLayout;
    public Fragment currentFragment;
    /**
     * Ids of frames that hold a chosen channel. It decides the popup items and whether a click
     * opens the picker or StandaloneActivity.
     */
    public ArrayList<Integer> activeContainerIds = new ArrayList<>();
    public ConnectionInfoModel connectionInfo;
    /**
     * Frame clicked last; back press gives it focus again before leaving big-screen mode.
     */
    public View lastFocusedView;
    /**
     * Frame whose first child is moved into fullScreenLayout by playOnBigScreen and returned by
     * stopBigScreen.
     */
    public View bigScreenView;
    /**
     * True between playOnBigScreen and stopBigScreen; onBackPressed checks it to decide whether
     * back leaves big-screen mode.
     */
    public boolean isBigScreenPlaying;
    public RelativeLayout infoLayout;
    public ImageView channelLogoView;
    public TextView channelNameView;
    public TextView channelNumberView;
    public LinearLayout epgDetailsLayout;
    public TextView currentEpgNameView;
    public TextView epgDescriptionView;
    public TextView nextEpgNameView;
    public TextView secondNextEpgNameView;
    public TextView noEpgView;
    public TextView currentEpgTimeView;
    public TextView nextEpgTimeView;
    public TextView secondNextEpgTimeView;
    /**
     * Formats EPG start and end times; initData sets its time zone from preferences.
     */
    public SimpleDateFormat timeFormat;
    public WDate dateView;
    public WDigitalClock clockView;
    public ProgressBar epgProgressBar;
    /**
     * Handed to LiveCategoryFragment and CatchupChannelFragment so choosing a group or channel
     * comes back here.
     */
    public DialogListeners.ChannelListener channelListener = new DialogListeners.ChannelListener() {
        @Override
        public void onChannelSelected(LiveChannelWithEpgModel liveChannelWithEpgModel) {
            // Picker fragments are removed first so the chosen channel's frame is visible again.
            hideExtraFragmentOf(MultiScreenActivity.this);
            // The contains check keeps one entry per frame; stop media removes only the first
            // matching Integer, so a duplicate would leave the frame counted as active.
            if (!getActiveContainerIds(MultiScreenActivity.this).contains(Integer.valueOf(currentContainerId))) {
                getActiveContainerIds(MultiScreenActivity.this).add(Integer.valueOf(currentContainerId));
            }
            // No view has id -1, so a fragment is placed only when a real frame was targeted.
            if (currentContainerId != -1) {
                showMultiScreenFragmentOf(MultiScreenActivity.this, currentContainerId, liveChannelWithEpgModel);
            }
        }

        @Override
        public void onGroupSelected(String categoryName) {
            // The group's channel list is added on top of the category list in the extra
            // container, not in place of it; onBackPressed returns to the category list when this
            // fragment is current.
            FragmentTransaction transaction = getFragmentMgr(MultiScreenActivity.this).beginTransaction();
            setCurrentFragment(MultiScreenActivity.this, CatchupChannelFragment.newInstance(connectionInfo, categoryName, channelListener));
            transaction.add(R.id.extra_fragment_container, getCurrentFragment(MultiScreenActivity.this), getCurrentFragment(MultiScreenActivity.this).getClass().getName());
            transaction.commit();
        }

    };

    /**
     * Static forwarders and accessors let the anonymous listeners below reach instance members
     * through an explicit activity argument.
     */
    public static void addFrameViewOf(MultiScreenActivity activity) {
        activity.addFrameView();
    }

    public static void hideExtraFragmentOf(MultiScreenActivity activity) {
        activity.hideExtraFragment();
    }

    public static Fragment showMultiScreenFragmentOf(
            MultiScreenActivity activity,
            int frameViewId,
            LiveChannelWithEpgModel liveChannelWithEpgModel
    ) {
        return activity.showMultiScreenFragment(frameViewId, liveChannelWithEpgModel);
    }

    public static void showPopupMenuFor(
            MultiScreenActivity activity,
            View view,
            int currentContainerId) {
        activity.showPopupMenu(view, currentContainerId);
    }

    public static MultiScreenActivity getActivity(MultiScreenActivity activity) {
        return activity.instance;
    }

    public static Fragment getCurrentFragment(MultiScreenActivity activity) {
        return activity.currentFragment;
    }

    public static FragmentManager getFragmentMgr(MultiScreenActivity activity) {
        return activity.fragmentManager;
    }

    public static void setupScreenLayoutOf(MultiScreenActivity activity) {
        activity.setupScreenLayout();
    }

    public static void setCurrentFragment(MultiScreenActivity activity, Fragment fragment) {
        activity.currentFragment = fragment;
    }

    public static RelativeLayout getInfoLayout(MultiScreenActivity activity) {
        return activity.infoLayout;
    }

    public static FlowLayout getFlowLayout(MultiScreenActivity activity) {
        return activity.flowLayout;
    }

    /**
     * Raw list of Integer ids; callers add and test Integer.valueOf values.
     */
    public static ArrayList getActiveContainerIds(MultiScreenActivity activity) {
        return activity.activeContainerIds;
    }

    public static PopupWindow getPopupWindow(MultiScreenActivity activity) {
        return activity.popupWindow;
    }

    public static void onFlowFragmentClickOf(MultiScreenActivity activity, int containerId) {
        activity.onFlowFragmentClick(containerId);
    }

    public static void setLastFocusedView(MultiScreenActivity multiScreenActivity , View view) {
        multiScreenActivity.lastFocusedView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_screen);
        instance = this;
        UtilMethods.applyTheme(this);
        bindViews();
        initData();
        Analytics.getInstance().logEvent("ACTIVITY ", "Multi-Screen");
    }

    /**
     * Only the full-screen layer and the info overlay get this activity as click listener; each
     * player frame gets its own listeners in createFrameView.
     */
    private void bindViews() {
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        extraFragmentContainer = (FrameLayout) findViewById(R.id.extra_fragment_container);
        fullScreenLayout = (FrameLayout) findViewById(R.id.full_screen_layout);
        parentFullScreenLayout = (FrameLayout) findViewById(R.id.parent_full_screen_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);

        dateView = (WDate) findViewById(R.id.live_date);
        clockView = (WDigitalClock) findViewById(R.id.live_clock);
        channelNameView = (TextView) findViewById(R.id.live_classic_channel_name);
        channelNumberView = (TextView) findViewById(R.id.live_full_channel_no);
        channelLogoView = (ImageView) findViewById(R.id.live_full_channel_logo);
        epgDetailsLayout = (LinearLayout) findViewById(R.id.ll_epg_details);
        currentEpgTimeView = (TextView) findViewById(R.id.live_classic_current_epg_time);
        currentEpgNameView = (TextView) findViewById(R.id.live_classic_current_epg_name);
        epgDescriptionView = (TextView) findViewById(R.id.live_classic_current_epg_description);
        epgProgressBar = (ProgressBar) findViewById(R.id.live_classic_epg_progress);
        nextEpgTimeView = (TextView) findViewById(R.id.live_classic_next_epg_time);
        nextEpgNameView = (TextView) findViewById(R.id.live_classic_next_epg_name);
        secondNextEpgTimeView = (TextView) findViewById(R.id.live_classic_sec_next_epg_time);
        secondNextEpgNameView = (TextView) findViewById(R.id.live_classic_sec_next_epg_name);
        noEpgView = (TextView) findViewById(R.id.live_classic_no_epg);

        fullScreenLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    /**
     * Order matters: the fragment manager and connectionInfo must exist before checkMultiSupport,
     * whose callbacks create frames and fragments. The "connectionInfoModel" extra key is also
     * used when restarting this activity and starting StandaloneActivity.
     */
    private void initData() {
        timeFormat = AppHelper.getTimeFormat(instance);
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
        fragmentManager = getSupportFragmentManager();
        connectionInfo = (ConnectionInfoModel) getIntent().getParcelableExtra("connectionInfoModel");
        checkMultiSupport();
    }

    /**
     * portal and onestream connections go through checkMaxConnections; playlist connections get a
     * warning dialog whose confirmation builds the layout. Any other type, or a null connection,
     * creates no frames at all.
     */
    public final void checkMultiSupport() {
        if (connectionInfo != null) {
            if (connectionInfo.getType().equalsIgnoreCase("portal")
                    || connectionInfo.getType().equalsIgnoreCase("onestream")) {
                new StringBuilder().append("showMultiInstructionDialog: 2").append(connectionInfo.toString());
                checkMaxConnections();
            } else if (connectionInfo.getType().equalsIgnoreCase("playlist")) {
                DialogUtils.showConfirmDialog(instance,
                        "Please make sure your playlist supports multiple request at a time.",
                        () -> {
                            setupScreenLayout();
                        });
                return;
            }
        }
    }

    /**
     * Frames are focusable so a D-pad can move between them. Click opens the picker or player,
     * long click opens the popup menu, and focus changes are passed to the fragment in that frame.
     */
    public final View createFrameView(final int viewId) {
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundResource(R.drawable.bg_multi_player);
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setId(viewId);
        frameLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                new StringBuilder().append("onClick: frameLayout ").append(frameLayout.getId());
                lastFocusedView = frameLayout;
                onFlowFragmentClickOf(MultiScreenActivity.this, viewId);
            }
        });

        frameLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                showPopupMenuFor(MultiScreenActivity.this, view, viewId);
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

        frameLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                // Lookup by viewId works because showMultiScreenFragment always replaces into the
                // frame's own id as container.
                Fragment fragment = getFragmentMgr(MultiScreenActivity.this).findFragmentById(viewId);
                if (fragment instanceof MultiScreenFragment) {
                    if (hasFocus) {
                        focusedContainerId = viewId;
                        ((MultiScreenFragment) fragment).onFocusGained();
                    } else {
                        ((MultiScreenFragment) fragment).onFocusLost();
                    }
                }
            }
        });

        return frameLayout;
    }

    @SuppressLint({"StaticFieldLeak"})
    public final void checkMaxConnections() {
        new BackgroundTask<Void, Void>() {
            public XstreamUserInfoModel xstreamUserInfoModel;

            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (this.xstreamUserInfoModel != null && this.xstreamUserInfoModel.getMax_connection() != null) {
                    DialogUtils.showConfirmDialog(getActivity(MultiScreenActivity.this), getActivity(MultiScreenActivity.this).getString(R.string.multiscreen_popup_msg, xstreamUserInfoModel.getMax_connection(), xstreamUserInfoModel.getMax_connection()), new DialogListeners.SimpleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            setupScreenLayoutOf(MultiScreenActivity.this);
                        }
                    });
                } else if (xstreamUserInfoModel != null) {
                    new StringBuilder().append("onPostExecute: xstreamUserInfoModel is not null ").append(xstreamUserInfoModel.toString());
                }
            }

            public Void doInBackground(Void... voids) {
                // The remote config decides whether user info is keyed by the parent profile id or
                // by this connection's own uid.
                if (AppHelper.usesParentProfile(MultiScreenActivity.this.remoteConfig)) {
                    this.xstreamUserInfoModel = AppDatabase.getInstance(getActivity(MultiScreenActivity.this)).getXstreamUserInfo(connectionInfo.getParent_profile_id());
                    return null;
                }
                this.xstreamUserInfoModel = AppDatabase.getInstance(getActivity(MultiScreenActivity.this)).getXstreamUserInfo(connectionInfo.getUid());
                return null;
            }
        }.execute();

    }

    /**
     * Three outcomes: an active frame with media opens StandaloneActivity with its channel and
     * connection; an active frame without media only takes focus; an inactive frame opens the
     * channel picker for itself.
     */
    public final void onFlowFragmentClick(int currentContainerId) {
        if (activeContainerIds.contains(Integer.valueOf(currentContainerId))) {
            focusedContainerId = currentContainerId;
            MultiScreenFragment multiScreenFragment = (MultiScreenFragment) fragmentManager.findFragmentById(currentContainerId);
            if (!multiScreenFragment.hasMedia()) {
                findViewById(currentContainerId).requestFocus();
                multiScreenFragment.onFocusGained();
                return;
            }
            instance.startActivity(new Intent(instance, StandaloneActivity.class)
                    .putExtra("liveChannelWithEpgModel", multiScreenFragment.getChannelModel())
                    .putExtra("connectionInfoModel", instance.connectionInfo));
            return;
        }
        showLiveCategoryFragment(currentContainerId);
    }

    /**
     * Reverses playOnBigScreen: the single view held by fullScreenLayout goes back into the frame,
     * the full-screen parent is hidden along with the info overlay, and the current frame's
     * fragment is told via exitBigScreen. Nothing happens before a frame has been set as
     * bigScreenView.
     */
    public final void stopBigScreen() {
        if (bigScreenView != null) {
            View view = this.fullScreenLayout.getChildAt(0);
            this.fullScreenLayout.removeAllViews();
            ((ViewGroup) bigScreenView).addView(view);
            parentFullScreenLayout.setVisibility(View.GONE);
            this.isBigScreenPlaying = false;
            Fragment fragment = this.fragmentManager.findFragmentById(currentContainerId);
            UtilMethods.logDebug("multi1234_ff", String.valueOf(fragment));
            infoLayout.setVisibility(View.GONE);
            if (fragment instanceof MultiScreenFragment) {
                ((MultiScreenFragment) fragment).exitBigScreen();
            }
        }
    }

    /**
     * Tapping the full-screen layer shows the channel overlay for 5 seconds; tapping the overlay
     * hides it at once and returns focus to the player layer.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.full_screen_layout) {
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.requestFocus();
            // The delayed hide is never cancelled, so an earlier timer can hide an overlay shown
            // again later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInfoLayout(MultiScreenActivity.this).setVisibility(View.GONE);
                }
            }, 5000L);
        } else if (viewId == R.id.rl_info) {
            infoLayout.setVisibility(View.GONE);
            fullScreenLayout.requestFocus();
        }
    }

    /**
     * Moves the frame's first child, the player view, into fullScreenLayout and shows the
     * full-screen parent, then tells the current frame's fragment via enterBigScreen. The frame is
     * emptied before addView for the same single-parent rule as in stopBigScreen.
     */
    public final void playOnBigScreen() {
        if (this.bigScreenView != null) {
            if (this.fullScreenLayout != null) {
                // Clears any view left from an earlier big-screen session so only one player sits
                // in the layer.
                this.fullScreenLayout.removeAllViews();
            }
            View playerView = ((ViewGroup) bigScreenView).getChildAt(0);
            new StringBuilder().append("playOnBigScreen: ").append(((ViewGroup) bigScreenView).getChildCount());
            ((ViewGroup) bigScreenView).removeAllViews();
            parentFullScreenLayout.setVisibility(View.VISIBLE);
            if (playerView != null) {
                this.fullScreenLayout.addView(playerView);
            }
            this.isBigScreenPlaying = true;
            Fragment fragment = this.fragmentManager.findFragmentById(currentContainerId);
            UtilMethods.logDebug("multi1234_ff", String.valueOf(fragment));
            UtilMethods.logDebug("multi1234_playOnBigScreen", "playOnBigScreen");
            if (fragment instanceof MultiScreenFragment) {
                ((MultiScreenFragment) fragment).enterBigScreen();
            }
        }
    }

    /**
     * currentFragment is cleared so onBackPressed and onKeyDown stop treating the picker as shown.
     */
    public final void hideExtraFragment() {
        this.extraFragmentContainer.setVisibility(View.GONE);
        this.extraFragmentContainer.removeAllViews();
        removeExtraFragments();
        this.currentFragment = null;
    }

    /**
     * Removes every fragment whose container is the extra container, which covers both the
     * category list and a group list stacked on it.
     */
    private void removeExtraFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.getId() == R.id.extra_fragment_container) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * Uses a layout dialog when preferences ask for one, otherwise the stored layout type. Both
     * paths map TWO to 2 frames, THREE_A or THREE_B to 3, FOUR_A or FOUR_B to 4, SIX to 6 and
     * anything else to 0, then add that many frames and pass the type to the FlowLayout.
     */
    public final void setupScreenLayout() {
        int layoutSize = 0;
        if (MyApplication.getInstance().getPrefManager().shouldAskLayout()) {
            DialogUtils.showLayoutDialog(instance, new DialogListeners.LayoutListener() {
                @Override
                public void onLayoutSelected(int layoutType) {
                    UtilMethods.logDebug("multi1231_layoutType", String.valueOf(layoutType));
                    // number of player frames for the chosen layout
                    int screenCount = layoutType == FlowLayout.LAYOUT_TWO ? 2 : (layoutType == FlowLayout.LAYOUT_FOUR_A || layoutType == FlowLayout.LAYOUT_FOUR_B) ? 4 : (layoutType == FlowLayout.LAYOUT_THREE_A || layoutType == FlowLayout.LAYOUT_THREE_B) ? 3 : layoutType == FlowLayout.LAYOUT_SIX ? 6 : 0;
                    UtilMethods.logDebug("multi1231_screenCount", String.valueOf(screenCount));
                    Analytics.trackScreen("MULTISCREEN SCREEN COUNT:" + screenCount, getActivity(MultiScreenActivity.this));
                    // For example LAYOUT_SIX on a fresh screen adds frames with ids 1 to 6, each
                    // with an empty fragment.
                    for (int i = 0; i < screenCount; i++) {
                        addFrameViewOf(MultiScreenActivity.this);
                    }
                    getFlowLayout(MultiScreenActivity.this).setCurrentLayoutType(layoutType);
                }
            });
        } else {

            // The stored type is read again for each comparison; the result matches the dialog
            // path's mapping.
            if (MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_TWO) {
                layoutSize = 2;
            } else if (MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_FOUR_A ||
                    MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_FOUR_B) {
                layoutSize = 4;

            } else if (MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_THREE_A ||
                    MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_THREE_B) {
                layoutSize = 3;

            } else if (MyApplication.getInstance().getPrefManager().getLayoutType() == FlowLayout.LAYOUT_SIX) {
                layoutSize = 6;
            }

            int screenCount = layoutSize;
            UtilMethods.logDebug("multi1231_screenCount", String.valueOf(screenCount));
            Analytics.trackScreen("MULTISCREEN SCREEN COUNT:" + screenCount, instance);

            for (int i = 0; i < screenCount; i++) {
                addFrameView();
            }
            getFlowLayout(MultiScreenActivity.this).setCurrentLayoutType(MyApplication.getInstance().getPrefManager().getLayoutType());
        }
    }

    public final void addFrameView() {
        // Ids are never reused while the activity lives; stopping media keeps the frame and its
        // id.
        frameCounter++;
        flowLayout.addView(createFrameView(frameCounter), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every new frame starts with a MultiScreenFragment that has no channel, which is why the
        // id is not in activeContainerIds. The frame must be in the layout first: the fragment
        // manager looks its container up by id.
        showMultiScreenFragmentOf(MultiScreenActivity.this, frameCounter, null);
    }

    /**
     * Records the target frame in both static ids, replaces any earlier picker fragments so only
     * one category list exists, and adds a LiveCategoryFragment with "multi_screen" and
     * channelListener.
     */
    public void showLiveCategoryFragment(int containerId) {
        currentContainerId = containerId;
        focusedContainerId = containerId;
        extraFragmentContainer.setVisibility(View.VISIBLE);
        removeExtraFragments();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        currentFragment = LiveCategoryFragment.newInstance(connectionInfo, "multi_screen", channelListener, false);
        ft.add(R.id.extra_fragment_container, currentFragment, currentFragment.getClass().getName());
        ft.commit();
    }

    public final Fragment showMultiScreenFragment(int containerId, LiveChannelWithEpgModel liveChannelWithEpgModel) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Random value from 2 to 10 passed to the fragment factory.
        int randomId = new Random().nextInt(9) + 2;

        // The fragment's long press and click are routed to the same handlers as the frame's own
        // listeners.
        Fragment multiScreenFragment = MultiScreenFragment.newInstance(containerId, liveChannelWithEpgModel, new MultiScreenFragment.ScreenListener() {
            @Override
            public void onLongPress(View view, int frameViewId) {
                showPopupMenu(view, frameViewId);
            }

            @Override
            public void onClick(int frameViewId) {
                onFlowFragmentClick(frameViewId);
            }
        }, randomId);

        // The empty tag means lookups always go by container id. commitNow makes the fragment
        // findable as soon as this returns. Replacing removes the frame's previous fragment, so
        // its player stops when the media is changed or stopped.
        ft.replace(containerId, multiScreenFragment, "");
        ft.commitNow();
        return multiScreenFragment;
    }

    /**
     * Makes the given frame current, moves its player to big-screen mode and shows its channel
     * details for 5 seconds. bigScreenView must be set before playOnBigScreen, which does nothing
     * while it is null.
     */
    public final void onVideoAdded(int containerId) {
        UtilMethods.logDebug("multu123__", "videoAddedViewId");
        currentContainerId = containerId;
        focusedContainerId = containerId;
        bigScreenView = findViewById(containerId);
        UtilMethods.logDebug("multu123__", String.valueOf(bigScreenView));

        playOnBigScreen();
        Fragment fragment = fragmentManager.findFragmentById(currentContainerId);
        UtilMethods.logDebug("multi1234_ff", String.valueOf(fragment));
        if (fragment instanceof MultiScreenFragment) {
            // The overlay is filled from the fragment's channelModel field; a null model leaves
            // the previous text in place.
            updateChannelInfo(((MultiScreenFragment) fragment).channelModel);
            infoLayout.setVisibility(View.VISIBLE);
            infoLayout.requestFocus();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getInfoLayout(MultiScreenActivity.this).setVisibility(View.GONE);
                }
            }, 5000L);
        }
    }

    /**
     * Kept as a separate entry point; all work happens in showPopupMenuAt.
     */
    public final void showPopupMenu(View anchorView, int containerId) {
        showPopupMenuAt(anchorView, containerId);
    }

    /**
     * Any open popup is dismissed first so only one is shown. An active frame gets five items
     * (full screen, change media, stop media, aspect ratio, close), an inactive one gets two (add
     * media, close).
     */
    public final void showPopupMenuAt(final View anchorView, final int containerId) {
        if (popupWindow != null)
            popupWindow.dismiss();

        View popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_popup, null);
        final RecyclerView recyclerView = (RecyclerView) popupView.findViewById(R.id.recycler_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(instance));
        // The popup is focusable so D-pad keys go to its list while it is open.
        this.popupWindow = new PopupWindow(popupView, (int) instance.getResources().getDimension(R.dimen.popup_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ArrayList<String> items = new ArrayList<>();

        if (this.activeContainerIds.contains(containerId)) {
            items.add(instance.getString(R.string.multi_do_full_screen));
            items.add(instance.getString(R.string.multi_change_media));
            items.add(instance.getString(R.string.multi_stop_media));
            items.add(instance.getString(R.string.change_aspect_ratio));
        } else {
            items.add(instance.getString(R.string.multi_add_media));
        }
        items.add(instance.getString(R.string.popup_close));

        recyclerView.setAdapter(new PopupAdapter(instance, items, new PopupAdapter.OnPopupItemClickListener() {
            public void onItemClick(PopupAdapter.ViewHolder popupViewHolder, int position) {
                // Items are matched by their text rather than position because the list differs
                // between active and inactive frames; close matches no branch and only dismisses.
                String selected = items.get(position);

                if (selected.equals(getActivity(MultiScreenActivity.this).getString(R.string.multi_add_media))) {
                    showLiveCategoryFragment(containerId);

                } else if (selected.equals(getActivity(MultiScreenActivity.this).getString(R.string.multi_change_media))) {
                    showLiveCategoryFragment(containerId);

                } else if (selected.equals(getActivity(MultiScreenActivity.this).getString(R.string.change_aspect_ratio))) {
                    Fragment fragment = getFragmentMgr(MultiScreenActivity.this).findFragmentById(containerId);
                    if (fragment != null) ((MultiScreenFragment) fragment).toggleAspectRatio();

                } else if (selected.equals(getActivity(MultiScreenActivity.this).getString(R.string.multi_stop_media))) {
                    // The id is removed first so the frame counts as empty, then an empty fragment
                    // replaces the playing one.
                    activeContainerIds.remove(Integer.valueOf(containerId));
                    showMultiScreenFragmentOf(MultiScreenActivity.this, containerId, null);

                } else if (selected.equals(getActivity(MultiScreenActivity.this).getString(R.string.multi_do_full_screen))) {
                    Fragment fragment = getFragmentMgr(MultiScreenActivity.this).findFragmentById(containerId);
                    getActivity(MultiScreenActivity.this).startActivity(new Intent(getActivity(MultiScreenActivity.this), StandaloneActivity.class)
                            .putExtra("liveChannelWithEpgModel", ((MultiScreenFragment) fragment).getChannelModel())
                            .putExtra("connectionInfoModel", getActivity(MultiScreenActivity.this).connectionInfo));
                }
                getPopupWindow(MultiScreenActivity.this).dismiss();
            }
        }));

        if (popupWindow != null && anchorView != null) {
            // Offsets 100 px right and half the anchor's height up: for a 300 px tall frame the
            // popup opens 150 px above the frame's bottom edge, at its vertical middle.
            popupWindow.showAsDropDown(anchorView, 100, -(anchorView.getHeight()/2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back is handled in priority order: group list, category list, info overlay, big-screen mode,
     * then the exit dialog.
     */
    public void onBackPressed() {
        if (currentFragment instanceof CatchupChannelFragment) {
            // Going back from a group list rebuilds the category list for the same frame, since
            // showLiveCategoryFragment removes both stacked fragments.
            showLiveCategoryFragment(currentContainerId);
        } else if (currentFragment instanceof LiveCategoryFragment) {
            hideExtraFragment();
        } else if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            fullScreenLayout.requestFocus();
        } else if (isBigScreenPlaying) {
            if (lastFocusedView != null) {
                lastFocusedView.requestFocus();
            }
            stopBigScreen();
        } else {
            showExitDialog();
        }
    }

    /**
     * onExit finishes the activity; onConfirm starts a new instance with the same connection and
     * finishes this one, so the layout is built again from checkMultiSupport.
     */
    public final void showExitDialog() {
        DialogUtils.showExitDialog(instance, new DialogListeners.ExitListener() {
            public void onExit() {
                MultiScreenActivity.this.finish();
            }

            public void onConfirm() {
                Intent intent = new Intent(MultiScreenActivity.getActivity(MultiScreenActivity.this), MultiScreenActivity.class);
                intent.putExtra("connectionInfoModel", MultiScreenActivity.this.connectionInfo);
                MultiScreenActivity.this.startActivity(intent);
                MultiScreenActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        UtilMethods.logDebug("click123_", String.valueOf(currentFragment));
        if ((currentFragment instanceof LiveCategoryFragment) && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
            if (((LiveCategoryFragment) currentFragment).contentView.getVisibility() == View.VISIBLE) {
                UtilMethods.logDebug("click123_", "onKeyDown");
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the overlay with the channel's name, number and logo and up to three EPG entries; a
     * null model leaves it unchanged.
     */
    private void updateChannelInfo(LiveChannelWithEpgModel liveChannelWithEpgModel) {
        if (liveChannelWithEpgModel != null) {
            LiveChannelModel liveTVModel = liveChannelWithEpgModel.getLiveTVModel();
            channelNameView.setText(liveTVModel.getName());
            channelNameView.setSelected(true);
            // The int cast drops any fractional part of getNum before display.
            channelNumberView.setText(String.valueOf((int) liveTVModel.getNum()));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_smart_tv_svg);
            requestOptions.error(R.drawable.ic_smart_tv_svg);
            // The TV icon appears while the logo loads and also when loading fails.
            Glide.with(instance).load(liveTVModel.getStream_icon()).apply(requestOptions).into(channelLogoView);

            // A null or empty EPG list shows only the "no EPG" text.
            if (liveChannelWithEpgModel.getEpg_list() == null || liveChannelWithEpgModel.getEpg_list().size() <= 0) {
                noEpgView.setVisibility(View.VISIBLE);
                epgDetailsLayout.setVisibility(View.GONE);
                return;
            }

            noEpgView.setVisibility(View.GONE);
            epgDetailsLayout.setVisibility(View.VISIBLE);
            // Next slots are cleared first so text from an earlier channel does not stay when
            // fewer than three entries remain.
            nextEpgNameView.setText("");
            nextEpgTimeView.setText("");
            secondNextEpgNameView.setText("");
            secondNextEpgTimeView.setText("");
            boolean epgAvailable = false;
            int epgIndex = 0;

            // fill the current and the next two programmes that have not ended yet
            for (int i = 0; i < liveChannelWithEpgModel.getEpg_list().size(); i++) {
                EPGModel epgModel = liveChannelWithEpgModel.getEpg_list().get(i);

                if (epgModel.getEnd_time() > System.currentTimeMillis()) {
                    if (epgIndex == 0) {
                        epgIndex++;
                        epgAvailable = true;
                        currentEpgNameView.setText(epgModel.getProgramme_title());
                        epgDescriptionView.setText(epgModel.getProgramme_desc());
                        currentEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgModel.getStart_time()),timeFormat.format(epgModel.getEnd_time())));
                        // Times are in milliseconds. For a programme from 10:00 to 11:00 viewed at
                        // 10:15, max is 3,600,000 and progress 900,000, a quarter of the bar.
                        long startTime = epgModel.getStart_time();
                        long duration = epgModel.getEnd_time() - startTime;
                        long elapsed = System.currentTimeMillis() - startTime;
                        epgProgressBar.setMax((int) duration);
                        epgProgressBar.setProgress((int) elapsed);

                    } else if (epgIndex == 1) {
                        epgIndex++;
                        epgAvailable = true;
                        nextEpgNameView.setText(epgModel.getProgramme_title());
                        nextEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgModel.getStart_time()), timeFormat.format(epgModel.getEnd_time())));
                    }
                    else if (epgIndex == 2) {
                        epgAvailable = true;
                        secondNextEpgNameView.setText(epgModel.getProgramme_title());
                        secondNextEpgTimeView.setText(String.format("%s - %s", timeFormat.format(epgModel.getStart_time()), timeFormat.format(epgModel.getEnd_time())));
                        break;
                    }
                }
            }
            // Every entry has ended, so the panel falls back to the "no EPG" view and clears all
            // slots.
            if (!epgAvailable) {
                currentEpgNameView.setText("");
                epgDescriptionView.setText("");
                currentEpgTimeView.setText("");
                nextEpgNameView.setText("");
                nextEpgTimeView.setText("");
                secondNextEpgNameView.setText("");
                secondNextEpgTimeView.setText("");
                noEpgView.setVisibility(View.VISIBLE);
                epgDetailsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session is registered here and unregistered in onStop, and the analytics session is
        // opened and closed in the same pair of callbacks.
        SessionManager.getInstance().register(this);
        Analytics.getInstance().startSession();
    }

    @Override
    public void onStop() {
        super.onStop();
        SessionManager.getInstance().unregister();
        Analytics.getInstance().endSession("Multiscreen", "EXO");
    }
}
