package com.libsdk.epg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TV-guide grid view library (com.libsdk.epg), which can't be had here. It has
 * the members the app calls: it draws the channels it is given as rows, each with its programmes
 * laid out over a four-hour window around now, and reports a programme's selection, click and
 * double click.
 */
public class EPGView extends FrameLayout {

    /** What the guide reports about a programme (extra is the row's EpgChannelAdapter.ViewHolder). */
    public interface OnActionListener {
        void onSelected(int channelPosition, EPGModel event);

        void onDoubleClick(int channelPosition, EPGModel event, Object extra);

        void onClick(int channelPosition, EPGModel event, Object extra);
    }

    /** The row of the programme selected last. */
    public int selectedChannelRow;

    private final RecyclerView rows;
    private final EpgChannelAdapter adapter;
    private OnActionListener listener;

    public EPGView(Context context) {
        this(context, null);
    }

    public EPGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new EpgChannelAdapter(this);
        rows = new RecyclerView(context);
        rows.setLayoutManager(new LinearLayoutManager(context));
        rows.setAdapter(adapter);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Shows these channels, the window starting half an hour before the current half hour. */
    public void setEpgList(List<LiveChannelWithEpgModel> channels) {
        long halfHour = 30 * 60 * 1000L;
        long now = System.currentTimeMillis();
        adapter.setChannels(new ArrayList<>(channels), now - now % halfHour - halfHour);
    }

    /** Shows these channels again in the same window (after a change to one of them). */
    public void refreshEpgList(List<LiveChannelWithEpgModel> channels) {
        adapter.setChannels(new ArrayList<>(channels), adapter.windowStart);
    }

    /** Scrolls to this channel (the same model, or the same stream) and focuses its programme on air. */
    public void selectChannel(LiveChannelWithEpgModel channel) {
        int row = adapter.indexOf(channel);
        if (row < 0) {
            return;
        }
        selectedChannelRow = row;
        rows.scrollToPosition(row);
        adapter.focusRow = row;
        rows.post(() -> {
            EpgChannelAdapter.ViewHolder holder = (EpgChannelAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(row);
            if (holder != null) {
                holder.focusProgramme(System.currentTimeMillis());
            }
        });
    }

    /** LEFT/RIGHT move to the previous/next programme of the selected row. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.onKeyDown(keyCode, event);
        }
        EpgChannelAdapter.ViewHolder holder = (EpgChannelAdapter.ViewHolder) rows.findViewHolderForAdapterPosition(selectedChannelRow);
        return holder != null && holder.moveFocus(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
    }

    void reportSelected(int row, EPGModel event) {
        selectedChannelRow = row;
        if (listener != null) {
            listener.onSelected(row, event);
        }
    }

    void reportClick(int row, EPGModel event, EpgChannelAdapter.ViewHolder holder, boolean doubleClick) {
        selectedChannelRow = row;
        if (listener == null) {
            return;
        }
        if (doubleClick) {
            listener.onDoubleClick(row, event, holder);
        } else {
            listener.onClick(row, event, holder);
        }
    }
}
