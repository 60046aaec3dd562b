package unnamed;

import android.app.Activity;
import android.content.Context;

import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;

/**
 * Reports a channel from the full-screen multi-screen player: the problem report of EmailReporter,
 * naming the channel as the screen it came from.
 */
public class ReportHelper {

    public void sendReport(LiveChannelModel channel, ConnectionInfoModel connectionInfo, Context context) {
        new EmailReporter().sendReport((Activity) context, connectionInfo,
                "Multi-screen full player, channel " + channel.getName() + " (stream " + channel.getStream_id() + ")");
    }
}
