/*
 * Builds its whole view in code as one centred TextView that starts at "not purchased", then
 * connects a BillingHelper with this fragment as its listener. When setup finishes, a purchase
 * callback is installed, and its restore result sets the text to purchased when any subscription
 * or purchase exists. Errors reported by either the helper or that callback set the text back to
 * not purchased.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ultratvneo.purple.player.R;

import unnamed.BillingHelper;
import unnamed.PurchaseDetails;

/**
 * The purchase screen (remove ads / premium through Google Play Billing): it connects the billing
 * helper and says purchased when billing restores a purchase or a subscription, else not purchased.
 */
public class PurchaseFragment extends Fragment implements BillingHelper.BillingListener {

    public TextView statusText;
    public BillingHelper billingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusText = new TextView(requireContext());
        // The view is built in code, so it has no id until one is set here.
        statusText.setId(R.id.txt_purchase_status);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText));
        statusText.setTextSize(18);
        statusText.setText(R.string.str_not_purchased);
        billingHelper = new BillingHelper(requireContext(), "YOUR_PLAY_LICENSE_KEY", this);
        // The connection starts together with the view; the restore callback is added only later,
        // in onBillingSetupFinished.
        billingHelper.connect();
        return statusText;
    }

    @Override
    public void onBillingSetupFinished() {
        billingHelper.setListener(new BillingHelper.PurchaseCallback() {
            @Override
            public void onPurchaseError() {
                showPurchased(false);
            }

            @Override
            public void onPurchasesRestored() {
                // Either kind of owned item counts as purchased; only when both lists are empty
                // does it show not purchased.
                showPurchased(!billingHelper.getSubscriptions().isEmpty() || !billingHelper.getPurchases().isEmpty());
            }
        });
    }

    /**
     * A disconnect and loaded product details change nothing on screen; the text keeps its last
     * value.
     */
    @Override
    public void onBillingServiceDisconnected() {}

    @Override
    public void onProductDetailsLoaded(String productId, PurchaseDetails productDetails) {}

    @Override
    public void onBillingError(int responseCode, Throwable error) {
        showPurchased(false);
    }

    private void showPurchased(boolean purchased) {
        // statusText is assigned only in onCreateView, so this covers a callback that arrives
        // before the view is built.
        if (statusText != null) {
            statusText.setText(purchased ? R.string.str_purchased : R.string.str_not_purchased);
        }
    }
}
