/*
 * Handles both halves of a runtime permission request. requestPerssions asks the system only for
 * what the activity still lacks. The activity's own result callback passes its arrays to
 * onRequestPermissionsResult here, which sorts them into granted and denied lists for the
 * callbacks; requestCode links the two halves.
 */
package cn.com.zalrifen.utils.services;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permission requests.
 */
public class PermissionUtil {

    public interface OnRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    /**
     * Asks for the permissions not granted yet; nothing happens when all are granted.
     */
    public static void requestPerssions(Activity activity, int requestCode, String... permissions) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Permissions already granted are left out, so the system dialog shows only the rest;
            // duplicates in permissions are kept.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    /**
     * Splits a permission result into granted and denied ones and reports each non-empty group.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  OnRequestPermissionsResultCallbacks callbacks) {
        if (callbacks == null || permissions == null || grantResults == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The loop stops at the shorter array, so an empty result, as on a cancelled request,
        // reports nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            // Granted [CAMERA] and denied [RECORD_AUDIO] give onPermissionsGranted(code, [CAMERA],
            // false), then onPermissionsDenied(code, [RECORD_AUDIO], false); if all are granted,
            // only the first call runs, with true.
            callbacks.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }
}
