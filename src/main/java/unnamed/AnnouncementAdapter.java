/*
 * Binds a list of ModelNotifications to rows inflated from item_announcement, showing each title
 * and message and reporting taps to an optional listener. A null list shows no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.models.ModelNotifications;

import java.util.List;

/**
 * The rows of the announcement list: title and message of each announcement.
 */
public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

    /**
     * The position is the holder's adapter position read at tap time, which can be
     * RecyclerView.NO_POSITION while the list is being changed.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public final Context context;
    public final List<ModelNotifications> announcements;
    public final OnItemClickListener listener;
    public final RecyclerView recyclerView;

    public AnnouncementAdapter(Context context, List<ModelNotifications> announcements, OnItemClickListener listener, RecyclerView recyclerView) {
        this.context = context;
        this.announcements = announcements;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView messageView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txt_announcement_title);
            messageView = itemView.findViewById(R.id.txt_announcement_msg);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ModelNotifications announcement = announcements.get(position);
        holder.titleView.setText(announcement.getTitle());
        // A null or empty title hides the title view so the message fills the row; visibility is
        // set on every bind because holders are reused for other announcements.
        holder.titleView.setVisibility(TextUtils.isEmpty(announcement.getTitle()) ? View.GONE : View.VISIBLE);
        holder.messageView.setText(announcement.getMsg());
        // The position is read when tapped rather than captured here, so taps after insertions or
        // removals report the row's current index; with no listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return announcements == null ? 0 : announcements.size();
    }
}
