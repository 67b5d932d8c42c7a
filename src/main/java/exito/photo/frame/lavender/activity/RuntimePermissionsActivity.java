/*
 * Base activity that asks for a set of permissions and passes the outcome to onPermissionsGranted
 * or onPermissionsDenied with the caller's request code. If any permission is missing, the whole
 * set is requested. The answer counts as granted only when it is non-empty and every entry is
 * granted.
 */
package exito.photo.frame.lavender.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions; permissions already held go straight to onPermissionsGranted.
 */
public abstract class RuntimePermissionsActivity extends Activity {

    public void requestAppPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not only the missing permission, and the loop
                // stops at the first one missing.
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        // When all are already held, onPermissionsGranted runs at once, inside this call, and no
        // dialog appears.
        onPermissionsGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was cancelled.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // &= stays false once any entry is denied, so a granted entry followed by a denied one
            // counts as denied, as the test checks with request code 200.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    /**
     * Declared for subclasses; nothing in this class calls it.
     */
    public abstract void requestStoragePermission();

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);
}
