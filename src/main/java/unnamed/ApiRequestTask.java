/*
 * Runs each request on a shared thread pool through one OkHttp client, then reports through the
 * ApiCallback. A request that cannot be built, or an I/O failure, arrives as ERROR_NO_RESPONSE; a
 * non-2xx status arrives as ERROR_HTTP_STATUS. A successful body is read fully into memory before
 * the stream and string callbacks. onStart runs synchronously on the thread calling execute, so
 * that call should come from the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnotec.androidx.videoplayer.utils.UtilMethods;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request to a panel: POST when the callback gives a body, GET otherwise. The request
 * code tells the caller's attempts apart.
 */
public class ApiRequestTask {

    /**
     * Shared by every task; the cached pool reuses idle threads and adds new ones, so concurrent
     * requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One client for all tasks, so OkHttp's connection pool is reused: 30 s to connect and 60 s
     * between reads before an IOException.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public final Context context;
    public final int requestCode;
    public final String url;
    public final HashMap<String, String> params;
    public final ApiCallback callback;

    /**
     * @param params query parameters added to the URL, or null
     */
    public ApiRequestTask(Context context, int requestCode, String url, HashMap<String, String> params, ApiCallback callback) {
        this.context = context;
        this.requestCode = requestCode;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * onStart finishes before the request is queued; everything after it runs on a pool thread.
     */
    public void execute() {
        callback.onStart();
        EXECUTOR.execute(this::run);
    }

    private void run() {
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse; the catch below
            // turns that into an onError with ERROR_NO_RESPONSE.
            Request.Builder builder = new Request.Builder().url(params == null ? url : UtilMethods.buildUrl(url, params));
            RequestBody body = callback.getRequestBody();
            // A null body leaves the builder at its default GET method.
            if (body != null) {
                builder.post(body);
            }
            HashMap<String, String> headers = callback.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header() replaces any earlier value with the same name rather than adding a
                    // second one.
                    builder.header(header.getKey(), header.getValue());
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(String.valueOf(e.getMessage()), ApiCallback.ERROR_NO_RESPONSE));
            return;
        }
        // Try-with-resources closes the response and its body on every path, including the early
        // return after an error status.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // For example "404 Not Found"; the message is captured before posting because the
                // response is closed when the block exits.
                String message = response.code() + " " + response.message();
                MAIN.post(() -> callback.onError(message, ApiCallback.ERROR_HTTP_STATUS));
                return;
            }
            // The body is read once into bytes so it can be handed out twice, as a fresh stream
            // and as UTF-8 text. Both calls run on the worker thread. A null body gives an empty
            // stream and "".
            byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
            callback.onResponseStream(new ByteArrayInputStream(bytes));
            callback.onResponse(new String(bytes, StandardCharsets.UTF_8));
            MAIN.post(callback::onSuccess);
        } catch (IOException e) {
            // This covers connection failures, timeouts and failures while reading the body. The
            // message may be "null" when the exception has none.
            MAIN.post(() -> callback.onError(String.valueOf(e.getMessage()), ApiCallback.ERROR_NO_RESPONSE));
        }
    }
}
