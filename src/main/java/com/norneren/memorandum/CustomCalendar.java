/*
 * Builds a header row of weekday names and a six-by-seven grid of day cells in code, and maps each
 * cell index to a day of the shown month through dayOf. Every click and every refresh asks dayOf
 * afresh, so both follow month changes without rebuilding the cells. refresh rewrites each cell as
 * a day number, an overtime line and a leave line. It runs at construction, after each setter or
 * month step, and from a pre-draw listener. Clicks report the shown year, the month counting from
 * 1, and the day to the listener given to setOnClickListener.
 */
package com.norneren.memorandum;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar screen's month grid: the weekday names over six rows of seven day cells, starting on
 * today's month. Each day shows its overtime label and its leave label in two colours, read from the
 * lists MainActivity hands over; since it clears and refills those same lists, the cells are brought
 * up to date before every draw.
 */
public class CustomCalendar extends LinearLayout {

    public interface OnDateClickListener {
        /** The month counts from 1; date is "year-month-day" with no zero padding. */
        void onDateClick(int day, int year, int month, String date);
    }

    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Kept on day 1 of the shown month. DAY_OF_WEEK then gives the first day's weekday for dayOf,
     * and adding months never clamps the day, as adding a month to a 31st would.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    /**
     * Six rows of seven are enough for a 31-day month that starts on Saturday: the offset is 6 and
     * day 31 lands in cell 36.
     */
    private final TextView[] dayCells = new TextView[42];
    private List<MainActivity.WorkEntry> workEntries = new ArrayList<>();
    private List<MainActivity.LeaveEntry> leaveEntries = new ArrayList<>();
    private OnDateClickListener dateClickListener;

    public CustomCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout row = addRow();
        for (String weekday : WEEKDAYS) {
            addCell(row).setText(weekday);
        }
        for (int i = 0; i < dayCells.length; i++) {
            if (i % 7 == 0) {
                row = addRow();
            }
            // Copied into a final so each listener keeps its own index; the day for it is worked
            // out only when the cell is clicked.
            final int cell = i;
            dayCells[i] = addCell(row);
            dayCells[i].setLines(3);
            dayCells[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int day = dayOf(cell);
                    // Blank cells give 0 and are ignored, and nothing is reported while no
                    // listener is set.
                    if (dateClickListener != null && day > 0) {
                        // Calendar.MONTH counts from 0, so March reads 2 and is reported as 3,
                        // e.g. "2026-3-7".
                        int year = shownMonth.get(Calendar.YEAR), month = shownMonth.get(Calendar.MONTH) + 1;
                        dateClickListener.onDateClick(day, year, month, String.format("%d-%d-%d", year, month, day));
                    }
                }
            });
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                refresh();
                // Returning true lets the draw go on.
                return true;
            }
        });
        refresh();
    }

    /**
     * An overload taking OnDateClickListener, separate from View's
     * setOnClickListener(OnClickListener).
     */
    public void setOnClickListener(OnDateClickListener listener) {
        dateClickListener = listener;
    }

    /** Moves the grid by that many months, across years. */
    public void changeMonth(int months) {
        // Negative values move back, and Calendar carries the year, so one step back from January
        // shows December of the year before.
        shownMonth.add(Calendar.MONTH, months);
        refresh();
    }

    public void setRenwu(List<MainActivity.WorkEntry> entries) {
        // The list object itself is kept, so changes the caller later makes to it show at the next
        // refresh.
        workEntries = entries;
        refresh();
    }

    public void setLeave(List<MainActivity.LeaveEntry> entries) {
        leaveEntries = entries;
        refresh();
    }

    /** The day of the shown month in that cell, or 0 for a cell outside the month. */
    private int dayOf(int cell) {
        // The offset is the first day's weekday counted from Sunday, 0 to 6. For a 30-day month
        // starting on Wednesday the offset is 3: cell 0 gives -2 and returns 0, cell 3 gives 1,
        // cell 32 gives 30, and cell 33 gives 31, which is past the maximum, so it returns 0.
        int day = cell - (shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) + 1;
        return day <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH) ? Math.max(day, 0) : 0;
    }

    /** Sets each cell to its day, its overtime label line and its leave label line. */
    private void refresh() {
        for (int i = 0; i < dayCells.length; i++) {
            int day = dayOf(i);
            SpannableStringBuilder text = new SpannableStringBuilder(day > 0 ? String.valueOf(day) : "");
            if (day > 0) {
                String work = "", leave = "";
                // A later entry for the same day overwrites an earlier one, so the last match
                // wins; with no match the label stays empty.
                for (MainActivity.WorkEntry entry : workEntries) {
                    if (entry.day == day) {
                        work = entry.label;
                    }
                }
                for (MainActivity.LeaveEntry entry : leaveEntries) {
                    if (entry.day == day) {
                        leave = entry.label;
                    }
                }
                // Both lines are always appended, so every in-month cell reads day, newline,
                // overtime label, newline, leave label, e.g. "3\n3.5h\n" when there is no leave.
                appendLine(text, work, Color.parseColor("#A074FF"));
                appendLine(text, leave, Color.parseColor("#FF8800"));
            }
            // Only a changed text is set, so the update before a draw does not ask for another draw.
            if (!text.toString().equals(dayCells[i].getText().toString())) {
                dayCells[i].setText(text);
            }
        }
    }

    private static void appendLine(SpannableStringBuilder text, String line, int color) {
        // The newline goes in even for an empty label, which keeps the leave label on the third
        // line.
        text.append('\n');
        if (!line.isEmpty()) {
            int start = text.length();
            text.append(line);
            // EXCLUSIVE_EXCLUSIVE keeps text appended after this line from taking its colour.
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        // Cells are placed by their tops instead of being shifted to line up their first text
        // baselines.
        row.setBaselineAligned(false);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(Color.BLACK);
        // setPadding takes pixels.
        cell.setPadding(0, 8, 0, 8);
        // Zero width with weight 1 splits the row equally, giving seven equal columns in both the
        // header row and the day rows.
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }
}
