/*
 * Exercises MultipleActivity, where each overtime multiple has a paired amount: at 20 an hour, a
 * multiple m pairs with 20 × m shown to two decimals. An edit reaches its partner when focus
 * leaves the field, or on save. Saving stores the multiples in the "multiple" prefs and returns
 * RESULT_OK, and SettingActivity's button then shows the new value.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MultipleActivityTest extends AppTestBase {

    @Test
    public void savesAChangedWorkdayMultipleAndSettingsShowIt() {
        setPay("3480", "20");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        Button multipleButton = setting.findViewById(R.id.setting_overeditBu);
        // The default workday multiple, shown without a trailing zero.
        assertEquals("1.5", multipleButton.getText().toString());
        multipleButton.performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();

        MultipleActivity multiple = Robolectric.buildActivity(MultipleActivity.class, started).setup().get();
        EditText workMultiple = multiple.findViewById(R.id.work_multiple);
        EditText workMoney = multiple.findViewById(R.id.work_money);
        // 20 × 1.5 = 30.00.
        assertEquals("30.00", workMoney.getText().toString());
        workMultiple.requestFocus();
        workMultiple.setText("1.80");
        // Moving focus carries the edit across: 20 × 1.80 = 36.00.
        workMoney.requestFocus();
        assertEquals("36.00", workMoney.getText().toString());

        multiple.findViewById(R.id.saveButton).performClick();
        // Stored with two decimals as typed; after the result, SettingActivity shows it as "1.8".
        assertEquals("1.80", prefs("multiple").getString("work", null));
        ShadowActivity shadow = shadowOf(multiple);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());

        shadowOf(setting).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals("1.8", multipleButton.getText().toString());
    }

    @Test
    public void anAmountEditThatNeverLostFocusIsAppliedOnSave() {
        setPay("3480", "20");
        MultipleActivity multiple = Robolectric.setupActivity(MultipleActivity.class);
        EditText weekendMoney = multiple.findViewById(R.id.weekend_money);
        weekendMoney.requestFocus();
        // Focus stays here, so the conversion only happens on save: 50.00 / 20 = 2.50.
        weekendMoney.setText("50.00");

        multiple.findViewById(R.id.saveButton).performClick();
        assertEquals("2.50", prefs("multiple").getString("weekend", null));
    }

    @Test
    public void anEmptiedMultipleOrAmountLeavesItsPartnerAndStoredValueAsTheyWere() {
        setPay("3480", "20");
        MultipleActivity multiple = Robolectric.setupActivity(MultipleActivity.class);
        EditText workMultiple = multiple.findViewById(R.id.work_multiple);
        EditText workMoney = multiple.findViewById(R.id.work_money);
        EditText weekendMoney = multiple.findViewById(R.id.weekend_money);
        workMultiple.requestFocus();
        workMultiple.setText("");
        workMoney.requestFocus();
        // An emptied multiple leaves its amount at 30.00.
        assertEquals("30.00", workMoney.getText().toString());
        workMoney.setText("");
        weekendMoney.requestFocus();
        // An emptied amount leaves its multiple empty instead of filling it in.
        assertEquals("", workMultiple.getText().toString());
        weekendMoney.setText("");

        multiple.findViewById(R.id.saveButton).performClick();
        // After save, the emptied weekend amount leaves the weekend multiple at its 2.00.
        assertEquals("2.00", text(multiple, R.id.weekend_multiple));
        // The default argument lets this pass whether "work" is left unstored or holds 1.5; either
        // way the empty edit stored nothing new.
        assertEquals("1.5", prefs("multiple").getString("work", "1.5"));
        assertTrue(multiple.isFinishing());
    }
}
