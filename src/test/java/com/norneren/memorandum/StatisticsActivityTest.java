/*
 * Seeds pay and records through AppTestBase helpers, then checks the statistics screen for the
 * current month and again after paging forward and back.
 */
package com.norneren.memorandum;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StatisticsActivityTest extends AppTestBase {

    @Test
    public void showsTheMonthsFiguresAndStepsToTheNextMonth() {
        setPay("6000", "40");
        work(year, month, 2, 2, "2", 1);
        leave(year, month, 5, 2, "2", 0);
        // December rolls over to January of the next year, so the third record always falls in the
        // month after the one shown first.
        int nextYear = month == 12 ? year + 1 : year, nextMonth = month == 12 ? 1 : month + 1;
        work(nextYear, nextMonth, 9, 1, "1", 2);

        StatisticsActivity statistics = Robolectric.setupActivity(StatisticsActivity.class);
        // 6080.0 is the 6000 base plus 160.0 overtime minus 80.0 leave; the next month's record is
        // not counted here.
        settleText(statistics.findViewById(R.id.income_tv), "¥6080.0");
        assertEquals("¥6000", text(statistics, R.id.base_pay));
        assertEquals("¥160.0", text(statistics, R.id.overtime_pay));
        assertEquals("-¥80.0", text(statistics, R.id.level_tv));
        assertEquals("2.0" + app.getString(R.string.hours), text(statistics, R.id.overtime_hour_time));
        assertEquals("2.0" + app.getString(R.string.hours), text(statistics, R.id.level_hours_tv));

        statistics.findViewById(R.id.nextBu).performClick();
        // With no leave in that month, the total is 6120.0, which is 120.0 above the 6000 base.
        settleText(statistics.findViewById(R.id.income_tv), "¥6120.0");
        assertEquals(app.getString(R.string.years, nextYear, nextMonth, today), text(statistics, R.id.text_1));
        assertEquals("-¥0.0", text(statistics, R.id.level_tv));

        statistics.findViewById(R.id.lastBu).performClick();
        statistics.findViewById(R.id.nextBu).performClick();
        runOn();
        assertEquals("¥6120.0", text(statistics, R.id.income_tv));
    }
}
