/*
 * Each test stores records and prefs, opens a screen and checks the money it shows, with pay fixed
 * at 3000 a month and 20 an hour. Together they pin down the fallback multiple, which leave types
 * deduct, the unpadded keys, wrapping from January to December, the popup's preview for each type,
 * and cancelling a delete.
 */
package com.norneren.memorandum;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pay rules the screens rest on: multiples, leave types, month keys, month steps, previews, delete. */
public class PayRulesTest extends AppTestBase {

    @Test
    public void aStoredMultipleThatIsNotANumberFallsBackToTheDefault() {
        setPay("3000", "20");
        // "1,8" does not parse, so the work multiple falls back to 1.5 while the valid weekend one
        // is used: 3 × 20 × 1.5 + 2 × 20 × 2.5 = 90 + 100 = 190.
        prefs("multiple").edit().putString("work", "1,8").putString("weekend", "2.5").commit();
        work(year, month, 3, 3, "3", 0);
        work(year, month, 4, 2, "2", 1);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        settleText(home.findViewById(R.id.overtime_income), "190.0");
    }

    @Test
    public void onlyLeaveTypesZeroAndOneDeduct() {
        setPay("3000", "20");
        for (int type = 0; type < 4; type++) {
            // One hour of each type 0 to 3, on days 1 to 4.
            leave(year, month, type + 1, 1, "1", type);
        }

        StatisticsActivity statistics = Robolectric.setupActivity(StatisticsActivity.class);
        settleText(statistics.findViewById(R.id.income_tv), "¥2960.0");
        // Only types 0 and 1 deduct, 20 each, so 3000 - 40 = 2960, yet all four hours are counted.
        assertEquals("-¥40.0", text(statistics, R.id.level_tv));
        assertEquals("4.0" + app.getString(R.string.hours), text(statistics, R.id.level_hours_tv));
    }

    @Test
    public void dayAndMonthKeysHaveNoZeroPadding() {
        setPay("3000", "20");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Built directly for the fixed date 2026-3-7; with these flags the saved record is a
        // LeaveTime.
        new LeaveOvertimePopup(home, 2026, 3, 7, false, false)
                .showAtLocation(home.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View popup = popupView();
        LeaveOvertimePopupTest.tapHour(popup, 4);
        popup.findViewById(R.id.sure_tv).performClick();

        List<LeaveTime> saved = DataSupport.where("yAndm = ?", "2026-3").find(LeaveTime.class);
        assertEquals(1, saved.size());
        assertEquals("2026-3-7", saved.get(0).getTime());
        assertEquals(7, saved.get(0).getDay());
    }

    @Test
    public void stepsBeforeJanuaryWrapToDecemberOfTheYearBefore() {
        setPay("3000", "20");
        work(2025, 12, 1, 1, "1", 0);

        StatisticsActivity statistics = Robolectric.setupActivity(StatisticsActivity.class);
        // Waits for the first load so that it cannot overwrite the month set next.
        settle(() -> text(statistics, R.id.income_tv).startsWith("¥"));
        // Fields set directly; the step back from January must reach December 2025, whose 1 hour
        // at 1.5 gives 3030.
        statistics.currentYear = 2026;
        statistics.currentMonth = 1;
        statistics.findViewById(R.id.lastBu).performClick();
        settleText(statistics.findViewById(R.id.income_tv), "¥3030.0");
        assertEquals(app.getString(R.string.years, 2025, 12, today), text(statistics, R.id.text_1));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.year = 2026;
        main.month = 1;
        main.findViewById(R.id.lastBu).performClick();
        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 3030f));
        assertEquals(app.getString(R.string.years, 2025, 12, today), text(main, R.id.text_1));
    }

    @Test
    public void thePopupPreviewsTheAmountForEachTypeAtTheStoredMultiples() {
        setPay("3000", "20");
        // At index 13, 7 hours: 7 × 20 × 1.80 = 252 for type 0, the unstored weekend default 2.0
        // gives 280, and 2.60 gives 364 for type 2.
        prefs("multiple").edit().putString("work", "1.80").putString("hoilday", "2.60").commit();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.ovettime_ll).performClick();
        View popup = popupView();
        TextView amount = popup.findViewById(R.id.money_tv);
        LeaveOvertimePopupTest.tapHour(popup, 13);
        assertEquals("¥252.0", amount.getText().toString());
        String[] overtime = {"¥252.0", "¥280.0", "¥364.0"};
        for (int type = 0; type < overtime.length; type++) {
            pickType(popup, type);
            assertEquals(overtime[type], amount.getText().toString());
        }

        // Switches to leave; index 4 is 4 hours, deducting 80 for types 0 and 1 and nothing for
        // types 2 and 3.
        popup.findViewById(R.id.level_tv).performClick();
        LeaveOvertimePopupTest.tapHour(popup, 4);
        String[] leave = {"-¥80.0", "-¥80.0", "¥0", "¥0"};
        for (int type = 0; type < leave.length; type++) {
            pickType(popup, type);
            assertEquals(leave[type], amount.getText().toString());
        }
    }

    @Test
    public void cancellingTheDeleteDialogKeepsTheRecords() {
        setPay("3000", "20");
        work(year, month, today, 3, "3", 0);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.ovettime_ll).performClick();
        View popup = popupView();

        popup.findViewById(R.id.delete_iv).performClick();
        // The negative button leaves the day's record stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(100);
        assertEquals(1, DataSupport.where("time = ?", year + "-" + month + "-" + today).find(WorkTime.class).size());
    }

    /**
     * Opens the type dialog and picks the item at that position.
     */
    private static void pickType(View popup, int position) {
        popup.findViewById(R.id.jiaban_type).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
    }
}
