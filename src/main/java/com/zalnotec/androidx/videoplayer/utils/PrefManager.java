package com.zalnotec.androidx.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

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

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPrivacyAccepted() {
        return pref.getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    public void setPrivacyAccepted(boolean accepted) {
        pref.edit().putBoolean(KEY_PRIVACY_ACCEPTED, accepted).apply();
    }

    public boolean isMassiveShown() {
        return pref.getBoolean(KEY_MASSIVE_SHOWN, false);
    }

    public void setMassiveShown(boolean shown) {
        pref.edit().putBoolean(KEY_MASSIVE_SHOWN, shown).apply();
    }

    public boolean isConsentGiven() {
        return pref.getBoolean(KEY_CONSENT_GIVEN, false);
    }

    public void setConsentGiven(boolean given) {
        pref.edit().putBoolean(KEY_CONSENT_GIVEN, given).apply();
    }

    public boolean isOnboardingCompleted() {
        return pref.getBoolean(KEY_ONBOARDING_COMPLETED, false);
    }

    public void setOnboardingCompleted(boolean completed) {
        pref.edit().putBoolean(KEY_ONBOARDING_COMPLETED, completed).apply();
    }

    /**
     * The stored remote config, or null when none was stored.
     */
    public RemoteConfigModel getRemoteConfig() {
        String json = pref.getString(KEY_REMOTE_CONFIG, null);
        return json == null ? null : new Gson().fromJson(json, RemoteConfigModel.class);
    }
}
