/*
 * Shows one month's income summary: the saved monthly salary as base pay, plus overtime pay, minus
 * leave deductions, along with overtime and leave hours. refreshStatistics resets the totals,
 * reads pay and multipliers from preferences, and queries that month's WorkTime and LeaveTime rows
 * on a background thread. dataHandler then sums those rows on the main thread and fills the
 * animated number views. The previous and next buttons step the month, wrapping the year, and
 * refresh again. Each query is numbered, so the result of an older, slower query is ignored.
 */
package com.norneren.memorandum;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import com.lafonapps.common.base.BaseActivity;

import org.litepal.crud.DataSupport;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Monthly salary string from the "money" preferences, "0" when unset; handleMessage parses it
     * for the income total.
     */
    String salary;
    /**
     * Overtime multipliers kept as the stored strings. Each is applied only if it matches the
     * number pattern; otherwise 1.5, 2.0 or 3.0 is used.
     */
    String workRate;
    String weekendRate;
    String holidayRate;
    /**
     * Parsed from the saved "hour" value in refreshStatistics and multiplied into every overtime
     * and leave amount.
     */
    float hourlyRate;
    /**
     * A year of 0 means no month is chosen yet; the first refresh fills year, month (1–12) and day
     * from the calendar.
     */
    int currentYear = 0;
    int currentMonth = 0;
    int currentDay = 0;
    /**
     * Running sums for the shown month; refreshStatistics zeroes them before each query.
     */
    private float totalWorkHours = 0.0F;
    private float totalLeaveHours = 0.0F;
    private float totalOvertimePay = 0.0F;
    private float totalLeaveDeduction = 0.0F;
    private List<MainActivity.WorkEntry> dailyRecords = new ArrayList<>(31);
    private List<MainActivity.LeaveEntry> dailyLeaves = new ArrayList<>(31);
    private TextView yearMonthText;
    private ImageView lastButton;
    private ImageView nextButton;
    private ImageView backButton;
    private NumberAnimTextView incomeText;
    private NumberAnimTextView basePayText;
    private NumberAnimTextView overtimePayText;
    private NumberAnimTextView leaveDeductionText;
    private NumberAnimTextView withdrawingText;
    private NumberAnimTextView overtimeHourText;
    private NumberAnimTextView leaveHoursText;
    /**
     * Loaded on a background thread in refreshStatistics and handed on with the message, which
     * carries the number of its refresh.
     */
    private List<WorkTime> workTimes;
    private List<LeaveTime> leaveTimes;
    /**
     * Increments before each query, so the first query's message carries what = 1.
     */
    private int refreshCount = 0;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It adds the
     * month's records onto totals that refreshStatistics has just reset, so only the latest
     * refresh's message counts.
     */
    private Handler dataHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A different what marks an earlier query, possibly for another month; adding its rows
            // would mix months into the totals.
            if (msg.what != refreshCount) {
                return;
            }
            // msg.obj is the two-element array built on the background thread, with works first
            // and leaves second.
            workTimes = (List<WorkTime>) ((Object[]) msg.obj)[0];
            leaveTimes = (List<LeaveTime>) ((Object[]) msg.obj)[1];
            if (workTimes.size() > 0) {
                for (int index = 0; index < workTimes.size(); ++index) {
                    WorkTime work = workTimes.get(index);
                    // Hours are stored as strings and parsed row by row.
                    float workhour = Float.parseFloat(work.getHour());

                    totalWorkHours += workhour;

                    // Type 1 uses the weekend multiplier, type 2 the holiday one, and any other
                    // value the weekday one. For example, 3 hours at a rate of 34.48 with weekend
                    // "2.0" add 3 × 34.48 × 2 = 206.88.
                    int type = work.gettype();
                    Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                    if (type == 1) {

                        if (pattern.matcher(weekendRate).matches()) {
                            totalOvertimePay += workhour * hourlyRate * Float.parseFloat(weekendRate);

                        } else {
                            // The double product is narrowed back to float by the compound +=.
                            totalOvertimePay += workhour * hourlyRate * 2.0;
                        }


                    } else if (type == 2) {

                        if (pattern.matcher(holidayRate).matches()) {
                            totalOvertimePay += workhour * hourlyRate * Float.parseFloat(holidayRate);
                        } else {
                            totalOvertimePay += workhour * hourlyRate * 3.0;
                        }


                    } else {

                        if (pattern.matcher(workRate).matches()) {
                            totalOvertimePay += workhour * hourlyRate * Float.parseFloat(workRate);
                        } else {
                            totalOvertimePay += workhour * hourlyRate * 1.5;
                        }


                    }
                }
            }
            if (leaveTimes.size() > 0) {
                for (int index = 0; index < leaveTimes.size(); ++index) {
                    LeaveTime leave = leaveTimes.get(index);
                    float leavehour = Float.parseFloat(leave.getHour());

                    totalLeaveHours += leavehour;

                    int type = leave.gettype();
                    // Only leave types 0 and 1 are deducted, at the plain hourly rate; other types
                    // add hours but no money. For example, 4 hours at 34.48 deduct 137.92.
                    if (type == 0 || type == 1) {
                        totalLeaveDeduction += leavehour * hourlyRate;
                    }
                }
            }

            leaveDeductionText.setPrefixString("-¥");
            leaveDeductionText.setNumberString(totalLeaveDeduction + "");
            // Shows the same deduction amount as leaveDeductionText.
            withdrawingText.setPrefixString("-¥");
            withdrawingText.setNumberString(totalLeaveDeduction + "");
            // For example, 6000 + 206.88 − 137.92 gives about 6068.96, printed in Float's default
            // string form.
            float all = Float.parseFloat(salary) + totalOvertimePay - totalLeaveDeduction;
            incomeText.setText("¥" + all);
            incomeText.setPrefixString("¥");
            incomeText.setNumberString(all + "");
            overtimeHourText.setPostfixString(getString(R.string.hours));
            overtimeHourText.setNumberString(totalWorkHours + "");
            overtimePayText.setPrefixString("¥");
            overtimePayText.setNumberString(totalOvertimePay + "");
            leaveHoursText.setPostfixString(getString(R.string.hours));
            leaveHoursText.setNumberString(totalLeaveHours + "");
        }
    };
    private LinearLayout bannerContainer;
    private LinearLayout nativeContainer;

    public static void start(Context context, final String overtimeIncome, final String monthIncome) {

        Intent it = new Intent(context, StatisticsActivity.class);
        // Puts the two strings into the intent under the AppConstants name keys.
        it.putExtra(AppConstants.moneyPrefsName, overtimeIncome);
        it.putExtra(AppConstants.allMoneyPrefsName, monthIncome);
        context.startActivity(it);
    }

    private void bindViews() {

        backButton = findViewById(R.id.setting_backText);
        incomeText = findViewById(R.id.income_tv);
        basePayText = findViewById(R.id.base_pay);
        overtimePayText = findViewById(R.id.overtime_pay);
        leaveDeductionText = findViewById(R.id.level_tv);
        withdrawingText = findViewById(R.id.withdrawing_tv);
        overtimeHourText = findViewById(R.id.overtime_hour_time);
        leaveHoursText = findViewById(R.id.level_hours_tv);

        lastButton = findViewById(R.id.lastBu);
        nextButton = findViewById(R.id.nextBu);
        yearMonthText = findViewById(R.id.text_1);
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);
    }


    private void loadSalarySettings() {

        SharedPreferences sharedPreferences = getSharedPreferences("money", Context.MODE_PRIVATE);
        salary = sharedPreferences.getString("month", "0");

        // Shows the salary string as stored, "0" when unset.
        basePayText.setPrefixString("¥");
        basePayText.setNumberString(salary + "");
        // The first refresh also sets the current date and starts the first query.
        refreshStatistics();

    }

    @Override
    protected ViewGroup getBannerView() {
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }

        return bannerContainer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.setting_backText:

                finish();
                break;

            case R.id.lastBu:
                // The thread only posts back to the UI thread, so the month change and refresh run
                // on the main thread, where the fields and views are used.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    currentMonth--;
                                    // Stepping back from January moves to December of the previous
                                    // year.
                                    if (currentMonth <= 0) {
                                        currentYear--;
                                        currentMonth = 12;
                                    }
                                    refreshStatistics();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();
                break;
            case R.id.nextBu:
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentMonth++;
                                    // Stepping forward from December moves to January of the next
                                    // year.
                                    if (currentMonth > 12) {
                                        currentYear++;
                                        currentMonth = 1;
                                    }
                                    refreshStatistics();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        // Views must be bound before loadSalarySettings, which writes to them directly and through
        // refreshStatistics; listeners are attached last.
        bindViews();
        loadSalarySettings();
        bindListeners();

    }

    @Override
    protected boolean isBannerEnabled() {
        return true;
    }

    protected ViewGroup getNativeView() {

        if (nativeContainer == null) {
            nativeContainer = findViewById(R.id.native_view_container);
        }

        return nativeContainer;

    }

    public void refreshStatistics() {

        totalWorkHours = 0.0f;
        totalLeaveHours = 0.0f;
        totalOvertimePay = 0.0f;
        totalLeaveDeduction = 0.0f;

        dailyRecords.clear();
        dailyLeaves.clear();

        // Here "month" only decides whether to query; the rate used is the saved "hour" value, not
        // one recomputed from the month.
        SharedPreferences preferences = getSharedPreferences("money", Context.MODE_PRIVATE);
        String month = preferences.getString("month", "0");
        String hourly = preferences.getString("hour", "0");

        SharedPreferences sharedPreferences = getSharedPreferences("multiple", Context.MODE_PRIVATE);
        // Read at every refresh, so multipliers changed elsewhere apply when the month is stepped;
        // defaults are used when a key is absent.
        workRate = sharedPreferences.getString("work", "1.5");
        weekendRate = sharedPreferences.getString("weekend", "2.0");
        holidayRate = sharedPreferences.getString("hoilday", "3.0");

        // Only the first call picks today's date; later calls keep the month chosen with the
        // arrows. The day is set only here, so the label keeps today's day for other months.
        if (currentYear == 0) {

            Calendar cal = Calendar.getInstance();
            currentYear = cal.get(Calendar.YEAR);
            currentMonth = cal.get(Calendar.MONTH) + 1;
            currentDay = cal.get(Calendar.DATE);

        }

        // When no monthly salary is saved, no query runs, and the number views keep whatever they
        // last showed.
        if (!TextUtils.isEmpty(month) && !month.equals("0")) {
            hourlyRate = Float.parseFloat(hourly);

            // The month is not zero-padded, so March gives "-3" rather than "-03"; stored yAndm
            // values must use the same form to match.
            final String yearMonth = String.format("%d-%d", currentYear, currentMonth);
            // Captured on the main thread before the thread starts, so the message's what
            // identifies this particular refresh.
            final int refresh = ++refreshCount;

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Both LitePal queries run off the main thread and travel back in one message,
                    // so the handler always sums a matching pair.
                    List<WorkTime> works = DataSupport.where("yAndm = ?", yearMonth).find(WorkTime.class);
                    List<LeaveTime> leaves = DataSupport.where("yAndm = ?", yearMonth).find(LeaveTime.class);

                    dataHandler.obtainMessage(refresh, new Object[]{works, leaves}).sendToTarget();
                }
            }).start();
        }

        // The label updates at once, even though the totals arrive later through dataHandler.
        yearMonthText.setText(getString(R.string.years, currentYear , currentMonth, currentDay));
    }
}
