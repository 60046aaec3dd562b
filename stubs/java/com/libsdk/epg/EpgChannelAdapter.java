package com.libsdk.epg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the guide-view library's channel-row adapter (see EPGView): one row per channel,
 * its name, a favourite star and its programmes, each as wide as the part of it inside the window.
 */
public class EpgChannelAdapter extends RecyclerView.Adapter<EpgChannelAdapter.ViewHolder> {

    static final long WINDOW = 4 * 60 * 60 * 1000L;

    private final EPGView epgView;
    private List<LiveChannelWithEpgModel> channels = new ArrayList<>();
    long windowStart;
    int focusRow = -1;

    EpgChannelAdapter(EPGView epgView) {
        this.epgView = epgView;
    }

    void setChannels(List<LiveChannelWithEpgModel> channels, long windowStart) {
        this.channels = channels;
        this.windowStart = windowStart;
        notifyDataSetChanged();
    }

    int indexOf(LiveChannelWithEpgModel channel) {
        if (channel == null) {
            return -1;
        }
        for (int i = 0; i < channels.size(); i++) {
            LiveChannelWithEpgModel c = channels.get(i);
            if (c == channel || (c.getLiveTVModel() != null && channel.getLiveTVModel() != null
                    && TextUtils.equals(c.getLiveTVModel().getStream_id(), channel.getLiveTVModel().getStream_id()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(parent, 56)));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(channels.get(position), position);
        if (position == focusRow) {
            focusRow = -1;
            holder.focusProgramme(System.currentTimeMillis());
        }
    }

    static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** One channel row. */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView channelName;
        public final ImageView favouriteIcon;
        public final LinearLayout programmes;
        final List<View> cells = new ArrayList<>();
        final List<EPGModel> events = new ArrayList<>();
        private long lastClick;
        private EPGModel lastClicked;

        ViewHolder(LinearLayout row) {
            super(row);
            channelName = new TextView(row.getContext());
            channelName.setTextColor(Color.WHITE);
            channelName.setGravity(Gravity.CENTER_VERTICAL);
            channelName.setSingleLine(true);
            channelName.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(channelName, new LinearLayout.LayoutParams(dp(row, 140), ViewGroup.LayoutParams.MATCH_PARENT));
            favouriteIcon = new ImageView(row.getContext());
            favouriteIcon.setImageResource(android.R.drawable.btn_star_big_on);
            row.addView(favouriteIcon, new LinearLayout.LayoutParams(dp(row, 24), ViewGroup.LayoutParams.MATCH_PARENT));
            programmes = new LinearLayout(row.getContext());
            programmes.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(programmes, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        void bind(LiveChannelWithEpgModel channel, int row) {
            LiveChannelModel live = channel.getLiveTVModel();
            channelName.setText(live == null ? "" : live.getName());
            favouriteIcon.setVisibility(live != null && live.isFavourite() ? View.VISIBLE : View.GONE);
            programmes.removeAllViews();
            cells.clear();
            events.clear();
            long windowEnd = windowStart + WINDOW;
            long at = windowStart;
            List<EPGModel> list = channel.getEpg_list() == null ? new ArrayList<>() : channel.getEpg_list();
            for (EPGModel event : list) {
                long start = Math.max(event.getStart_time(), windowStart);
                long end = Math.min(event.getEnd_time(), windowEnd);
                if (end <= start) {
                    continue;
                }
                if (start > at) {
                    programmes.addView(new View(programmes.getContext()), weight(start - at));
                }
                programmes.addView(cell(event, row), weight(end - start));
                at = end;
            }
            if (at < windowEnd) {
                programmes.addView(new View(programmes.getContext()), weight(windowEnd - at));
            }
        }

        private LinearLayout.LayoutParams weight(long millis) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, millis / 60000f);
        }

        private TextView cell(EPGModel event, int row) {
            TextView cell = new TextView(programmes.getContext());
            cell.setText(event.getProgramme_title());
            cell.setTextColor(Color.WHITE);
            cell.setSingleLine(true);
            cell.setEllipsize(TextUtils.TruncateAt.END);
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.setPadding(dp(cell, 6), 0, dp(cell, 6), 0);
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xFF7B1FA2));
            background.addState(new int[0], new ColorDrawable(0xFF2A1A40));
            cell.setBackground(background);
            cell.setFocusable(true);
            cell.setClickable(true);
            cell.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    epgView.reportSelected(row, event);
                }
            });
            cell.setOnClickListener(v -> {
                long now = System.currentTimeMillis();
                boolean doubleClick = lastClicked == event && now - lastClick <= ViewConfiguration.getDoubleTapTimeout();
                lastClicked = doubleClick ? null : event;
                lastClick = now;
                epgView.reportClick(row, event, this, doubleClick);
            });
            cells.add(cell);
            events.add(event);
            return cell;
        }

        /** Focuses the programme on air at this time (or the first one shown). */
        void focusProgramme(long time) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getStart_time() <= time && time < events.get(i).getEnd_time()) {
                    cells.get(i).requestFocus();
                    return;
                }
            }
            if (!cells.isEmpty()) {
                cells.get(0).requestFocus();
            }
        }

        boolean moveFocus(int step) {
            int index = cells.indexOf(programmes.findFocus());
            int next = index + step;
            if (index < 0 || next < 0 || next >= cells.size()) {
                return false;
            }
            return cells.get(next).requestFocus();
        }
    }
}
