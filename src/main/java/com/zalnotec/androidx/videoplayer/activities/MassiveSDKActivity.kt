/*
 * Asks the user for consent, showing HTML text with clickable licence and privacy links plus
 * Accept and Decline buttons. Every exit saves the choice through UtilMethods.setConsentGiven,
 * marks the screen as shown in the preference manager, sets a result and finishes; only Accept
 * stores consent as granted.
 */
package com.zalnotec.androidx.videoplayer.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.zalnotec.androidx.videoplayer.MyApplication
import com.zalnotec.androidx.videoplayer.base.BaseActivity
import com.zalnotec.androidx.videoplayer.utils.UtilMethods
import com.ultratvneo.purple.player.R

class MassiveSDKActivity : BaseActivity() {

    /**
     * Back saves consent as not granted and marks the screen shown, as declining does. It reports
     * RESULT_CANCELED, while both buttons report RESULT_OK, so the caller can tell a dismissal
     * from a choice.
     */
    override fun onBackPressed() {
        saveConsent(false, this)
        MyApplication.getInstance().prefManager.setMassiveShown(true)
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_massive_sdkactivity)

        val textView = findViewById<TextView>(R.id.tvConsentText)

        val license = getString(R.string.massive_license_href)
        val privacyPolicy = getString(R.string.privacy_policy_href)
        // The two href strings fill the format arguments of consent_text, and the result is then
        // parsed as HTML.
        val formatted = getString(R.string.consent_text, license, privacyPolicy)

        // The flag-taking fromHtml exists from API 24; older devices use the deprecated
        // one-argument form.
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(formatted, Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(formatted)
        }

        // Without LinkMovementMethod the link spans would still render, but taps on them would not
        // open anything.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spanned

        val btnAccept = findViewById<TextView>(R.id.btnAccept)
        val btnDecline = findViewById<TextView>(R.id.btnDecline)

        btnAccept.setOnClickListener { onAcceptClicked(view = it) }

        btnDecline.setOnClickListener { onDeclineClicked(view = it) }
    }

    fun saveConsent(granted: Boolean, ctx: Context) {
        UtilMethods.setConsentGiven(ctx, granted)
    }

    private fun onAcceptClicked(view: View) {
        saveConsent(true, this)
        MyApplication.getInstance().prefManager.setMassiveShown(true)
        setResult(RESULT_OK, Intent())
        finish()
    }

    private fun onDeclineClicked(view: View) {
        saveConsent(false, this)
        MyApplication.getInstance().prefManager.setMassiveShown(true)
        // Decline reports RESULT_OK just like Accept; only the stored consent flag tells the two
        // apart.
        setResult(RESULT_OK, Intent())
        finish()
    }
}
