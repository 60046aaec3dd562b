/*
 * Holds the app's remote configuration, bound from JSON whose keys match the field names. It is
 * Serializable, so the whole object can be passed as a single Serializable extra. Boolean flags
 * turn dashboard features and screens on or off. The strings carry links, texts, a header key and
 * value pair, ad and recording settings, and the report-issue mail settings. app_announcement
 * holds a list of notifications.
 */
package com.zalnotec.androidx.videoplayer.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The remote config. Its JSON comes with the app (res/raw/remote_config.json); field names are the
 * JSON keys.
 */
public class RemoteConfigModel extends BaseModel implements Serializable {

    public String web_privacy_policy;
    public String legal_msg;
    public String sport_guide;
    /**
     * A field that is never set keeps Java's default: false for these flags and null for the
     * strings.
     */
    public boolean is_subscribed;
    public boolean sub_in_app_status;
    public boolean is_vpn_on;
    public boolean remind_me;
    public boolean showWIFI;
    public boolean showSettings;
    public boolean showAppList;
    public boolean private_menu;
    public String multi_profile;
    public boolean dashbord_ticker;
    public boolean recent_play;
    public boolean default_play;
    public String recording;
    public String startup_archive_category;
    public boolean showAds;
    public String ads_native;
    public String cloud_recent_fav;
    public String onlineHeaderKey;
    public String onlineHeaderValue;
    /**
     * Serializing this object also serializes this list and its elements, so ModelNotifications
     * has to be Serializable for that to succeed.
     */
    public List<ModelNotifications> app_announcement;
    public String report_issue_from_email;
    public String report_issue_to_email;
    public String smtp_server;
    /**
     * The port is kept as text, as in the JSON, so a caller that needs a number must parse it.
     */
    public String smtp_port;
    public String smtp_username;
    public String smtp_pass;

    public String getWeb_privacy_policy() {
        return web_privacy_policy;
    }

    public String getLegal_msg() {
        return legal_msg;
    }

    public String getSport_guide() {
        return sport_guide;
    }

    public boolean hasSportguide() {
        // True only when sport_guide is neither null nor empty. A string made only of spaces still
        // counts as present.
        return !TextUtils.isEmpty(sport_guide);
    }

    public boolean isIs_subscribed() {
        return is_subscribed;
    }

    public boolean getSub_in_app_status() {
        return sub_in_app_status;
    }

    public boolean isIs_vpn_on() {
        return is_vpn_on;
    }

    public boolean getRemind_me() {
        return remind_me;
    }

    public boolean isShowWIFI() {
        return showWIFI;
    }

    public boolean isShowSettings() {
        return showSettings;
    }

    public boolean isShowAppList() {
        return showAppList;
    }

    public boolean isPrivate_menu() {
        return private_menu;
    }

    public String getMulti_profile() {
        return multi_profile;
    }

    public boolean getDashbord_ticker() {
        return dashbord_ticker;
    }

    public boolean isRecent_play() {
        return recent_play;
    }

    public boolean isDefault_play() {
        return default_play;
    }

    public String getRecording() {
        return recording;
    }

    public String getStartup_archive_category() {
        return startup_archive_category;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public String getAds_native() {
        return ads_native;
    }

    public String getCloud_recent_fav() {
        return cloud_recent_fav;
    }

    public String getOnlineHeaderKey() {
        return onlineHeaderKey;
    }

    public String getOnlineHeaderValue() {
        return onlineHeaderValue;
    }

    public String getReport_issue_from_email() {
        return report_issue_from_email;
    }

    public String getReport_issue_to_email() {
        return report_issue_to_email;
    }

    public String getSmtp_server() {
        return smtp_server;
    }

    public String getSmtp_port() {
        return smtp_port;
    }

    public String getSmtp_username() {
        return smtp_username;
    }

    public String getSmtp_pass() {
        return smtp_pass;
    }
}
