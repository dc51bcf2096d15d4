/*
 * Checks MoreActivity. The version line is the version_name text followed by "1.0", and each item
 * starts its screen: settings, a market: link and a share chooser. After a settings result
 * carrying isChange "true", the back key finishes with RESULT_OK.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoreActivityTest extends AppTestBase {

    @Test
    public void showsVersionOpensItsScreensAndReportsASettingsChange() {
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        assertEquals(app.getString(R.string.version_name) + "1.0", text(more, R.id.version_tv));

        more.findViewById(R.id.money_setting).performClick();
        Intent settings = shadowOf(more).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // Moves the clock on between clicks, as AppTestBase does after resetting ClickDebouncer,
        // so each click counts.
        pass(600);
        more.findViewById(R.id.give_good).performClick();
        assertEquals("market", shadowOf(more).getNextStartedActivity().getData().getScheme());
        pass(600);
        more.findViewById(R.id.feed_back).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(more).getNextStartedActivity().getAction());

        shadowOf(more).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("isChange", "true"));
        more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
    }
}
