/*
 * Drives the settings screen under Robolectric through AppTestBase. The first test fills the
 * monthly pay and lets the hourly pay be derived when focus moves. It then checks that confirming
 * stores both strings under "money" and closes the screen with a result that reports a change. The
 * second test checks that a missing hourly pay blocks the confirm and that the email button hands
 * off to a chooser.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void derivesHourlyPayAndSavesBoth() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        EditText monthly = setting.findViewById(R.id.setting_editMonth);
        EditText hourly = setting.findViewById(R.id.setting_edithour);

        monthly.requestFocus();
        monthly.setText("6960");
        // The hourly field is checked only after focus leaves the monthly one, so the focus move
        // is the trigger under test; 6960 giving 40.00 fixes the ratio at 174, shown with two
        // decimals.
        hourly.requestFocus();
        assertEquals("40.00", hourly.getText().toString());

        setting.findViewById(R.id.setting_bu_sure).performClick();
        assertEquals("6960", prefs("money").getString("month", null));
        assertEquals("40.00", prefs("money").getString("hour", null));
        ShadowActivity shadow = shadowOf(setting);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("true", shadow.getResultIntent().getStringExtra("isChange"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void emptyHourlyPayIsRefusedAndEmailOpensAChooser() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        ((EditText) setting.findViewById(R.id.setting_editMonth)).setText("5000");

        // Only the monthly field was filled and focus never moved, so the hourly field is still
        // empty when confirm is pressed.
        setting.findViewById(R.id.setting_bu_sure).performClick();
        assertEquals(app.getString(R.string.Please_fill), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("money").contains("month"));
        assertFalse(setting.isFinishing());

        setting.findViewById(R.id.eamil_bu).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }
}
