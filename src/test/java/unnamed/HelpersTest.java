/*
 * Robolectric tests of two helpers in this package. AppHelper.buildStreamUrl is checked for both
 * connection types and both format settings. ApiRequestTask is run against the local StubPanel
 * server, and its results arrive through ApiCallback. Recorder captures those callbacks in plain
 * fields, and await drains the main looper until the field a test watches changes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.zalnotec.androidx.videoplayer.MyApplication;
import com.zalnotec.androidx.videoplayer.TestDatabase;
import com.zalnotec.androidx.videoplayer.models.ConnectionInfoModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubpanel.StubPanel;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @After
    public void closeDatabase() throws Exception {
        // The stream URL test stores a format preference, so shared state goes back to
        // TestDatabase after every test.
        TestDatabase.reset();
    }

    private static ConnectionInfoModel connection(String type) {
        // The connection is only built in memory and never saved, because buildStreamUrl takes it
        // directly.
        ConnectionInfoModel c = new ConnectionInfoModel();
        c.setType(type);
        c.setDomain_url("http://panel.example:8080/");
        c.setUsername("demo");
        c.setPassword("pw");
        return c;
    }

    @Test
    public void streamUrlFollowsConnectionTypeAndFormatSetting() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // A portal URL is assembled as domain + kind/username/password/id.extension, here giving
        // the domain followed by "live/demo/pw/42.ts". The trailing slash of the domain is not
        // doubled.
        assertEquals("http://panel.example:8080/live/demo/pw/42.ts",
                AppHelper.buildStreamUrl(ctx, connection("portal"), "live", "42", "ts", null, null));
        // A playlist connection ignores the domain and returns the ready-made ts URL passed in.
        assertEquals("http://p/1.ts", AppHelper.buildStreamUrl(ctx, connection("playlist"), "live", "1", "ts", "http://p/1.ts", "http://p/1.m3u8"));

        // After the format preference is set to m3u8, the portal URL takes that extension even
        // though "ts" is passed. The playlist connection returns the second ready-made URL
        // instead. The preference is not set back in this test.
        MyApplication.getInstance().getPrefManager().setFormat("m3u8");
        assertEquals("http://panel.example:8080/live/demo/pw/42.m3u8",
                AppHelper.buildStreamUrl(ctx, connection("portal"), "live", "42", "ts", null, null));
        assertEquals("http://p/1.m3u8", AppHelper.buildStreamUrl(ctx, connection("playlist"), "live", "1", "ts", "http://p/1.ts", "http://p/1.m3u8"));
    }

    /** Records what a request reports. */
    private static class Recorder implements ApiCallback {
        /**
         * Decides whether getRequestBody supplies the username and password form or null.
         */
        final boolean post;
        String response;
        boolean success;
        /**
         * The value -1 means no error has been reported yet; the HTTP error test waits for it to
         * change.
         */
        int errorCode = -1;

        Recorder(boolean post) {
            this.post = post;
        }

        @Override public void onStart() { }
        @Override public RequestBody getRequestBody() {
            return post ? new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("username", StubPanel.USERNAME)
                    .addFormDataPart("password", StubPanel.PASSWORD).build() : null;
        }
        @Override public HashMap<String, String> getHeaders() { return null; }
        @Override public void onResponseStream(InputStream inputStream) { }
        @Override public void onResponse(String r) { response = r; }
        @Override public void onSuccess() { success = true; }
        @Override public void onError(String msg, int code) { errorCode = code; }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void requestPostsTheFormAndReportsHttpErrors() throws Exception {
        StubPanel panel = StubPanel.start();
        try {
            android.content.Context ctx = RuntimeEnvironment.getApplication();
            Recorder account = new Recorder(true);
            // execute() returns before the request completes, so the test waits on the success
            // flag that onSuccess sets.
            new ApiRequestTask(ctx, 11111, panel.baseUrl() + "/player_api.php", null, account).execute();
            await(() -> account.success);
            assertTrue(account.response.contains("\"status\":\"Active\""));

            Recorder missing = new Recorder(false);
            new ApiRequestTask(ctx, 11011, panel.baseUrl() + "/nothing.php", null, missing).execute();
            // The request for an unknown path ends in onError, whose code replaces the -1 and ends
            // the wait.
            await(() -> missing.errorCode != -1);
            assertEquals(ApiCallback.ERROR_HTTP_STATUS, missing.errorCode);
        } finally {
            panel.stop();
        }
    }
}
