package unnamed;

import android.app.Activity;

import com.zalnotec.androidx.videoplayer.MyApplication;

import java.io.File;

/**
 * Gets a recording ready before it is started or scheduled: when the recording path is a folder
 * on the device (not a storage-tree URI), the folder is created if it does not exist yet.
 */
public class RecordingSetup {

    public static void prepare(Activity activity) {
        String path = MyApplication.getInstance().getPrefManager().getRecordingPath();
        if (path != null && !path.isEmpty() && !path.startsWith("content:")) {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }
    }
}
