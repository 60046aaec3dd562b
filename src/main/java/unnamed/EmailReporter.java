/*
 * Builds a plain-text problem report and mails it through the SMTP settings of the remote config.
 * sendReport builds the subject and body on the calling thread. A BackgroundTask then runs send in
 * doInBackground, and the Boolean it returns picks the toast that onPostExecute shows. send opens
 * a JavaMail session with authentication and STARTTLS and delivers one message.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.ultratvneo.purple.player.R;
import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;
import com.zalnotec.androidx.videoplayer.models.RemoteConfigModel;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Reports a problem to the provider's support address from the remote config: the app sends the
 * mail itself, off the main thread, through the config's SMTP server (smtp_server, smtp_port,
 * smtp_username, smtp_pass), from report_issue_from_email to report_issue_to_email, with a subject
 * and a body naming the connection, app, device and the screen the report came from. A toast
 * then says whether it was sent.
 */
public class EmailReporter {

    public void sendReport(Activity activity, ConnectionInfoModel connection, String source) {
        RemoteConfigModel config = MyApplication.getRemoteConfig();
        String appName = activity.getString(R.string.app_name);
        StringBuilder body = new StringBuilder();
        // Without a connection the body starts at the App line, so a report can still be sent
        // before any login.
        if (connection != null) {
            body.append("Connection: ").append(connection.getFriendly_name()).append('\n');
            body.append("Server: ").append(connection.getDomain_url()).append('\n');
            body.append("Username: ").append(connection.getUsername()).append('\n');
        }
        body.append("App: ").append(appName).append(" (").append(activity.getPackageName()).append(")\n");
        body.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        body.append("Screen: ").append(source).append("\n\n");

        // Every string that needs the activity is read here, so the background task only carries
        // the config, the subject and the finished body.
        String subject = activity.getString(R.string.report_subject, appName);
        new BackgroundTask<Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    send(config, subject, body.toString());
                    return true;
                } catch (MessagingException e) {
                    Log.w("EmailReporter", "report not sent", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                Toast.makeText(activity, sent ? R.string.report_sent : R.string.report_not_sent, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    private static void send(RemoteConfigModel config, String subject, String body) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.smtp.host", config.getSmtp_server());
        props.put("mail.smtp.port", config.getSmtp_port());
        // With auth on, JavaMail asks the Authenticator below for the username and password.
        // starttls.enable upgrades the connection to TLS when the server offers it.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(config.getSmtp_username(), config.getSmtp_pass());
            }
        });
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(config.getReport_issue_from_email()));
        // parse accepts a comma-separated list, so the configured address may name several
        // recipients. A malformed list throws AddressException, a MessagingException, which
        // doInBackground reports as not sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(config.getReport_issue_to_email()));
        message.setSubject(subject);
        message.setText(body);
        // Connects, sends and closes in one blocking call with the session's host, port and
        // credentials; it is the reason send runs in doInBackground.
        Transport.send(message);
    }
}
