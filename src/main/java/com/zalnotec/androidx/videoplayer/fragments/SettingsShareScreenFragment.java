/*
 * Settings screen with a back button and a share-screen button, created through newInstance with
 * two string arguments that onCreate reads back. onCreate captures the host
 * SettingsFragmentActivity, and onCreateView inflates the layout and binds both buttons with this
 * fragment as listener. The back button finishes the host activity. When a result for request code
 * 1103 arrives with RESULT_OK, the share button is restyled as connected and relabelled, and a
 * toast confirms it.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalnotec.androidx.videoplayer.activities.SettingsFragmentActivity;
import com.ultratvneo.purple.player.R;

public class SettingsShareScreenFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "SettingsShareScreenFr";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * The request code matched in onActivityResult. Results for any other code are passed on to
     * the superclass.
     */
    public final int REQUEST_CODE_SHARE = 1103;
    public SettingsFragmentActivity activity;
    public String firstArg;
    public String secondArg;
    public TextView backButton;
    public TextView shareScreenButton;
    public TextView versionTextView;

    public SettingsShareScreenFragment() {
    }

    /**
     * Both values go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, and either may be
     * null.
     */
    public static SettingsShareScreenFragment newInstance(String firstArg, String secondArg) {
        SettingsShareScreenFragment fragment = new SettingsShareScreenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, firstArg);
        args.putString(ARG_PARAM2, secondArg);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.tv_btn_back);
        shareScreenButton = view.findViewById(R.id.tv_btn_share_screen);
        versionTextView = view.findViewById(R.id.text_current_version);
        backButton.setOnClickListener(this);
        shareScreenButton.setOnClickListener(this);
    }

    private void initVersionText() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SHARE) {
            // Only RESULT_OK changes the UI, and a cancelled result for this code is dropped
            // without reaching the superclass.
            if (resultCode == Activity.RESULT_OK) {
                // If loading the drawable or updating the button throws, the update stops and an
                // unknown-error toast is shown instead.
                try {
                    shareScreenButton.setBackground(activity.getResources().getDrawable(R.drawable.bg_btnconnected));
                    shareScreenButton.setText("Shared");
                    Toast.makeText(activity, "Shared Successfully", Toast.LENGTH_SHORT).show();

                } catch (Exception ignore) {
                    Toast.makeText(activity, activity.getString(R.string.str_error_unknown), Toast.LENGTH_LONG).show();
                }
            }
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the back button id has a case, and clicks with any other id fall through without
        // action.
        switch (view.getId()) {
            case R.id.tv_btn_back:
                closeScreen();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SettingsFragmentActivity) getActivity();
        if (getArguments() != null) {
            firstArg = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_share_screen, container, false);
        bindViews(view);
        initVersionText();
        return view;
    }

    /**
     * Finishing the host activity closes this screen with it. activity must already be set by
     * onCreate.
     */
    public final void closeScreen() {
        activity.finish();
    }
}
