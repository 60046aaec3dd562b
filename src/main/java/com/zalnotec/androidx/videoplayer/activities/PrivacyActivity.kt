package com.zalnotec.androidx.videoplayer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.text.HtmlCompat

import com.zalnotec.androidx.videoplayer.MyApplication
import com.zalnotec.androidx.videoplayer.base.BaseActivity
import com.zalnotec.androidx.videoplayer.utils.UtilMethods
import com.ultratvneo.purple.player.R

class PrivacyActivity : BaseActivity() {
    lateinit var txtIAgreeMsg: TextView
    lateinit var txtLegalMsg: TextView
    lateinit var btnIAgree: TextView
    lateinit var flTxtIAgreeMsg: FrameLayout
    lateinit var checkBoxIAgree: AppCompatCheckBox
    lateinit var btnExit: TextView
    lateinit var flCheckBoxIAgree: FrameLayout
    /**
     * Read from MyApplication once, when the activity instance is built; the policy URL and the
     * legal text below both come from this object.
     */
    var remoteConfig = MyApplication.getRemoteConfig()

    /**
     * Reports cancellation explicitly so the caller can tell that the policy was not accepted.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        txtIAgreeMsg = findViewById(R.id.txtIAgreeMsg)
        btnIAgree = findViewById(R.id.btnIAgree)
        btnExit = findViewById(R.id.btnExit)
        checkBoxIAgree = findViewById(R.id.checkBoxIAgree)
        txtLegalMsg = findViewById(R.id.txtLegalMsg)
        flTxtIAgreeMsg = findViewById(R.id.flTxtIAgreeMsg)
        flCheckBoxIAgree = findViewById(R.id.flCheckBoxIAgree)

        /* link text: both links point to the configured privacy policy page */
        val plainText = "Terms of Service"
        val privacyText = "Privacy Policy"
        val formattedLink = "I agree to the <a href=" + remoteConfig.web_privacy_policy + "><b>" + plainText + "</b></a> and " +
                "<a href=" + remoteConfig.web_privacy_policy + "><b>" + privacyText + "</b></a>"
        // Legacy mode turns the anchors into link spans and the <b> tags into bold text.
        val result = HtmlCompat.fromHtml(formattedLink, HtmlCompat.FROM_HTML_MODE_LEGACY)
        txtIAgreeMsg.text = result
        txtIAgreeMsg.setLinksClickable(true)
        // The button starts disabled and dimmed to 0.7 to match the unchecked checkbox; only the
        // checkbox listener changes this.
        btnIAgree.isEnabled = false
        btnIAgree.alpha = 0.7f

        // The legal text is replaced only when the config value is non-empty and UtilMethods
        // allows it; otherwise the layout's own text stays.
        if (!remoteConfig.legal_msg.isNullOrEmpty() && UtilMethods.isLegalMsgEnabled(this@PrivacyActivity)) {
            var msg = remoteConfig.legal_msg
            msg = msg.replace("<h3>", "<h3>").replace("</br>", "</br>")
            txtLegalMsg.text = HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        // A tap anywhere on the message opens the policy URL, whichever link text was touched.
        txtIAgreeMsg.setOnClickListener {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfig.web_privacy_policy))
                startActivity(browserIntent)
            } catch (e: Exception) {
                // startActivity throws when no app handles ACTION_VIEW, and the catch turns that
                // into this toast instead of a crash.
                Toast.makeText(this@PrivacyActivity, "You don't have any browser to open web page", Toast.LENGTH_SHORT).show()
            }
        }

        // The agree button is only usable while the checkbox is checked
        checkBoxIAgree.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            btnIAgree.isEnabled = isChecked
            if (isChecked) {
                btnIAgree.alpha = 1.0f
            } else {
                btnIAgree.alpha = 0.7f
            }
        }
        btnIAgree.setOnClickListener {
            // The flag is stored before the result is set, so the caller can read prefManager as
            // soon as it gets RESULT_OK.
            MyApplication.getInstance().prefManager.setPrivacyAccepted(true)
            setResult(RESULT_OK, Intent())
            finish()
        }
        // The wrapping frames forward taps; performClick toggles the checkbox and fires its change
        // listener, which then enables the button.
        flCheckBoxIAgree.setOnClickListener(View.OnClickListener { checkBoxIAgree.performClick() })
        flTxtIAgreeMsg.setOnClickListener(View.OnClickListener { txtIAgreeMsg.performClick() })
        // Finishing without setResult leaves the default RESULT_CANCELED with no Intent data.
        btnExit.setOnClickListener(View.OnClickListener { finish() })
    }
}
