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

/**
 * STAND-IN for the purchase screen (remove ads / premium through Google Play Billing). Billing
 * can't be had in this build: the screen only says that nothing is purchased and that buying is
 * not available here.
 */
public class PurchaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        text.setId(R.id.txt_purchase_status);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText));
        text.setTextSize(18);
        text.setText(R.string.str_not_purchased);
        return text;
    }
}
