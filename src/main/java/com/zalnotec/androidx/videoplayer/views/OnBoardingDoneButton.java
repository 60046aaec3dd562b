/*
 * On click, saves onboarding as completed in the app's preference manager, then finishes the
 * activity that hosts the button.
 */
package com.zalnotec.androidx.videoplayer.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalnotec.androidx.videoplayer.MyApplication;

/**
 * The last button of the onboarding layout: marks onboarding completed and closes the screen.
 */
public class OnBoardingDoneButton extends AppCompatTextView {

    public OnBoardingDoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            MyApplication.getInstance().getPrefManager().setOnboardingCompleted(true);
            Context ctx = getContext();
            // The view's context may wrap the activity, so base contexts are unwrapped until an
            // Activity or a non-wrapper turns up.
            while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            // If no Activity is found, the flag is still saved but the screen stays open.
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            }
        });
    }
}
