package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

/**
 * Reports a problem to the provider's support address from the remote config. The app sends no
 * mail itself: it opens the user's e-mail app with the address, a subject and a filled-in body
 * (connection, app, device and the screen the report came from).
 */
public class EmailReporter {

    public void sendReport(Activity activity, ConnectionInfoModel connection, String source) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        String appName = activity.getString(R.string.app_name);
        StringBuilder body = new StringBuilder();
        if (connection != null) {
            body.append("Connection: ").append(connection.getFriendly_name()).append('\n');
            body.append("Server: ").append(connection.getDomain_url()).append('\n');
            body.append("Username: ").append(connection.getUsername()).append('\n');
        }
        body.append("App: ").append(appName).append(" (").append(activity.getPackageName()).append(")\n");
        body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        body.append("Screen: ").append(source).append("\n\n");

        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{config.getReport_issue_to_email()});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_subject, appName));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.report_no_email_app, Toast.LENGTH_LONG).show();
        }
    }
}
