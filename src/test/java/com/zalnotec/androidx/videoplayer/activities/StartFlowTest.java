/*
 * Exercises the start-up path of CustomLoginActivity. On first start it opens PrivacyActivity,
 * MassiveSDKActivity and OnBoardingActivity one after another for a result, and each gate writes
 * its own PrefManager flag, which keeps it from opening again. The tests build each gate as its
 * own activity and check its result code, then hand the launcher those same codes through
 * Robolectric in the same order. Later tests set all three flags first and drive the
 * add-connection form. They wait for background work before reading stored connections or the
 * list.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.utils.PrefManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @After
    public void closeDatabase() throws Exception {
        // Reset between tests because the connection tests insert rows.
        TestDatabase.reset();
    }

    private PrefManager prefs() {
        // The application's PrefManager, the same one the activities under test read and write.
        return MyApplication.getInstance().getPrefManager();
    }

    /** The launcher's next gate, answered with the given result. */
    private Intent answerNextGate(CustomLoginActivity login, Class<? extends Activity> expected, int resultCode) {
        // Takes the launcher's next startActivityForResult and fails unless it targets the
        // expected gate. It then delivers resultCode back as if that gate had finished. The
        // launcher never sees the separately built gate's own result, only this one.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(next.intent, resultCode, new Intent());
        return next.intent;
    }

    private void passAllGates() {
        // Setting the three flags makes CustomLoginActivity open no gate, as the second start in
        // the first test shows.
        prefs().setPrivacyAccepted(true);
        prefs().setMassiveShown(true);
        prefs().setOnboardingCompleted(true);
    }

    @Test
    public void firstStartRunsTheThreeGatesInOrderThenNotAgain() {
        // Built first so its start-up queues the privacy gate; answerNextGate reads that queue
        // later.
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();

        // Privacy: the agree button only works once the box is checked
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertFalse(privacy.btnIAgree.isEnabled());
        privacy.flCheckBoxIAgree.performClick();
        assertTrue(privacy.btnIAgree.isEnabled());
        privacy.btnIAgree.performClick();
        // The gate both returns RESULT_OK and stores the accepted flag; the launcher below is fed
        // the same code by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(prefs().isPrivacyAccepted());
        answerNextGate(login, PrivacyActivity.class, Activity.RESULT_OK);

        // Consent: declining is a choice (-1) that still marks the screen shown
        MassiveSDKActivity massive = Robolectric.buildActivity(MassiveSDKActivity.class).setup().get();
        massive.findViewById(R.id.btnDecline).performClick();
        // -1 is the value of Activity.RESULT_OK, so a decline returns the same code as an accept;
        // only isConsentGiven tells them apart.
        assertEquals(-1, shadowOf(massive).getResultCode());
        assertTrue(prefs().isMassiveShown());
        assertFalse(prefs().isConsentGiven());
        answerNextGate(login, MassiveSDKActivity.class, -1);

        // Onboarding: its button completes it
        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        onBoarding.findViewById(R.id.btnGetStarted).performClick();
        assertTrue(onBoarding.isFinishing());
        assertTrue(prefs().isOnboardingCompleted());
        answerNextGate(login, OnBoardingActivity.class, Activity.RESULT_OK);
        // After the third answer the launcher asks for nothing more.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        // A second start opens no gate, and onboarding closes itself
        CustomLoginActivity again = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        // With the onboarding flag already set, OnBoardingActivity finishes during setup without a
        // click.
        assertTrue(Robolectric.buildActivity(OnBoardingActivity.class).setup().get().isFinishing());
    }

    @Test
    public void refusingThePrivacyTermsEndsTheApp() {
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.btnExit.performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(privacy).getResultCode());
        assertFalse(prefs().isPrivacyAccepted());
        answerNextGate(login, PrivacyActivity.class, Activity.RESULT_CANCELED);
        // A cancelled privacy result finishes the launcher itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void consentAcceptAndBackAreToldApart() {
        MassiveSDKActivity accept = Robolectric.buildActivity(MassiveSDKActivity.class).setup().get();
        accept.findViewById(R.id.btnAccept).performClick();
        assertEquals(-1, shadowOf(accept).getResultCode());
        assertTrue(prefs().isConsentGiven());

        // Consent is cleared first so the back case cannot pass on the value the accept stored.
        prefs().setConsentGiven(false);
        ActivityController<MassiveSDKActivity> back = Robolectric.buildActivity(MassiveSDKActivity.class).setup();
        back.get().onBackPressed();
        // Back returns 0, the value of RESULT_CANCELED, unlike the accept's -1.
        assertEquals(0, shadowOf(back.get()).getResultCode());
        assertFalse(prefs().isConsentGiven());
        assertTrue(prefs().isMassiveShown());
    }

    /**
     * Fills the four connection form fields by id on the given activity and presses save.
     */
    private void fill(Activity activity, String name, String url, String user, String pass) {
        ((EditText) activity.findViewById(R.id.et_friendly_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_server_url)).setText(url);
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(pass);
        activity.findViewById(R.id.btn_save).performClick();
    }

    /** Lets the database thread finish and its result reach the main thread. */
    private void settle() {
        // 50 rounds of running queued main-thread tasks and sleeping 20 ms give background work
        // about one second. The final idle delivers anything posted during the last sleep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aConnectionIsAddedAndListed() {
        passAllGates();
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        fill(login, "Home", "http://127.0.0.1:8080", "user", "pass");
        settle();

        // The row is checked in the database first, then in the list.
        assertEquals(1, AppDatabase.getInstance(login).getAllConnections().size());
        RecyclerView list = login.findViewById(R.id.rv_connections);
        // Measured and laid out by hand so the adapter's rows are bound into child views before
        // getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.text_name);
        assertEquals("Home", name.getText().toString());
        TextView expiry = list.getChildAt(0).findViewById(R.id.text_expire_date);
        // The form holds no expiry, and the saved connection is expected to show Unlimited.
        assertEquals("Unlimited", expiry.getText().toString());
    }

    @Test
    public void anEmptyFieldIsRefused() {
        passAllGates();
        CustomLoginActivity login = Robolectric.buildActivity(CustomLoginActivity.class).setup().get();
        // The password is left empty, so saving must stop at the empty-field toast with no row
        // stored.
        fill(login, "Home", "http://127.0.0.1:8080", "user", "");
        settle();
        assertEquals(login.getString(R.string.str_error_empty_field), ShadowToast.getTextOfLatestToast());
        assertTrue(AppDatabase.getInstance(login).getAllConnections().isEmpty());
    }
}
