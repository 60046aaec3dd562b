package com.zalnotec.androidx.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import unnamed.RequestNames;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class PrefManager {

    private static final String PREF_NAME = "app_prefs";
    private static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";
    private static final String KEY_MASSIVE_SHOWN = "massive_shown";
    private static final String KEY_CONSENT_GIVEN = "consent_given";
    private static final String KEY_ONBOARDING_COMPLETED = "onboarding_completed";
    private static final String KEY_REMOTE_CONFIG = "remote_config";
    private static final String KEY_PARENTAL_PIN = "parental_pin";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_NOTIFICATION_JSON = "notification_json";
    private static final String KEY_RECORDING_PATH = "recording_path";
    private static final String KEY_TIME_ZONE = "time_zone";
    private static final String KEY_MOVIE_FETCH_DATE = "movie_fetch_date";
    private static final String KEY_SERIES_FETCH_DATE = "series_fetch_date";
    private static final String KEY_LIVE_FETCH_DATE = "live_fetch_date";
    private static final String KEY_EPG_FETCH_DATE = "epg_fetch_date";
    private static final String KEY_247_FETCH_DATE = "channels247_fetch_date";
    private static final String KEY_MOVIE_PLAYER = "movie_player";
    private static final String KEY_SERIES_PLAYER = "series_player";
    private static final String KEY_DEFAULT_PLAYER = "default_player";
    private static final String KEY_SHOW_NETWORK_SPEED = "show_network_speed";
    private static final String KEY_ASPECT_RATIO = "aspect_ratio_enabled";
    private static final String KEY_SORT_TYPE = "sort_type";
    private static final String KEY_MOVIE_FILTER = "movie_filter";
    private static final String KEY_SERIES_FILTER = "series_filter";
    private static final String KEY_LIVE_FILTER = "live_filter";
    private static final String KEY_RELOAD_REQUIRED = "reload_required";
    private static final String KEY_ARCHIVE_MODE = "archive_mode";
    private static final String KEY_EPG_LOADED = "epg_loaded";
    private static final String KEY_EPG_PREVIEW = "epg_preview";
    private static final String KEY_OLD_EPG_LAYOUT = "old_epg_layout";
    private static final String KEY_SORTED_CHANNEL_LIST = "sorted_channel_list";
    private static final String KEY_CUSTOM_CHANNEL_ORDER = "custom_channel_order";
    private static final String KEY_SETTINGS_HIDDEN = "settings_hidden";
    private static final String KEY_AD_ENABLED = "ad_enabled";
    private static final String KEY_PURCHASED = "purchased";
    private static final String KEY_PURCHASE_MESSAGE = "purchase_message";
    private static final String KEY_LAYOUT_TYPE = "multiscreen_layout_type";
    private static final String KEY_ASK_LAYOUT = "multiscreen_ask_layout";
    private static final String KEY_FORMAT = "stream_format";
    private static final String KEY_FORMAT_SET = "stream_format_set";
    private static final String KEY_REFRESH_LIVE = "refresh_live";
    private static final String KEY_REFRESH_ALL = "refresh_all";
    private static final String KEY_LIVE_AUTO_REFRESH = "live_auto_refresh";
    private static final String KEY_MOVIE_AUTO_REFRESH = "movie_auto_refresh";
    private static final String KEY_SERIES_AUTO_REFRESH = "series_auto_refresh";
    private static final String KEY_EPG_AUTO_REFRESH = "epg_auto_refresh";
    private static final String KEY_247_AUTO_REFRESH = "channels247_auto_refresh";
    private static final String KEY_MOVIE_FULL_REFRESH = "movie_full_refresh_pending";
    private static final String KEY_SERIES_FULL_REFRESH = "series_full_refresh_pending";
    private static final String KEY_LIVE_ARCHIVE_PENDING = "live_archive_pending";
    private static final String KEY_MOVIE_ARCHIVE_PENDING = "movie_archive_pending";
    private static final String KEY_SERIES_ARCHIVE_PENDING = "series_archive_pending";
    private static final String KEY_DASHBOARD_THEME = "dashboard_theme";

    /** The dashboard shown when none was chosen. */
    public static final String DEFAULT_DASHBOARD_THEME = "purple";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    private void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    private String get(String key) {
        return pref.getString(key, "");
    }

    private void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    // ---- first-run gates

    public boolean isPrivacyAccepted() {
        return get(KEY_PRIVACY_ACCEPTED, false);
    }

    public void setPrivacyAccepted(boolean accepted) {
        put(KEY_PRIVACY_ACCEPTED, accepted);
    }

    public boolean isMassiveShown() {
        return get(KEY_MASSIVE_SHOWN, false);
    }

    public void setMassiveShown(boolean shown) {
        put(KEY_MASSIVE_SHOWN, shown);
    }

    public boolean isConsentGiven() {
        return get(KEY_CONSENT_GIVEN, false);
    }

    public void setConsentGiven(boolean given) {
        put(KEY_CONSENT_GIVEN, given);
    }

    public boolean isOnboardingCompleted() {
        return get(KEY_ONBOARDING_COMPLETED, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        put(KEY_ONBOARDING_COMPLETED, completed);
    }

    /**
     * The stored remote config, or null when none was stored.
     */
    public RemoteConfigModel getRemoteConfig() {
        String json = pref.getString(KEY_REMOTE_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, RemoteConfigModel.class);
    }

    // ---- dashboard

    /**
     * The dashboard theme shown: one of purple, m3u_purple, four ... eighteen, nine, mastermind,
     * teqiq (named after the dashboard layouts).
     */
    public String getDashboardTheme() {
        return pref.getString(KEY_DASHBOARD_THEME, DEFAULT_DASHBOARD_THEME);
    }

    public void setDashboardTheme(String theme) {
        put(KEY_DASHBOARD_THEME, theme);
    }

    /** The provider/app name the dashboards compare with the product name ("" when unset). */
    public String getAppName() {
        return get(KEY_APP_NAME);
    }

    /** The latest notification (ModelNotifications JSON) for the dashboard ticker ("" when none). */
    public String getNotificationJson() {
        return get(KEY_NOTIFICATION_JSON);
    }

    public void setNotificationJson(String json) {
        put(KEY_NOTIFICATION_JSON, json);
    }

    /** Where recordings are saved: a file path or a storage tree URI ("" when none chosen). */
    public String getRecordingPath() {
        return get(KEY_RECORDING_PATH);
    }

    /** The time zone ID guide times are shown in (the device's when none was chosen). */
    public String getTimeZone() {
        return pref.getString(KEY_TIME_ZONE, java.util.TimeZone.getDefault().getID());
    }

    // ---- data refresh dates ("dd-MMM-yyyy" of the last download, "" before the first)

    public String getMovieFetchDate() {
        return get(KEY_MOVIE_FETCH_DATE);
    }

    public void setMovieFetchDate(String date) {
        put(KEY_MOVIE_FETCH_DATE, date);
    }

    public String getSeriesFetchDate() {
        return get(KEY_SERIES_FETCH_DATE);
    }

    public void setSeriesFetchDate(String date) {
        put(KEY_SERIES_FETCH_DATE, date);
    }

    public String getLiveLastRefreshDate() {
        return get(KEY_LIVE_FETCH_DATE);
    }

    public void setLiveLastRefreshDate(String date) {
        put(KEY_LIVE_FETCH_DATE, date);
    }

    public String getEpgLastRefreshDate() {
        return get(KEY_EPG_FETCH_DATE);
    }

    public void setEpgLastRefreshDate(String date) {
        put(KEY_EPG_FETCH_DATE, date);
    }

    public String getChannels247LastRefreshDate() {
        return get(KEY_247_FETCH_DATE);
    }

    public void setChannels247LastRefreshDate(String date) {
        put(KEY_247_FETCH_DATE, date);
    }

    public boolean isLiveAutoRefresh() {
        return get(KEY_LIVE_AUTO_REFRESH, false);
    }

    public boolean isMovieAutoRefresh() {
        return get(KEY_MOVIE_AUTO_REFRESH, false);
    }

    public boolean isSeriesAutoRefresh() {
        return get(KEY_SERIES_AUTO_REFRESH, false);
    }

    public boolean isEpgAutoRefresh() {
        return get(KEY_EPG_AUTO_REFRESH, false);
    }

    public boolean isChannels247AutoRefresh() {
        return get(KEY_247_AUTO_REFRESH, false);
    }

    public boolean isMovieFullRefreshPending() {
        return get(KEY_MOVIE_FULL_REFRESH, false);
    }

    public void setMovieFullRefreshPending(boolean pending) {
        put(KEY_MOVIE_FULL_REFRESH, pending);
    }

    public boolean isSeriesFullRefreshPending() {
        return get(KEY_SERIES_FULL_REFRESH, false);
    }

    public void setSeriesFullRefreshPending(boolean pending) {
        put(KEY_SERIES_FULL_REFRESH, pending);
    }

    /** Set by the refresh page's "All" (with setRefreshAll); a full download clears it. */
    public void setRefreshLive(boolean refresh) {
        put(KEY_REFRESH_LIVE, refresh);
    }

    /** Set by the refresh page's "All": the next refresh reloads every kind of data. */
    public boolean isRefreshAll() {
        return get(KEY_REFRESH_ALL, false);
    }

    public void setRefreshAll(boolean refresh) {
        put(KEY_REFRESH_ALL, refresh);
    }

    // ---- "archive categories" prompt after a download

    public boolean isLiveArchivePending() {
        return get(KEY_LIVE_ARCHIVE_PENDING, false);
    }

    public void setLiveArchivePending(boolean pending) {
        put(KEY_LIVE_ARCHIVE_PENDING, pending);
    }

    public boolean isMovieArchivePending() {
        return get(KEY_MOVIE_ARCHIVE_PENDING, false);
    }

    public void setMovieArchivePending(boolean pending) {
        put(KEY_MOVIE_ARCHIVE_PENDING, pending);
    }

    public boolean isSeriesArchivePending() {
        return get(KEY_SERIES_ARCHIVE_PENDING, false);
    }

    public void setSeriesArchivePending(boolean pending) {
        put(KEY_SERIES_ARCHIVE_PENDING, pending);
    }

    // ---- players

    /** The player (package) movies open in; "" for the app's own. */
    public String getMoviePlayer() {
        return get(KEY_MOVIE_PLAYER);
    }

    /** The player (package) series open in; "" for the app's own. */
    public String getSeriesPlayer() {
        return get(KEY_SERIES_PLAYER);
    }

    /**
     * The player live channels open in: one of the built-in RequestNames.PLAYER_* (the default
     * one when none was chosen) or an external player's package name.
     */
    public String getDefaultPlayer() {
        return pref.getString(KEY_DEFAULT_PLAYER, RequestNames.PLAYER_DEFAULT);
    }

    // ---- live TV and guide screens

    public boolean isShowNetworkSpeed() {
        return get(KEY_SHOW_NETWORK_SPEED, false);
    }

    public boolean isAspectRatioEnabled() {
        return get(KEY_ASPECT_RATIO, true);
    }

    /** 1 by number, 3 by name A-Z, 4 by name Z-A; 0 keeps the panel's order. */
    public int getSortType() {
        return pref.getInt(KEY_SORT_TYPE, 0);
    }

    public void setSortType(int sortType) {
        pref.edit().putInt(KEY_SORT_TYPE, sortType).apply();
    }

    /** The dashboards' movie row leaves out archived categories. */
    public boolean isMovieFilterEnabled() {
        return get(KEY_MOVIE_FILTER, false);
    }

    public boolean isSeriesFilterEnabled() {
        return get(KEY_SERIES_FILTER, false);
    }

    public boolean isLiveFilterEnabled() {
        return get(KEY_LIVE_FILTER, false);
    }

    /** The live-TV list's archive toggle: on, it lists only the favourite channels. */
    public boolean isReloadRequired() {
        return get(KEY_RELOAD_REQUIRED, false);
    }

    public void setReloadRequired(boolean required) {
        put(KEY_RELOAD_REQUIRED, required);
    }

    /** The 24/7 list's archive toggle: on, it lists only the favourite channels. */
    public boolean isArchiveMode() {
        return get(KEY_ARCHIVE_MODE, false);
    }

    public void setArchiveMode(boolean archiveMode) {
        put(KEY_ARCHIVE_MODE, archiveMode);
    }

    /** Whether a guide was downloaded: the channel lists then carry it. */
    public boolean isEpgLoaded() {
        return get(KEY_EPG_LOADED, false);
    }

    public void setEpgLoaded(boolean loaded) {
        put(KEY_EPG_LOADED, loaded);
    }

    public boolean isEpgPreviewEnabled() {
        return get(KEY_EPG_PREVIEW, true);
    }

    public void setEpgPreviewEnabled(boolean enabled) {
        put(KEY_EPG_PREVIEW, enabled);
    }

    public boolean isOldEpgLayoutSelected() {
        return get(KEY_OLD_EPG_LAYOUT, false);
    }

    public void setOldEpgLayoutSelected(boolean selected) {
        put(KEY_OLD_EPG_LAYOUT, selected);
    }

    public boolean isSortedChannelList() {
        return get(KEY_SORTED_CHANNEL_LIST, false);
    }

    public boolean isCustomChannelOrder() {
        return get(KEY_CUSTOM_CHANNEL_ORDER, false);
    }

    public boolean isSettingsHidden() {
        return get(KEY_SETTINGS_HIDDEN, false);
    }

    // ---- ads and purchase

    public boolean isAdEnabled() {
        return get(KEY_AD_ENABLED, false);
    }

    /** Whether the ad-free purchase was found (savePurchaseState). */
    public boolean isAdFree() {
        return get(KEY_PURCHASED, false);
    }

    /**
     * Stores the purchase state the billing check found, with the reason when it is not
     * purchased.
     */
    public void savePurchaseState(boolean purchased, String message) {
        pref.edit().putBoolean(KEY_PURCHASED, purchased).putString(KEY_PURCHASE_MESSAGE, message).apply();
    }

    // ---- multi-screen

    /** The multi-screen layout (FlowLayout.LAYOUT_*), 0 when none was chosen. */
    public int getLayoutType() {
        return pref.getInt(KEY_LAYOUT_TYPE, 0);
    }

    public boolean shouldAskLayout() {
        return get(KEY_ASK_LAYOUT, true);
    }

    /**
     * Called before the stand-alone player starts a channel. The player keeps no playback state
     * in the preferences, so there is nothing to clear.
     */
    public void reset() {
    }

    // ---- stream format ("Default", "m3u8" or "ts")

    public String getFormat() {
        return get(KEY_FORMAT);
    }

    public void setFormat(String format) {
        put(KEY_FORMAT, format);
    }

    public boolean hasFormat() {
        return get(KEY_FORMAT_SET, false);
    }

    public void setFormatSet(boolean set) {
        put(KEY_FORMAT_SET, set);
    }

    /**
     * The PIN that opens parental-controlled items ("0000" until changed).
     */
    public String getParentalPin() {
        return pref.getString(KEY_PARENTAL_PIN, "0000");
    }
}
