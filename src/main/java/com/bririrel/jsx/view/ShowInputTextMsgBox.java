package com.bririrel.jsx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * A dialog with one EditText, prefilled with defaultText; OK hands the text to OnInput.
 */
public class ShowInputTextMsgBox {

    /**
     * @param title may be null (no title)
     */
    public static void show(Context context, String title, String hint, String defaultText, String okText, String cancelText, OnInput onInput) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        if (defaultText != null) {
            editText.setText(defaultText);
            editText.setSelection(defaultText.length());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(editText)
                .setPositiveButton(okText, (dialog, which) -> onInput.onInput(editText.getText().toString()))
                .setNegativeButton(cancelText, null);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }

    public interface OnInput {
        void onInput(String text);
    }
}
