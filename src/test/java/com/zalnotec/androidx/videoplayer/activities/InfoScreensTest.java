/*
 * Tests three screens whose content comes from application-wide state. AnnouncementActivity lists
 * the remote config's announcements, SportsPlayerActivity loads the config's sport guide page in a
 * WebView, and the purchase screens show a status that follows BillingHelper's answers. Tests set
 * the shared static state (the remote config model or BillingHelper.testPurchases) before building
 * an activity, and the database is reset after every test.
 */
package com.zalnotec.androidx.videoplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.fragments.PurchaseFragment;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingHelper;
import unnamed.RequestNames;

/**
 * The announcement list, the sports guide and the purchase screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @After
    public void closeDatabase() throws Exception {
        TestDatabase.reset();
    }

    /**
     * setTitle and setMsg are static and take the model as their first argument.
     */
    private static ModelNotifications announcement(String title, String msg) {
        ModelNotifications n = new ModelNotifications();
        ModelNotifications.setTitle(n, title);
        ModelNotifications.setMsg(n, msg);
        return n;
    }

    @Test
    public void announcementsFromRemoteConfigAreListed() {
        List<ModelNotifications> list = new ArrayList<>();
        list.add(announcement("Maintenance", "Sunday 02:00"));
        list.add(announcement("New channels", "Sports added"));
        // The list is set on the shared remote config before the activity is built, because the
        // activity reads it when created.
        MyApplication.getRemoteConfig().app_announcement = list;

        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        // Runs pending main-thread work so the list is in place before rows are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.noDataText.getVisibility());
        assertEquals(2, activity.announcementGrid.getAdapter().getItemCount());
        // measure and layout bind the rows, so the row at position 1 can be looked up by
        // findViewByPosition.
        activity.announcementGrid.measure(0, 0);
        activity.announcementGrid.layout(0, 0, 1280, 720);
        View row = activity.announcementGrid.getLayoutManager().findViewByPosition(1);
        assertEquals("Sports added", ((TextView) row.findViewById(R.id.txt_announcement_msg)).getText().toString());
        assertEquals(activity.getString(R.string.app_announcement), activity.headerView.titleView.getText().toString());
    }

    @Test
    public void noAnnouncementsShowsNoData() {
        // An empty list, rather than null, gives the no-data state: the text is shown and the grid
        // is hidden.
        MyApplication.getRemoteConfig().app_announcement = new ArrayList<>();

        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.noDataText.getVisibility());
        assertEquals(View.GONE, activity.announcementGrid.getVisibility());
    }

    @Test
    public void sportsGuideLoadsTheRemoteConfigPage() {
        SportsPlayerActivity activity = Robolectric.buildActivity(SportsPlayerActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.wv);
        // The WebView's last loaded URL must equal the remote config's getSport_guide(), and the
        // header back button finishes the activity.
        assertEquals(MyApplication.getRemoteConfig().getSport_guide(), shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theUpgradePageAndThePurchaseScreenFollowTheBillingAnswers() {
        // unpaid: the dashboards' upgrade tile page shows the purchase screen, not purchased
        Intent upgrade = new Intent(MyApplication.getContext(), SettingsFragmentActivity.class)
                .putExtra("req_name", RequestNames.UPGRADE_PREMIUM).putExtra("req_tag", 20);
        // With no purchase recorded, the upgrade request opens PurchaseFragment inside
        // SettingsFragmentActivity and the status reads not purchased.
        SettingsFragmentActivity page = Robolectric.buildActivity(SettingsFragmentActivity.class, upgrade).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.currentFragment instanceof PurchaseFragment);
        TextView status = page.findViewById(R.id.txt_purchase_status);
        assertEquals(page.getString(R.string.str_not_purchased), status.getText().toString());

        // Adding "premium" to the static testPurchases makes the billing answer report a purchase.
        // The finally block clears it, so later tests see the unpaid state again.
        BillingHelper.testPurchases.add("premium");
        try {
            PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            status = activity.findViewById(R.id.txt_purchase_status);
            assertEquals(activity.getString(R.string.str_purchased), status.getText().toString());
        } finally {
            BillingHelper.testPurchases.clear();
        }
    }
}
