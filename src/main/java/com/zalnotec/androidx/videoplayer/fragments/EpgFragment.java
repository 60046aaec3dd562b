/*
 * Lays out a four-hour guide window as horizontal weights. onCreateView fixes windowStart once and
 * adds one equal-weight label per half hour. RowHolder.bind cuts each channel's programmes to that
 * window and fills the gaps with blank views, so a row's weights track the window's minutes. Each
 * programme cell carries a ProgramGuideSchedule with its entry and row index, which goes to the
 * listener on focus and on click. The window does not move while the view lives.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ProgramGuideSchedule;

/**
 * The programme guide of the new TV-guide layout (LiveEPGFragment puts it in R.id.flEPG): a time
 * bar and one row per channel, each programme as wide as the part of it inside the window (from
 * half an hour before the current half hour, four hours long). Selecting and clicking a programme
 * go to the ScheduleListener.
 */
public class EpgFragment extends Fragment {

    /** A programme as the guide shows it. */
    public static class GuideEntry extends EPGModel {
        /**
         * Copies the programme's fields one by one; any field not listed here keeps its default in
         * the entry.
         */
        public GuideEntry(EPGModel programme) {
            uid = programme.uid;
            connection_id = programme.connection_id;
            epg_channel_id = programme.epg_channel_id;
            programme_title = programme.programme_title;
            programme_desc = programme.programme_desc;
            start_time = programme.start_time;
            end_time = programme.end_time;
        }
    }

    public interface ScheduleListener {
        void onScheduleClicked(@NonNull ProgramGuideSchedule<GuideEntry> programGuideSchedule);

        void onScheduleSelected(@Nullable ProgramGuideSchedule<GuideEntry> programGuideSchedule);
    }

    /**
     * Four hours in milliseconds, 14,400,000; stepped by HALF_HOUR, it gives eight time labels.
     */
    public static final long WINDOW = 4 * 60 * 60 * 1000L;
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    public final List<LiveChannelWithEpgModel> channelList;
    public final ScheduleListener scheduleListener;
    public long windowStart;
    public RecyclerView guideRecycler;

    /**
     * The empty form the fragment manager re-creates a fragment with (after the activity is
     * re-created); LiveEPGFragment then puts a new guide in its place.
     */
    public EpgFragment() {
        // An empty list means the guide has no rows.
        this(new ArrayList<>(), null);
    }

    public EpgFragment(List<LiveChannelWithEpgModel> channelList, ScheduleListener scheduleListener) {
        this.channelList = channelList;
        this.scheduleListener = scheduleListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        long now = System.currentTimeMillis();
        // Rounds the epoch time down to a half hour, then steps back one more. At 14:47 this gives
        // 14:00, so the window runs to 18:00 and the running programme stays inside it. The
        // rounding works on epoch milliseconds, so it falls on local half hours only in zones
        // whose offset is a whole number of half hours.
        windowStart = now - now % HALF_HOUR - HALF_HOUR;
        LinearLayout timeBar = view.findViewById(R.id.ll_epg_time_bar);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Eight labels, each with weight 1, so each takes an eighth of the bar, matching 30 of a
        // row's 240 minute-weights.
        for (long t = windowStart; t < windowStart + WINDOW; t += HALF_HOUR) {
            TextView label = (TextView) inflater.inflate(R.layout.item_epg_time, timeBar, false);
            label.setText(clock.format(t));
            // Width 0 with a weight makes the layout share the bar's width by weight alone.
            timeBar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        guideRecycler = view.findViewById(R.id.recycler_epg_guide);
        guideRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        guideRecycler.setAdapter(new RowAdapter());
        return view;
    }

    private class RowAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return channelList.size();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epg_guide_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            holder.bind(channelList.get(position), position);
        }
    }

    private class RowHolder extends RecyclerView.ViewHolder {
        final TextView channelName;
        final LinearLayout programmes;

        RowHolder(View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.text_epg_channel_name);
            programmes = itemView.findViewById(R.id.ll_epg_programmes);
        }

        void bind(LiveChannelWithEpgModel channel, int row) {
            channelName.setText(channel.getLiveTVModel() == null ? "" : channel.getLiveTVModel().getName());
            programmes.removeAllViews();
            long windowEnd = windowStart + WINDOW;
            // at marks how far the row is filled; it starts at the window's left edge.
            long at = windowStart;
            List<EPGModel> list = channel.getEpg_list() == null ? new ArrayList<>() : channel.getEpg_list();
            for (EPGModel programme : list) {
                // Each programme is clipped to the window. One that ends before the window or
                // starts after it gives end <= start and is skipped.
                long start = Math.max(programme.getStart_time(), windowStart);
                long end = Math.min(programme.getEnd_time(), windowEnd);
                if (end <= start) {
                    continue;
                }
                if (start > at) {
                    // A blank spacer fills any gap before the programme: with a window from 14:00,
                    // a first programme at 14:15 gets a 15-minute spacer.
                    programmes.addView(new View(programmes.getContext()), weight(start - at));
                }
                // The cell's weight is its clipped length in minutes, so a programme from 13:30 to
                // 14:45 weighs 45. Programmes are placed in list order, so the row matches the
                // time bar when the list is in start order.
                programmes.addView(cell(new GuideEntry(programme), row), weight(end - start));
                at = end;
            }
            if (at < windowEnd) {
                // A trailing spacer fills the rest of the window, so a row whose last programme
                // ends at 16:00 gets 120 more.
                programmes.addView(new View(programmes.getContext()), weight(windowEnd - at));
            }
        }

        private LinearLayout.LayoutParams weight(long millis) {
            // The weight is the span in minutes as a float; height fills the row.
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, millis / 60000f);
        }

        private View cell(GuideEntry entry, int row) {
            TextView cell = (TextView) LayoutInflater.from(programmes.getContext()).inflate(R.layout.item_epg_programme, programmes, false);
            cell.setText(entry.getProgramme_title());
            // row is the channel row's adapter position, which the listener receives together with
            // the entry.
            ProgramGuideSchedule<GuideEntry> schedule = new ProgramGuideSchedule<>(entry, row);
            cell.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    scheduleListener.onScheduleSelected(schedule);
                }
            });
            cell.setOnClickListener(v -> scheduleListener.onScheduleClicked(schedule));
            return cell;
        }
    }
}
