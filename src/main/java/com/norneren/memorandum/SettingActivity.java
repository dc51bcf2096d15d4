/*
 * Edits the monthly and hourly salary kept in the "money" preferences, and shows the weekday
 * overtime multiplier from the "multiple" preferences. Moving focus from the month field to the
 * hour field fills in an hourly rate derived from the monthly pay. The confirm button checks both
 * fields as numbers, saves them and returns RESULT_OK with an isChange extra. The multiplier
 * button opens MultipleActivity with request code 1; its result updates the button and sets the
 * changed flag, which back and cancel report to the caller.
 */
package com.norneren.memorandum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.regex.Pattern;

import com.lafonapps.common.base.BaseActivity;

import org.litepal.LitePal;

public class SettingActivity extends BaseActivity {

    /**
     * Becomes 1 after the first time the month listener computes an hourly rate.
     */
    private int focusHandled = 0;
    private int tempCounter = 0;

    /**
     * Set when MultipleActivity reports a change; back and cancel then return RESULT_OK so the
     * caller learns that the multipliers moved even though no salary was saved.
     */
    private boolean changed = false;
    public void setChanged(boolean changed) {this.changed = changed;}
    public boolean isChanged() {return changed; }

    @Override
    protected ViewGroup getBannerView() {
        // Looked up once and cached for later calls.
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }

