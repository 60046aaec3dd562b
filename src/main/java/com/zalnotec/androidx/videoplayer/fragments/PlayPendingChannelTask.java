/*
 * doInBackground collects each programme of a channel that has not ended yet. It reads them either
 * from the guide list the channel carries or from AppDatabase by the channel's EPG id.
 * onPostExecute writes the first three into the fragment's guide views. The task reaches directly
 * into the fragment's public views, its date format and pendingPlayModel, and compares against
 * pendingPlayModel to drop a result that is no longer wanted.
 */
package com.zalnotec.androidx.videoplayer.fragments;

import android.view.View;

import com.zalnotec.androidx.videoplayer.database.AppDatabase;
import com.zalnotec.androidx.videoplayer.models.BaseModel;
import com.zalnotec.androidx.videoplayer.models.EPGModel;
import com.zalnotec.androidx.videoplayer.models.EPGModelDescription;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelWithEpgModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.BackgroundTask;

/**
 * Shows the programmes of the channel the classic live TV list settled on: the one on now (with
 * its progress), the next and the one after. A channel loaded with its guide brings its
 * programmes; for a plain channel they are read from the guide by its EPG id.
 */
public class PlayPendingChannelTask extends BackgroundTask<Void, List<EPGModelDescription>> {

    private final LiveClassicFragment fragment;
    private final BaseModel channel;

    public PlayPendingChannelTask(LiveClassicFragment fragment, BaseModel channel) {
        this.fragment = fragment;
        this.channel = channel;
    }

    @Override
    public List<EPGModelDescription> doInBackground(Void... voids) {
        // One timestamp is used for the whole filter, so every programme is judged against the
        // same instant; a programme ending exactly now is dropped.
        long now = System.currentTimeMillis();
        List<EPGModelDescription> programmes = new ArrayList<>();
        // Kept programmes stay in the guide's order, and onPostExecute treats the first one as the
        // one on now, so the display depends on that order.
        if (channel instanceof LiveChannelWithEpgModel) {
            List<EPGModel> guide = ((LiveChannelWithEpgModel) channel).getEpg_list();
            if (guide != null) {
                for (EPGModel programme : guide) {
                    if (programme.getEnd_time() > now) {
                        // Copied into EPGModelDescription so that both sources hand onPostExecute
                        // the same type.
                        EPGModelDescription entry = new EPGModelDescription();
                        entry.programme_title = programme.getProgramme_title();
                        entry.programme_desc = programme.getProgramme_desc();
                        entry.start_time = programme.getStart_time();
                        entry.end_time = programme.getEnd_time();
                        programmes.add(entry);
                    }
                }
            }
        } else if (channel instanceof LiveChannelModel && ((LiveChannelModel) channel).getEpg_channel_id() != null) {
            // Reached only with a non-null EPG id; the database rows are filtered by end time just
            // like the guide list. Any other model type gives an empty list.
            for (EPGModelDescription programme : AppDatabase.getInstance(fragment.liveTvActivity).getEpgDescriptions(((LiveChannelModel) channel).getEpg_channel_id(), -1, -1)) {
                if (programme.end_time > now) {
                    programmes.add(programme);
                }
            }
        }
        return programmes;
    }

    @Override
    public void onPostExecute(List<EPGModelDescription> programmes) {
        // Nothing is shown once the fragment has gone or another channel was chosen meanwhile.
        if (fragment.getActivity() == null || fragment.pendingPlayModel != channel) {
            return;
        }
        // INVISIBLE rather than GONE keeps the details' space, so the layout does not shift when
        // they are swapped for the no-guide text.
        if (programmes.isEmpty()) {
            fragment.epgDetailsLayout.setVisibility(View.INVISIBLE);
            fragment.noEpgText.setVisibility(View.VISIBLE);
            return;
        }
        EPGModelDescription current = programmes.get(0);
        fragment.currentEpgNameText.setText(current.programme_title);
        // Selecting the view is what lets a marquee-ellipsized title scroll.
        fragment.currentEpgNameText.setSelected(true);
        fragment.currentEpgTimeText.setText(time(current.start_time) + " - " + time(current.end_time));
        fragment.currentEpgDescriptionText.setText(current.programme_desc);
        long length = current.end_time - current.start_time;
        long now = System.currentTimeMillis();
        // Percent elapsed, capped at 100. For example start 0, end 3,600,000 and now 900,000 give
        // 900,000 * 100 / 3,600,000 = 25. A zero-length programme, or one not yet started, shows
        // 0, which also avoids dividing by zero.
        fragment.epgProgressBar.setProgress(length <= 0 || now <= current.start_time ? 0 : (int) Math.min(100, (now - current.start_time) * 100 / length));
        // Missing later entries set empty text, so the previous channel's titles and times do not
        // stay on screen.
        fragment.nextEpgNameText.setText(programmes.size() > 1 ? programmes.get(1).programme_title : "");
        fragment.nextEpgTimeText.setText(programmes.size() > 1 ? time(programmes.get(1).start_time) : "");
        fragment.secondNextEpgNameText.setText(programmes.size() > 2 ? programmes.get(2).programme_title : "");
        fragment.secondNextEpgTimeText.setText(programmes.size() > 2 ? time(programmes.get(2).start_time) : "");
        fragment.epgDetailsLayout.setVisibility(View.VISIBLE);
        fragment.noEpgText.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the fragment's shared dateFormat, so times follow the fragment's pattern.
     */
    private String time(long millis) {
        return fragment.dateFormat.format(new Date(millis));
    }
}
