/*
 * Shows the reminder list as a vertical list of sections, one per entry of sections, each with a
 * title, an empty label and a nested list of its reminders. A section's type picks both its title
 * and which of the five reminder lists it shows, and an unknown type falls back to the expired
 * ones. A click on a reminder points the hosting activity's list fragment at that section's
 * adapter before its popup opens. onReminderDeleted hands the reload to the owner's listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.activities.RemainderListActivity;
import com.zalnotec.androidx.videoplayer.fragments.RemainderListFragment;
import com.zalnotec.androidx.videoplayer.models.BaseFakeModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModelforsc;

import java.util.List;

/**
 * The reminder list's groups, one section per entry of sections: 99 ongoing, 100 today,
 * 101 tomorrow, 102 later, 103 expired. Each section lists its reminders (ListItemAdapter); a
 * click on one opens the list fragment's Delete/Close popup for it, with that section's adapter as
 * the one to update.
 */
public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.SectionHolder> {

    public interface OnRemindersChangedListener {
        void onRemindersChanged();
    }

    public static final int ONGOING = 99;
    public static final int TODAY = 100;
    public static final int TOMORROW = 101;
    public static final int LATER = 102;
    public static final int EXPIRED = 103;

    private final View headerView;
    private final List<BaseFakeModel> sections;
    private final List<LiveChannelModelforsc> expired;
    private final List<LiveChannelModelforsc> later;
    private final List<LiveChannelModelforsc> today;
    private final List<LiveChannelModelforsc> tomorrow;
    private final List<LiveChannelModelforsc> ongoing;
    private final Context context;
    /**
     * Called through onReminderDeleted so the owner can reload all sections.
     */
    private final OnRemindersChangedListener listener;

    public ReminderAdapter(View headerView, List<BaseFakeModel> sections, List<LiveChannelModelforsc> expired,
                           List<LiveChannelModelforsc> later, List<LiveChannelModelforsc> today,
                           List<LiveChannelModelforsc> tomorrow, List<LiveChannelModelforsc> ongoing,
                           Context context, OnRemindersChangedListener listener) {
        this.headerView = headerView;
        this.sections = sections;
        this.expired = expired;
        this.later = later;
        this.today = today;
        this.tomorrow = tomorrow;
        this.ongoing = ongoing;
        this.context = context;
        this.listener = listener;
    }

    /** Once a reminder is deleted from the database: the list reloads. */
    public void onReminderDeleted() {
        listener.onRemindersChanged();
    }

    /** The reminders of a section type. */
    public List<LiveChannelModelforsc> remindersOf(int type) {
        // Type 103 and any value outside 99 to 102 both map to the expired list; titleOf follows
        // the same mapping.
        switch (type) {
            case ONGOING:
                return ongoing;
            case TODAY:
                return today;
            case TOMORROW:
                return tomorrow;
            case LATER:
                return later;
            default:
                return expired;
        }
    }

    private String titleOf(int type) {
        switch (type) {
            case ONGOING:
                return context.getString(R.string.reminder_group_ongoing);
            case TODAY:
                return context.getString(R.string.reminder_group_today);
            case TOMORROW:
                return context.getString(R.string.reminder_group_tomorrow);
            case LATER:
                return context.getString(R.string.reminder_group_later);
            default:
                return context.getString(R.string.reminder_group_expired);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reminder_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        // The nested adapter is rebuilt on every bind, so a recycled holder never keeps a previous
        // section's reminders.
        int type = sections.get(position).getType();
        List<LiveChannelModelforsc> reminders = remindersOf(type);
        holder.title.setText(titleOf(type));
        holder.empty.setVisibility(reminders.isEmpty() ? View.VISIBLE : View.GONE);
        // Pressing up from the first section moves focus to the header view, found by its id.
        if (position == 0 && headerView != null) {
            holder.itemView.setNextFocusUpId(headerView.getId());
        }
        // A one-element array lets the click lambda reach the adapter being built, which a local
        // variable assigned in the same statement could not.
        ListItemAdapter[] sectionAdapter = new ListItemAdapter[1];
        sectionAdapter[0] = new ListItemAdapter(context, reminders, (view, itemPosition) -> {
            // The context must be a RemainderListActivity whose remainderListFragment is set, or
            // the click throws.
            RemainderListFragment fragment = ((RemainderListActivity) context).remainderListFragment;
            // Set before the popup opens, so the fragment holds this section's adapter, not one
            // from a section clicked earlier.
            fragment.listAdapter = sectionAdapter[0];
            fragment.showPopupMenu(view, reminders, itemPosition);
        });
        // The observer overrides onChanged only, so the empty label follows notifyDataSetChanged
        // calls on the section adapter, reading the same list the section shows.
        sectionAdapter[0].registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                holder.empty.setVisibility(reminders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        // Each bind also gives the nested list a fresh vertical LinearLayoutManager.
        holder.reminders.setLayoutManager(new LinearLayoutManager(context));
        holder.reminders.setAdapter(sectionAdapter[0]);
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView empty;
        final RecyclerView reminders;

        SectionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_section_title);
            empty = itemView.findViewById(R.id.text_section_empty);
            reminders = itemView.findViewById(R.id.recycler_section);
        }
    }
}
