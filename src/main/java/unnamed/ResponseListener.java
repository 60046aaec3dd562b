package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * The listener of a {@link PlaybackLauncher} info request. onRequestStarted, onSuccess-type
 * callbacks (onMovieInfoLoaded, onSeriesInfoLoaded) and onRequestFailed run on the main thread;
 * onStreamResponse and onResponse get the raw answer on the worker thread.
 */
public interface ResponseListener {

    /** The series info: model is the MediaInfoModel, extra the SeriesInfoModel with seasons and episodes. */
    void onSeriesInfoLoaded(@NonNull Object model, @NonNull Object extra);

    /** The movie info: model is the MediaInfoModel. */
    void onMovieInfoLoaded(@NonNull Object model);

    void onRequestStarted();

    void onResponse(@NonNull String response);

    void onStreamResponse(@NonNull InputStream stream);

    /**
     * The request failed; istrywithgetmethod tells whether the failed attempt was already the
     * GET retry (after it, nothing more is tried).
     */
    void onRequestFailed(@NonNull String error, int errorcode, boolean istrywithgetmethod);
}
