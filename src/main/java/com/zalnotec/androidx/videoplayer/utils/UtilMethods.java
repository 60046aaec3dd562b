package com.zalnotec.androidx.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.zalnotec.androidx.videoplayer.MyApplication;

/**
 * Static helpers the screens share.
 */
public class UtilMethods {

    /**
     * Whether the remote config's legal text may replace the one the privacy screen ships with.
     */
    public static boolean isLegalMsgEnabled(Context context) {
        return context.getResources().getBoolean(com.ultratvneo.purple.player.R.bool.legal_msg_enabled);
    }

    public static void setConsentGiven(Context context, boolean granted) {
        MyApplication.getInstance().getPrefManager().setConsentGiven(granted);
    }

    /**
     * The screen settings every full-screen activity applies after setContentView: the screen
     * stays on while the app plays.
     */
    public static void applyTheme(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
