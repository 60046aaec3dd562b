package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Reads the answer to a runtime-permission request: granted when every requested permission was
 * granted, denied otherwise (also when the request was cancelled and nothing came back).
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    public static PermissionHelper getInstance(Activity activity) {
        return new PermissionHelper();
    }

    public void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }
}
