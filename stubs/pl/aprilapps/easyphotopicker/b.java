/*
 * Stand-in for EasyImage (not served by any registry), with the members this app calls. d() handles
 * the results of EasyImage's own camera picker only; this app opens none, so other results (the
 * photo picker's, the crop's) pass by it untouched.
 */
package pl.aprilapps.easyphotopicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Collections;

public class b {

    /** Request code of EasyImage's own camera picker. */
    static final int REQ_TAKE_PICTURE = 0x7000;
    private static final String PREFS = "easyimage";
    private static final String LAST_CAMERA_FILE = "last_camera_file";

    public enum b_2 {
        CAMERA_IMAGE, GALLERY, DOCUMENTS
    }

    public static void d(int requestCode, int resultCode, android.content.Intent data, Activity activity, a callbacks) {
        if (requestCode != REQ_TAKE_PICTURE) return;
        File photo = f(activity);
        if (resultCode != Activity.RESULT_OK) {
            // The type passed back is always 0 in this stub, while the library hands back the type
            // that was given when its camera was opened.
            callbacks.a(b_2.CAMERA_IMAGE, 0);
        } else if (photo == null || !photo.exists()) {
            callbacks.b(new IllegalStateException("No camera file"), b_2.CAMERA_IMAGE, 0);
        } else {
            callbacks.c(Collections.singletonList(photo), b_2.CAMERA_IMAGE, 0);
        }
    }

    /** The last file the camera picker wrote to, or null. */
    public static File f(Context context) {
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LAST_CAMERA_FILE, null);
        return path == null ? null : new File(path);
    }

    /** Whether the camera permission is granted. */
    public static boolean a(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the storage permission when it is missing; true when it had to ask. */
    public static boolean k(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return true;
    }
}
