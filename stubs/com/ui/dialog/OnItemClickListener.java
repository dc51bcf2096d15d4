/*
 * Stand-in for the dialog library's item listener (com.ui.dialog.OnItemClickListener), which no
 * registry here serves.
 */
package com.ui.dialog;

public interface OnItemClickListener {

    /** Called with the dialog and the position of the picked entry. */
    void onItemClick(Object dialog, int position);
}
