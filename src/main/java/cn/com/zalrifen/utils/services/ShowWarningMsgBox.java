package cn.com.zalrifen.utils.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Message dialogs; callable from any thread (the dialog is shown on the UI thread).
 */
public class ShowWarningMsgBox {

    /**
     * A dialog with a confirm button (runs listener) and a cancel button (only closes it).
     */
    public static void show(Activity activity, String title, String message, String okText, String cancelText,
                            DialogInterface.OnClickListener listener) {
        showDialog(activity, title, message, okText, cancelText, listener);
    }

    /**
     * A dialog with a single button that runs listener.
     */
    public static void show(Activity activity, String title, String message, String buttonText,
                            DialogInterface.OnClickListener listener) {
        showDialog(activity, title, message, buttonText, null, listener);
    }

    private static void showDialog(Activity activity, String title, String message, String okText, String cancelText,
                                   DialogInterface.OnClickListener listener) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(okText, listener);
            if (cancelText != null) {
                builder.setNegativeButton(cancelText, null);
            }
            builder.show();
        });
    }
}
