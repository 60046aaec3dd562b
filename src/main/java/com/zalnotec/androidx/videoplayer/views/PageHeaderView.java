package com.zalnotec.androidx.videoplayer.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ultratvneo.purple.player.R;

/**
 * The header of the list screens: back, an icon, title and subtitle, and search, filter and
 * menu buttons. Back closes the screen unless the screen sets its own click listener.
 */
public class PageHeaderView extends LinearLayout {

    public final TextView backButton;
    /** The header's first focusable control; the screens move focus to it from their lists. */
    public final View firstButton;
    public final ImageView headerIcon;
    public final View headerTitleContainer;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView headerActionIcon;
    public final TextView searchButton;
    public final TextView filterButton;
    public final TextView menuButton;

    public PageHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_page_header, this, true);
        backButton = findViewById(R.id.header_back);
        firstButton = backButton;
        headerIcon = findViewById(R.id.header_icon);
        headerTitleContainer = findViewById(R.id.header_title_container);
        titleView = findViewById(R.id.header_title);
        subtitleView = findViewById(R.id.header_subtitle);
        headerActionIcon = findViewById(R.id.header_action_icon);
        searchButton = findViewById(R.id.header_search);
        filterButton = findViewById(R.id.header_filter);
        menuButton = findViewById(R.id.header_menu);
        backButton.setOnClickListener(v -> {
            Context ctx = getContext();
            while (ctx instanceof ContextWrapper && !(ctx instanceof Activity)) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
            }
            if (ctx instanceof Activity) {
                ((Activity) ctx).onBackPressed();
            }
        });
    }
}
