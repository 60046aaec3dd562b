/*
 * Lists LiveChannelModelforsc reminders, one row per entry, each with channel name, programme
 * title and a start-to-end time span. A single SimpleDateFormat, set once to the preferred time
 * zone, formats every row. A click passes the clicked view and the holder's current position to
 * the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The reminders of one group of the reminder list: channel, programme and its time (in the
 * guide's time zone). A click hands the row and its position to the listener.
 */
public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<LiveChannelModelforsc> reminders;
    private final OnItemClickListener listener;
    /**
     * The pattern gives a short weekday, two-digit day, short month, two spaces and 24-hour time.
     * It is built with the default locale, so weekday and month names follow the device language.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("EEE dd MMM  HH:mm", Locale.getDefault());

    public ListItemAdapter(Context context, List<LiveChannelModelforsc> reminders, OnItemClickListener listener) {
        this.reminders = reminders;
        this.listener = listener;
        // The zone is read from preferences only here, so a later zone change shows up only in
        // adapters created afterwards. TimeZone.getTimeZone falls back to GMT for an ID it does
        // not recognise.
        timeFormat.setTimeZone(TimeZone.getTimeZone(MyApplication.getInstance().getPrefManager().getTimeZone()));
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LiveChannelModelforsc reminder = reminders.get(position);
        holder.channel.setText(reminder.getName());
        holder.title.setText(reminder.getProgramme_title());
        // Both times go through the same formatter and are joined as start, a spaced hyphen, then
        // end.
        holder.time.setText(String.format("%s - %s", timeFormat.format(reminder.getStart_time()), timeFormat.format(reminder.getEnd_time())));
        // getBindingAdapterPosition is read when the click happens, so the position matches this
        // adapter's current list even after moves.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getBindingAdapterPosition()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView channel;
        final TextView title;
        final TextView time;

        ViewHolder(View itemView) {
            super(itemView);
            channel = itemView.findViewById(R.id.text_reminder_channel);
            title = itemView.findViewById(R.id.text_reminder_title);
            time = itemView.findViewById(R.id.text_reminder_time);
        }
    }
}
