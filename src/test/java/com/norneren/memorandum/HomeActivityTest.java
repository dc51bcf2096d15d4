/*
 * Checks HomeActivity at launch. With no pay stored, it shows the set-money prompt, hides the
 * figures and shows today's date, and a first back press only toasts. With pay stored, it counts
 * up to the current month's totals.
 */
package com.norneren.memorandum;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void withoutSalaryShowsTheSetMoneyPromptAndFirstBackOnlyHints() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        assertEquals(View.VISIBLE, home.findViewById(R.id.set_money).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.num).getVisibility());
        assertEquals(app.getString(R.string.years, year, month, today), text(home, R.id.time));

        home.onBackPressed();
        assertEquals(app.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void withSalaryCountsUpToTheMonthsTotals() {
        // 3 hours at 20 with the default workday multiple 1.5 give 90, and 4 hours of type 0 leave
        // deduct 80, so the month shows 3000 + 90 - 80 = 3010.0.
        setPay("3000", "20");
        work(year, month, 3, 3, "3", 0);
        leave(year, month, 4, 4, "4", 0);
        // Keyed to another month, so it must not count.
        work(year, month == 12 ? 1 : month + 1, 3, 3, "3", 0);

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        assertEquals(View.GONE, home.findViewById(R.id.set_money).getVisibility());
        // Waits for the counting view to finish on its exact text.
        settleText(home.findViewById(R.id.mouth_income), "3010.0");
        assertEquals("90.0", text(home, R.id.overtime_income));
        assertEquals("-80.0", text(home, R.id.overtime_hour));
    }
}