        return bannerContainer;
    }

    @Override
    protected boolean isBannerEnabled() {
        return true;
    }

    private LinearLayout bannerContainer;
    private LinearLayout nativeContainer;

    protected ViewGroup getNativeView() {

        if (nativeContainer == null) {
            nativeContainer = findViewById(R.id.native_view_container);
        }

        return nativeContainer;

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 1: {
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("Change");
                    // Only a "Change" extra equal to "true" counts as a change. The button is then
                    // refreshed from the stored weekday multiplier, which defaults to "1.5" when
                    // none is stored.
                    if (result.equals("true")) {
                        setChanged(true);

                        Button multiple_change = findViewById(R.id.setting_overeditBu);

                        SharedPreferences preferences = getSharedPreferences("multiple", Context.MODE_PRIVATE);
                        String workm = preferences.getString("work", "1.5");

                        float workm_inter = Float.parseFloat(workm);
                        multiple_change.setText(String.format("%.1f", workm_inter));

                    }
                }

                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);

        // Initialises LitePal with this activity's context.
        LitePal.initialize(this);

        final EditText money_month = findViewById(R.id.setting_editMonth);
        final EditText money_hour = findViewById(R.id.setting_edithour);

        // Prefills the fields with the strings last saved by the confirm button; on first run both
        // are empty.
        SharedPreferences preferences = getSharedPreferences("money", Context.MODE_PRIVATE);
        String month_money = preferences.getString("month", "");
        String hour_money = preferences.getString("hour", "");

        money_month.setText(month_money);
        money_hour.setText(hour_money);

        SharedPreferences sharedPreferences = getSharedPreferences("multiple", Context.MODE_PRIVATE);
        String work = sharedPreferences.getString("work", "1.5");

        float inter_work = Float.parseFloat(work);
        final Button multiple_change = findViewById(R.id.setting_overeditBu);
        // Shows one decimal place, so the default "1.5" appears as 1.5.
        multiple_change.setText(String.format("%.1f", inter_work));

        money_month.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                String month_string = money_month.getText().toString();

                // The listener runs both when the month field gains focus and when it loses focus,
                // so it checks each field's current focus instead of using hasFocus. When the
                // month field gains focus, the cursor moves to the end of its text.
                if (money_month.hasFocus()) {
                    money_month.setSelection(month_string.length());
                }

                // The hourly rate is computed only when focus has just moved from the month field
                // to the hour field.
                if (money_hour.hasFocus()) {

                    if (!TextUtils.isEmpty(month_string) && !month_string.equals("null")) {

                        // Accepts an optional sign, digits and an optional fraction, so "6000" and
                        // "-12.5" pass while "6000." and ".5" fail.
                        Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                        boolean isnum = pattern.matcher(month_string).matches();

                        if (isnum) {

                            String hour_string = money_hour.getText().toString();

                            // hourly pay: monthly pay over 21.75 working days of 8 hours
                            float inter = Float.parseFloat(month_string) / 21.75F / 8.0F;
                            // For a month of 6000 the rate is 6000 / 21.75 / 8 ≈ 34.48, formatted
                            // to two decimals.
                            String hourlyText = String.format("%.2f", inter);

                            // On the first hand-off, an hour value already present, such as one
                            // loaded from preferences, is kept. Every later hand-off overwrites it
                            // with the recomputed rate.
                            if (focusHandled == 0) {

                                if (TextUtils.isEmpty(hour_string) || month_string.equals("null")) {

                                    money_hour.setText(hourlyText);
                                }
                                focusHandled = 1;
                            } else {
                                money_hour.setText(hourlyText);
                            }

                        } else {

                            // A month value that fails the number pattern gets a toast, and the
                            // hour field is left as it is.
                            Toast.makeText(SettingActivity.this, getString(R.string.pure_number), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });

        money_hour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        multiple_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, MultipleActivity.class);
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(intent, 1);

            }
        });

        ImageView back = findViewById(R.id.setting_backText);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With no change, no result is set, so the caller receives RESULT_CANCELED.
                if (isChanged()) {
                    Intent intent = new Intent();
                    intent.putExtra("isChange", "true");
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });

        Button bucancel = findViewById(R.id.setting_bu_cancel);
        bucancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChanged()) {
                    Intent intent = new Intent();
                    intent.putExtra("isChange", "true");
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        Button busure = findViewById(R.id.setting_bu_sure);
        busure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String month_str = money_month.getText().toString();
                String hour_str = money_hour.getText().toString();

                // Entered only when both fields are non-empty and the month text is not the
                // literal "null".
                if (!TextUtils.isEmpty(month_str) && !month_str.equals("null") && !TextUtils.isEmpty(hour_str) && !month_str.equals("null")) {
                    Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                    boolean isnum_month = pattern.matcher(month_str).matches();
                    boolean isnum_hour = pattern.matcher(hour_str).matches();

                    if (isnum_month && isnum_hour) {
                        // Both values are stored as the typed strings. StatisticsActivity reads
                        // "month" and "hour" back from this same preferences file.
                        SharedPreferences preferences = getSharedPreferences("money", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("month", month_str);
                        editor.putString("hour", hour_str);
                        editor.apply();

                        Intent intent = new Intent();
                        intent.putExtra("isChange", "true");
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {

                        // A numeric hour with a bad month shows salary_correctly; any other
                        // failing mix shows Please_fill.
                        if (isnum_hour) {
                            Toast.makeText(SettingActivity.this, getString(R.string.salary_correctly), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SettingActivity.this, getString(R.string.Please_fill), Toast.LENGTH_SHORT).show();

                        }
                    }

                } else if (!TextUtils.isEmpty(month_str) && !month_str.equals("null") || TextUtils.isEmpty(hour_str) || month_str.equals("null")) {
                    // This branch is reached when a field is empty. A filled month with an empty
                    // hour asks the user to fill the hour in; otherwise the empty message appears.
                    if (!TextUtils.isEmpty(month_str) && !month_str.equals("null") && (TextUtils.isEmpty(hour_str) || month_str.equals("null"))) {
                        Toast.makeText(SettingActivity.this, getString(R.string.Please_fill), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SettingActivity.this, getString(R.string.empty), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Reached when the month is empty and the hour field is filled.
                    Toast.makeText(SettingActivity.this, getString(R.string.salary_correctly), Toast.LENGTH_SHORT).show();
                }
            }
        });

        View eamil_bu = findViewById(R.id.eamil_bu);
        eamil_bu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps addressed to the
                // support mailbox; the body text comes from a string resource.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:service@support.example"));

                data.putExtra(Intent.EXTRA_CC, new String[]{""});
                data.putExtra(Intent.EXTRA_EMAIL, "");
                data.putExtra(Intent.EXTRA_TEXT, getString(R.string.emile));
                data = Intent.createChooser(data, "选择邮件客户端");
                startActivity(data);

            }
        });
    }

}
