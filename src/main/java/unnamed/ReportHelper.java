package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.LiveChannelModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

/**
 * Reports a channel that does not play: opens an e-mail to the remote config's report address
 * with the channel and the account it was played from.
 */
public class ReportHelper {

    public void sendReport(LiveChannelModel channel, ConnectionInfoModel connectionInfo, Context context) {
        RemoteConfigModel remoteConfig = MyApplication.getRemoteConfig();
        String to = remoteConfig != null && remoteConfig.getReport_issue_to_email() != null
                ? remoteConfig.getReport_issue_to_email() : "";
        String appName = context.getString(R.string.app_name);
        StringBuilder body = new StringBuilder()
                .append("Channel: ").append(channel.getName()).append('\n')
                .append("Stream id: ").append(channel.getStream_id()).append('\n');
        if (connectionInfo != null) {
            body.append("Server: ").append(connectionInfo.getDomain_url()).append('\n')
                    .append("Username: ").append(connectionInfo.getUsername()).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(to)));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " - channel not working: " + channel.getName());
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No e-mail app found", Toast.LENGTH_LONG).show();
        }
    }
}
