/*
 * Stand-in for the dialog library's ActionDialog (com.ui.dialog.ActionDialog), which no registry
 * here serves. It shows a real Android AlertDialog with only what the app's callers use.
 */
package com.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionDialog {

    public enum Style { Alert, ActionSheet }

    private final AlertDialog.Builder builder;

    /**
     * The entries are the destructive texts followed by the other texts; picking entry N calls
     * listener.onItemClick(this, N). An Alert shows the message with its two entries as buttons,
     * an ActionSheet shows the entries as a list; the cancel text closes it and picks nothing.
     */
    public ActionDialog(String title, String message, String cancel, String[] destructive, String[] others,
                        Context context, Style style, final OnItemClickListener listener) {
        List<String> entries = new ArrayList<>();
        if (destructive != null) {
            entries.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            entries.addAll(Arrays.asList(others));
        }
        builder = new AlertDialog.Builder(context).setTitle(title);
        if (style == Style.Alert) {
            builder.setMessage(message)
                    .setNegativeButton(entries.get(0), (dialog, which) -> listener.onItemClick(this, 0))
                    .setPositiveButton(entries.get(1), (dialog, which) -> listener.onItemClick(this, 1));
        } else {
            builder.setItems(entries.toArray(new String[0]), (dialog, which) -> listener.onItemClick(this, which));
        }
        if (cancel != null) {
            builder.setNeutralButton(cancel, null);
        }
    }

    public void show() {
        builder.show();
    }
}
