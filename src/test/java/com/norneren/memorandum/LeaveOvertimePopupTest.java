/*
 * Walks through the overtime popup opened from the home screen for today. It picks an hour and a
 * type, saves, and checks the stored WorkTime row and the home total. It then reopens the popup to
 * see the saved values and deletes them after confirming.
 */
package com.norneren.memorandum;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LeaveOvertimePopupTest extends AppTestBase {

    @Test
    public void savesEditsAndDeletesTheDaysOvertime() {
        setPay("3000", "20");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);

        home.findViewById(R.id.ovettime_ll).performClick();
        View popup = popupView();
        assertEquals(View.GONE, popup.findViewById(R.id.loading_ll).getVisibility());
        // Opened from home, add_overtime stays hidden; opened from a calendar day in
        // MainActivityTest, it shows.
        assertEquals(View.GONE, popup.findViewById(R.id.add_overtime).getVisibility());
        tapHour(popup, 13);
        popup.findViewById(R.id.jiaban_type).performClick();
        // Item 1 is the rest-day type at 2.0, and index 13 is 7 hours: 7 × 20 × 2.0 = 280.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("¥280.0", ((TextView) popup.findViewById(R.id.money_tv)).getText().toString());
        popup.findViewById(R.id.sure_tv).performClick();

        String day = year + "-" + month + "-" + today;
        List<WorkTime> saved = DataSupport.where("time = ?", day).find(WorkTime.class);
        assertEquals(1, saved.size());
        assertEquals("7", saved.get(0).getHour());
        assertEquals(1, saved.get(0).gettype());
        assertEquals(13, saved.get(0).gettimeIndex());
        // The month key finds the same single row.
        assertEquals(1, DataSupport.where("yAndm = ?", year + "-" + month).find(WorkTime.class).size());
        settleText(home.findViewById(R.id.overtime_income), "280.0");

        home.findViewById(R.id.ovettime_ll).performClick();
        popup = popupView();
        assertEquals("¥280.0", ((TextView) popup.findViewById(R.id.money_tv)).getText().toString());
        // The reopened popup shows the stored type's label with its 2.0 multiple.
        assertEquals(app.getString(R.string.Restday, 2.0f),
                ((TextView) popup.findViewById(R.id.jiaban_type)).getText().toString());
        popup.findViewById(R.id.delete_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper a little before the store is read.
        pass(100);
        assertEquals(0, DataSupport.where("time = ?", day).find(WorkTime.class).size());
    }

    static void tapHour(View popup, int index) {
        // Lets the grid lay out first; findViewHolderForAdapterPosition only finds laid-out
        // positions and would otherwise give null.
        pass(100);
        RecyclerView grid = popup.findViewById(R.id.time);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.timeButton).performClick();
    }
}
