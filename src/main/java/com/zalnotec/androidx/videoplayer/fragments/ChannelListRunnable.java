/*
 * Built by LiveClassicFragment with one channel list and run on the UI thread, it writes straight
 * into that fragment's views and stores the new adapter in fragment.channelAdapter. Clicks go to
 * handleChannelClick with the player package and external flag the adapter supplies. A selection
 * plays through playOnCastOrLocal with the default player. Each grid selection change calls
 * updateSelectedChannel, so the programme panel follows the grid.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.view.View;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.activities.LiveTVActivity;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;

import java.util.List;

import unnamed.ChannelAdapter;
import unnamed.RequestNames;

/**
 * Shows a channel list in the classic live TV screen (run on the UI thread): the rows with the
 * playing channel selected, or the "no channels" text when the list is empty. A click plays the
 * channel, a focus change shows the focused channel's programmes, and a long press offers
 * favourites and external players.
 */
public class ChannelListRunnable implements Runnable {

    private final LiveClassicFragment fragment;
    /**
     * The listeners below index this same list by adapter position, so its order must match the
     * adapter's rows.
     */
    private final List<BaseModel> channels;

    public ChannelListRunnable(LiveClassicFragment fragment, List<BaseModel> channels) {
        this.fragment = fragment;
        this.channels = channels;
    }

    @Override
    public void run() {
        final LiveTVActivity activity = fragment.liveTvActivity;
        if (channels != null && channels.size() > 0) {
            fragment.channelGrid.setVisibility(View.VISIBLE);
            fragment.noChannelText.setVisibility(View.GONE);
            // activity.currentChannel is passed so the adapter knows the playing channel; the
            // adapter is kept on the fragment after this runnable ends.
            fragment.channelAdapter = new ChannelAdapter(activity, channels, activity.currentChannel, true, new ChannelAdapter.LiveItemListener() {
                @Override
                public void onItemFocused(int position) {
                }

                @Override
                public void onItemClick(RecyclerView.ViewHolder holder, LiveChannelModel item, int position, String playerPackage, boolean isExternalPlayer) {
                    fragment.handleChannelClick(channels, item, position, playerPackage, isExternalPlayer);
                }

                @Override
                public void onItemSelected(RecyclerView.ViewHolder holder, LiveChannelModel item, int position) {
                    // Plays the row with RequestNames.PLAYER_DEFAULT, then refreshes the
                    // selected-channel details for that row.
                    fragment.playOnCastOrLocal(channels, item, position, RequestNames.PLAYER_DEFAULT);
                    fragment.updateSelectedChannel(channels.get(position));
                }
            }, fragment.connectionInfo);
            // One column makes the grid a plain vertical list.
            fragment.channelGrid.setNumColumns(1);
            fragment.channelGrid.setAdapter(fragment.channelAdapter);
            int position = activity.getCurrentChannelPosition(channels);
            // getCurrentChannelPosition gives -1 when the playing channel is not in this list; the
            // grid then keeps its default selection.
            if (position != -1) {
                fragment.channelGrid.setSelectedPosition(position);
                fragment.channelGrid.scrollToPosition(position);
            }
            fragment.channelGrid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    // The grid can report a negative position when nothing is selected, so the
                    // index is checked before channels.get.
                    if (position >= 0 && position < channels.size()) {
                        fragment.updateSelectedChannel(channels.get(position));
                    }
                }
            });
            fragment.channelGrid.requestFocus();
            // Shows the playing channel's details at once, without waiting for a selection event.
            fragment.updateSelectedChannel(activity.currentChannel);
        } else {
            fragment.channelGrid.setVisibility(View.GONE);
            fragment.noChannelText.setVisibility(View.VISIBLE);
            // The empty-list text takes focus, so left/right still change the category.
            fragment.noChannelText.setFocusable(true);
            fragment.noChannelText.requestFocus();
            fragment.onEmptyUpdate();
        }
    }
}
