/*
 * Drives MainActivity, the calendar screen, opened from home with the intent home starts. It
 * checks the month total, the labels in the day cells and the day popup, and stepping months,
 * including two quick steps whose final total must belong to the shown month. It also checks the
 * result returned to home. Other tests send a pay change from SettingActivity through to both
 * totals, and check that a delete on the detail_bu_1 tab of a day holding only leave keeps the
 * leave.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void marksDaysOpensTheDayPopupAndMovesWithTheMonth() {
        setPay("3000", "20");
        // 3.5 hours at 20 and 1.5 add 105, so this month totals 3105; the 1 hour next month adds
        // 30, giving 3030 there.
        work(year, month, 3, 9, "3.5", 0);
        int nextYear = month == 12 ? year + 1 : year, nextMonth = month == 12 ? 1 : month + 1;
        work(nextYear, nextMonth, 9, 1, "1", 0);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.calendar_ll).performClick();
        Intent calendarIntent = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, calendarIntent).setup().get();
        CustomCalendar calendar = main.findViewById(R.id.cal);

        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 3105f));
        // The day number, the overtime label made of the hour plus "h", and an empty leave line.
        assertEquals("3\n3.5h\n", dayCell(calendar, 3).getText().toString());

        dayCell(calendar, 5).performClick();
        View popup = popupView();
        assertEquals(app.getString(R.string.years, year, month, 5), ((TextView) popup.findViewById(R.id.time_tv)).getText());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.add_overtime).getVisibility());
        // Index 2 is 2 hours: 2 × 20 × 1.5 = 60, so the total becomes 3165.
        LeaveOvertimePopupTest.tapHour(popup, 2);
        popup.findViewById(R.id.sure_tv).performClick();
        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 3165f));
        assertEquals("5\n2h\n", dayCell(calendar, 5).getText().toString());

        main.findViewById(R.id.nextBu).performClick();
        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 3030f));
        assertEquals(app.getString(R.string.years, nextYear, nextMonth, today), text(main, R.id.text_1));
        // Day 3 of the next month has no record, so both label lines are empty.
        settleText(dayCell(calendar, 3), "3\n\n");
        main.findViewById(R.id.lastBu).performClick();
        settleText(dayCell(calendar, 3), "3\n3.5h\n");
        // Two quick steps; after runOn the total must be this month's 3165, not the next month's
        // 3030.
        main.findViewById(R.id.nextBu).performClick();
        main.findViewById(R.id.lastBu).performClick();
        runOn();
        assertEquals(app.getString(R.string.Total_wages, 3165f), text(main, R.id.money_text_5));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // Home reloads on the result: 105 + 60 = 165.
        shadowOf(home).receiveResult(calendarIntent, Activity.RESULT_OK, null);
        settleText(home.findViewById(R.id.overtime_income), "165.0");
    }

    @Test
    public void aSalaryChangedFromTheCalendarReachesItsTotalAndHome() {
        setPay("3480", "20");
        // 6 hours of type 1 at 20 and 2.0 add 240: 3480 + 240 = 3720.
        work(year, month, 3, 12, "6", 1);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.calendar_ll).performClick();
        Intent calendarIntent = shadowOf(home).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, calendarIntent).setup().get();
        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 3720f));

        main.findViewById(R.id.to_setting_iv).performClick();
        Intent settingIntent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settingIntent).setup().get();
        ((EditText) setting.findViewById(R.id.setting_editMonth)).setText("4000");
        ((EditText) setting.findViewById(R.id.setting_edithour)).setText("22.99");
        setting.findViewById(R.id.setting_bu_sure).performClick();
        shadowOf(main).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        // With the new pay, 6 × 22.99 × 2.0 = 275.88, so 4000 + 275.88 = 4275.88.
        settleText(main.findViewById(R.id.money_text_5), app.getString(R.string.Total_wages, 4275.88f));

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        shadowOf(home).receiveResult(calendarIntent, Activity.RESULT_OK, null);
        settleText(home.findViewById(R.id.mouth_income), "4275.88");
    }

    @Test
    public void deletingOnTheOvertimeTabOfADayWithOnlyLeaveKeepsTheLeave() {
        setPay("3000", "20");
        leave(year, month, 4, 2, "2", 0);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        dayCell(main.findViewById(R.id.cal), 4).performClick();
        main.loadCurrentDate();
        main.findViewById(R.id.detail_bu_1).performClick();
        main.findViewById(R.id.detail_delectBu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        // The day's only record is leave, and it must survive a delete issued on the overtime tab.
        assertEquals(1, DataSupport.where("time = ?", year + "-" + month + "-4").find(LeaveTime.class).size());
    }

    /** The calendar's cell whose first line is that day of the shown month. */
    static TextView dayCell(CustomCalendar calendar, int day) {
        // The header row is scanned too, but its names never equal a number, and cells outside the
        // month are empty.
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                TextView cell = (TextView) cells.getChildAt(i);
                if (cell.getText().toString().split("\n")[0].equals(String.valueOf(day))) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }
}
