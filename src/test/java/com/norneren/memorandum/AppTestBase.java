/*
 * Every test class extends this Robolectric base. Before each test it clears ClickDebouncer's
 * static time. Its helpers write the "money" prefs and save WorkTime and LeaveTime rows keyed as
 * the screens key them. The waiting helpers move the main looper's clock in steps, sleeping
 * briefly between steps so background threads can post back. Tests usually store data first, then
 * start an activity, then wait with settle or settleText for a shown value.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the app's tests: prefs, stored records, and waiting for worker threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read once when the test object is made; month counts from 1, like the stored keys.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR);
    final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /** Robolectric restarts the clock for each test, but ClickDebouncer's static last click lives on. */
    @Before
    public void forgetLastClick() throws ReflectiveOperationException {
        Field lastClickTime = ClickDebouncer.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // The field is static, so null is the target. The looper clock is then moved 600 ms on,
        // the same gap the tests leave between clicks that must both count.
        lastClickTime.setLong(null, 0);
        pass(600);
    }

    void setPay(String monthly, String hourly) {
        // commit writes at once, so an activity started next reads the new pay.
        prefs("money").edit().putString("month", monthly).putString("hour", hourly).commit();
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores one day's overtime: hour is the grid's text at timeIndex, e.g. 13 and "7". */
    static void work(int year, int month, int day, int timeIndex, String hour, int type) {
        WorkTime record = new WorkTime();
        // Keys are built as LeaveTime's doc describes, with no zero padding. year and month go
        // only into the keys, and the text is left unset.
        record.setTime(year + "-" + month + "-" + day);
        record.setyAndm(year + "-" + month);
        record.setDay(day);
        record.settimeIndex(timeIndex);
        record.setHour(hour);
        record.settype(type);
        record.save();
    }

    static void leave(int year, int month, int day, int timeIndex, String hour, int type) {
        LeaveTime record = new LeaveTime();
        record.setTime(year + "-" + month + "-" + day);
        record.setyAndm(year + "-" + month);
        record.setDay(day);
        record.settimeIndex(timeIndex);
        record.setHour(hour);
        record.settype(type);
        record.save();
    }

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    static void settle(BooleanSupplier done) {
        // At most 300 rounds of 100 ms of looper time, 30 s in all; the 5 ms real sleep gives
        // worker threads time to post their results.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", done.getAsBoolean());
    }

    /** Lets worker threads post and runs the main looper two seconds on, whatever shows meanwhile. */
    static void runOn() {
        // Twenty rounds of a 20 ms real sleep and 100 ms of looper time, for checks that only make
        // sense once nothing more is pending.
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            pass(100);
        }
    }

    static void settleText(TextView view, String expected) {
        settle(() -> expected.equals(view.getText().toString()));
    }

    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The popup last shown, once its delayed set-up has run. */
    View popupView() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pass(600);
        return popup.getContentView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
