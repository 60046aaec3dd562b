/*
 * Runs a full-screen onboarding screen that closes at once when preferences say onboarding is
 * already done. It makes the status bar transparent and hides the system bars with immersive
 * sticky flags, then sets the same flags again whenever the bars reappear and whenever the window
 * regains focus, so the layout stays edge to edge. Back is swallowed, so the user cannot leave
 * with it.
 */
package com.zalnotec.androidx.videoplayer.activities

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.zalnotec.androidx.videoplayer.MyApplication
import com.zalnotec.androidx.videoplayer.utils.UtilMethods
import com.ultratvneo.purple.player.R
import unnamed.StatusBarHelper

class OnBoardingActivity : FragmentActivity() {
    /**
     * Copy of Build.VERSION.SDK_INT taken in onCreate; the focus handler compares against it.
     */
    var sdkVersion: Int = 0
    /**
     * Set from the intent extra "startup_device_select", false when the extra is absent.
     */
    var startupDeviceSelect = false

    private fun readIntentData() {
        this.startupDeviceSelect = intent.getBooleanExtra("startup_device_select", false)
    }

    /**
     * The empty body consumes Back without calling super, so the activity stays open.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sdkVersion = Build.VERSION.SDK_INT
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        StatusBarHelper.makeTransparent(this)
        this.sdkVersion = sdkVersion

        // Force layout to expand content behind navigation bar
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN // Add this for status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // Re-apply flags when the system shows the status bar again
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            // Note: Lambda interface conversion handles the View.OnSystemUiVisibilityChangeListener
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            }
        }

        setContentView(R.layout.activity_on_boarding)
        UtilMethods.applyTheme(this)
        readIntentData()
        // When onboarding is already complete the activity finishes straight away, though the
        // window flags and layout above have already been applied.
        if (MyApplication.getInstance().prefManager.isOnboardingCompleted()) {
            finish()
        }
    }

    @SuppressLint("NewApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back after dialogs or app switches, when the system may have reset the bars;
        // on KitKat and later the immersive flags are applied again.
        if (this.sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }
}
