package unnamed;

import java.io.InputStream;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * The callback of an {@link ApiRequestTask}. onStart runs first on the main thread; the response
 * body is handed to onResponseStream and onResponse on the worker thread, then onSuccess runs on
 * the main thread. A failure calls onError on the main thread instead.
 */
public interface ApiCallback {

    /** Error code of a request that got no response (network failure). */
    int ERROR_NO_RESPONSE = 0;
    /** Error code of a response with an HTTP error status. */
    int ERROR_HTTP_STATUS = 5;

    void onStart();

    /**
     * The body to POST, or null to send a GET.
     */
    RequestBody getRequestBody();

    /**
     * Extra request headers, or null.
     */
    HashMap<String, String> getHeaders();

    /**
     * The response body as it arrives; it is read completely afterwards for onResponse.
     */
    void onResponseStream(InputStream inputStream);

    void onResponse(String response);

    void onSuccess();

    void onError(String msg, int errorCode);
}
