/*
 * Shows the month's pay summary: base monthly income from the "money" preferences, plus overtime
 * pay, minus leave deductions. refreshData zeroes the running totals and reads income, hourly pay
 * and the three multiples from preferences. It then loads the WorkTime and LeaveTime rows for the
 * current year-month on a background thread and posts a message. refreshHandler sums those rows on
 * the main thread and writes the three animated numbers. Clicks open other screens or popups, and
 * a RESULT_OK from request code 0 or 1 runs refreshData again.
 */
package com.norneren.memorandum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import com.lafonapps.common.base.BaseActivity;

import org.litepal.crud.DataSupport;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    //加班收入
    private NumberAnimTextView overtimeIncomeText;
    //月收入
    private NumberAnimTextView monthIncomeText;
    //请假扣款
    private NumberAnimTextView leaveDeductionText;
    private TextView timeText;
    private TextView setMoneyView;
    private ImageView settingIcon;
    private LinearLayout incomeLayout;
    private LinearLayout overtimeLayout;
    private LinearLayout leaveLayout;
    private LinearLayout calendarLayout;
    private LinearLayout statisticsLayout;

    /**
     * Assigned by the loader thread in refreshData and read by refreshHandler. They stay null
     * until a first load, which only starts once a monthly income other than "0" is saved.
     */
    private List<WorkTime> workTimes;
    private List<LeaveTime> leaveTimes;

    //加班总时长
    private float totalWorkHours = 0;
    //请假总时长
    private float totalLeaveHours = 0;
    //加班总收入
    private float workIncome = 0;
    //请假扣款金额
    private float leaveDeduction = 0;

    //年月字符串，用于查询数据库
    private String yearMonth;

    //月收入
    private String month;
    //加班倍数的基准
    String workMultiple, weekendMultiple, holidayMultiple;
    //时薪
    float hourlyPay;
    //加班倍数的标签
    public List<String> workRateLabels = new ArrayList<>();
    //请假类型标签
    public List<String> leaveTypeLabels = new ArrayList<>();

    //退出
    private long lastBackPressTime = 0;

    private LinearLayout bannerContainer;
    private LinearLayout nativeContainer;
    //广告

    @Override
    protected ViewGroup getBannerView() {
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }
    @Override
    protected boolean isBannerEnabled() {
        return true;
    }
    @Override
    protected ViewGroup getNativeView() {
        if (nativeContainer == null) {
            nativeContainer = findViewById(R.id.native_view_container);
        }
        return nativeContainer;
    }


    //刷新数据的handle
    private Handler refreshHandler = new Handler() {
        // Adds into totals that refreshData has just zeroed, so each message must follow a fresh
        // reset or rows would be counted again.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //刷新加班数据
            if (workTimes.size() > 0) {
                for (int i = 0; i < workTimes.size(); i++) {
                    WorkTime temp = workTimes.get(i);
                    // Hours are stored as text; a value that is not a number makes parseFloat
                    // throw here.
                    float currentWorkHour = Float.parseFloat(temp.getHour());
                    totalWorkHours += currentWorkHour;
                    int type = temp.gettype();
                    // Accepts an optional sign, digits and an optional fractional part, such as
                    // "2" or "-1.5". It rejects "", "2." or ".5", and a rejected multiple falls
                    // back to the built-in default below.
                    Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                    //收入按照倍率来
                    if (type == 1) {//周末
                        // Type 1 uses the weekend multiple, type 2 the holiday multiple, and any
                        // other type the weekday multiple. Example: 3 hours at hourly pay 20 with
                        // weekendMultiple "2.5" adds 3 × 20 × 2.5 = 150.
                        if (pattern.matcher(weekendMultiple).matches()) {
                            workIncome += currentWorkHour * hourlyPay * Float.parseFloat(weekendMultiple);
                        } else {
                            workIncome += currentWorkHour * hourlyPay * 2.0;
                        }
                    } else if (type == 2) {//节假日
                        if (pattern.matcher(holidayMultiple).matches()) {
                            workIncome += currentWorkHour * hourlyPay * Float.parseFloat(holidayMultiple);
                        } else {
                            workIncome += currentWorkHour * hourlyPay * 3.0;
                        }
                    } else {//平日
                        if (pattern.matcher(workMultiple).matches()) {
                            workIncome += currentWorkHour * hourlyPay * Float.parseFloat(workMultiple);
                        } else {
                            workIncome += currentWorkHour * hourlyPay * 1.5;
                        }
                    }
                }
            }
            //刷新请假数字
            if (leaveTimes.size() > 0) {
                for (int i = 0; i < leaveTimes.size(); i++) {
                    LeaveTime temp = leaveTimes.get(i);
                    float currentLeaveHour = Float.parseFloat(temp.getHour());
                    totalLeaveHours += currentLeaveHour;
                    int type = temp.gettype();
                    // Only leave types 0 and 1 are deducted, at the plain hourly rate; other types
                    // still count toward totalLeaveHours but cost nothing. Example: 4 hours at 20
                    // adds 80.
                    if (type == 0 || type == 1) {
                        leaveDeduction += currentLeaveHour * hourlyPay;
                    }
                }
            }
            //刷新总额
            float totalIncome = Float.parseFloat(month) + workIncome - leaveDeduction;

            // The total is month + workIncome − leaveDeduction, for example 5000 + 150 − 80 =
            // 5070. The floats are shown in Java's default text form, and the deduction always
            // gets a leading minus, so zero shows as "-0.0".
            monthIncomeText.setNumberString("" + totalIncome);
            leaveDeductionText.setNumberString("-" + leaveDeduction);
            overtimeIncomeText.setNumberString("" + workIncome);
        }
    };

    /**
     * A value of 0 means no date has been chosen yet; the first refreshData fills in today's date,
     * with the month counted from 1.
     */
    int selectedYear = 0, selectedMonth = 0, selectedDay = 0;

    private List<Object> calendarDays = new ArrayList<>(31);
    private List<Object> calendarMarks = new ArrayList<>(31);

    /**
     * Must run before bindClickListeners and refreshData, which use these views. The deduction
     * number is bound to the overtime_hour id.
     */
    private void initViews() {
        overtimeIncomeText = findViewById(R.id.overtime_income);
        monthIncomeText = findViewById(R.id.mouth_income);
        leaveDeductionText = findViewById(R.id.overtime_hour);

        timeText = findViewById(R.id.time);

        setMoneyView = findViewById(R.id.set_money);
        settingIcon = findViewById(R.id.to_setting_iv);
        incomeLayout= findViewById(R.id.num);

        overtimeLayout = findViewById(R.id.ovettime_ll);
        leaveLayout = findViewById(R.id.leave_ll);
        calendarLayout = findViewById(R.id.calendar_ll);
        statisticsLayout = findViewById(R.id.tongji_ll);
    }

    private void initData() {
    }

    private void bindClickListeners() {
        overtimeLayout.setOnClickListener(this);
        leaveLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);
        setMoneyView.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
    }




    /**
     * Request code 0 comes back from the calendar screen and code 1 from the settings screens.
     * Code 1 also rebuilds both label lists before reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    refreshData();
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    //读取配置的倍数，更新主页加班收入
                    SharedPreferences sharedPreferences = getSharedPreferences("multiple", MODE_PRIVATE);
                    // These keys and defaults match the ones refreshData reads, including the
                    // "hoilday" key. A stored value that is not a number makes the parseFloat
                    // calls below throw.
                    final String workRate = sharedPreferences.getString("work", "1.5");
                    final String weekendRate = sharedPreferences.getString("weekend", "2.0");
                    final String holidayRate = sharedPreferences.getString("hoilday", "3.0");

                    workRateLabels.clear();
                    workRateLabels.add(getString(R.string.Workingday, Float.parseFloat(workRate)));
                    workRateLabels.add(getString(R.string.Restday, Float.parseFloat(weekendRate)));
                    workRateLabels.add(getString(R.string.Holiday_times, Float.parseFloat(holidayRate)));

                    leaveTypeLabels.clear();
                    leaveTypeLabels.add(getString(R.string.thing));
                    leaveTypeLabels.add(getString(R.string.sick));
                    leaveTypeLabels.add(getString(R.string.Paid));
                    leaveTypeLabels.add(getString(R.string.Tune));

                    refreshData();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The first press, or any press more than 2000 ms after the last one, only shows a hint
        // and records the time. A second press inside that window finishes the activity and ends
        // the process.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }


    @Override
    public void onClick(View v) {
        // Every branch except the calendar one is guarded by ClickDebouncer, so quick repeated
        // taps open one screen or popup.
        switch (v.getId()) {
            case R.id.to_setting_iv:
                if (!ClickDebouncer.isFastClick()){
                    Intent i = new Intent(HomeActivity.this, MoreActivity.class);
                    startActivityForResult(i, 1);
                }
                break;
            case R.id.set_money:
                if (!ClickDebouncer.isFastClick()) {
                    Intent k = new Intent(HomeActivity.this, SettingActivity.class);
                    startActivityForResult(k, 1);
                }
                break;
            case R.id.ovettime_ll:
                if (!ClickDebouncer.isFastClick()) {
                    // The popup gets the selected date. The first boolean is true here for
                    // overtime and false in the leave branch.
                    LeaveOvertimePopup inputPopup = new LeaveOvertimePopup(
                            HomeActivity.this, selectedYear, selectedMonth, selectedDay, true,true);
                    inputPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.leave_ll:
                if (!ClickDebouncer.isFastClick()) {
                    LeaveOvertimePopup leavePopup = new LeaveOvertimePopup(
                            HomeActivity.this, selectedYear, selectedMonth, selectedDay, false,true);
                    leavePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.calendar_ll:
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.tongji_ll:
                if (!ClickDebouncer.isFastClick()) {
                    // Passes the text the animated views show right now, so the statistics screen
                    // gets whatever values the last refresh displayed.
                    StatisticsActivity.start(HomeActivity.this, overtimeIncomeText.getText().toString(),
                            monthIncomeText.getText().toString());
                }
                break;
            default:
                break;

        }
    }

    /**
     * Views must exist before listeners are bound and before refreshData toggles their visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
        initData();
        bindClickListeners();
        refreshData();
    }


    /**
     * Also called from onActivityResult. The totals and lists are reset first because the handler
     * only adds to them.
     */
    public void refreshData() {
        //初始化
        totalWorkHours = 0;
        totalLeaveHours = 0;
        workIncome = 0;
        leaveDeduction = 0;
        calendarDays.clear();
        calendarMarks.clear();
        SharedPreferences sharedPreferences = getSharedPreferences("money", MODE_PRIVATE);
        //月收入
        month = sharedPreferences.getString("month", "0");
        Log.e("ee--->", month);
        // A monthly income of "0" is the default for 'not set'. It shows the set-money prompt,
        // hides the income layout, and the database load below is skipped.
        if (month.equals("0")) {
            setMoneyView.setVisibility(View.VISIBLE);
            incomeLayout.setVisibility(View.GONE);

        } else {
            setMoneyView.setVisibility(View.GONE);
            incomeLayout.setVisibility(View.VISIBLE);
        }

        final String hour = sharedPreferences.getString("hour", "0");//时薪

        SharedPreferences multiplePreferences = getSharedPreferences("multiple", MODE_PRIVATE);//加班倍率
        workMultiple = multiplePreferences.getString("work", "1.5");
        weekendMultiple = multiplePreferences.getString("weekend", "2.0");
        holidayMultiple = multiplePreferences.getString("hoilday", "3.0");

        // The date is filled only when it is still 0, so a date chosen earlier is kept across
        // refreshes.
        if (selectedYear == 0) {
            Calendar c = Calendar.getInstance();
            selectedYear = c.get(Calendar.YEAR);
            selectedMonth = c.get(Calendar.MONTH) + 1;
            selectedDay = c.get(Calendar.DAY_OF_MONTH);
        }
        if (!TextUtils.isEmpty(month) && !month.equals("0")) {//如果已经设置了收入
            // With the default hour "0", all overtime pay and deductions come out as 0.
            hourlyPay = Float.parseFloat(hour);
            // The month is not zero-padded, so a single-digit month gives one digit after the
            // dash; stored yAndm values must use the same form to match the query.
            yearMonth = String.format("%d-%d", selectedYear, selectedMonth);
            //开始加载数据库的数据
            new Thread(new Runnable() {
                @Override
                public void run() {
                    workTimes = DataSupport.where("yAndm = ?", yearMonth)
                            .find(WorkTime.class);
                    leaveTimes = DataSupport.where("yAndm = ?", yearMonth)
                            .find(LeaveTime.class);
                    refreshHandler.sendEmptyMessage(0);
                }
            }).start();
        }
        // The date text is updated even when no income is set and nothing is loaded.
        timeText.setText(getString(R.string.years, selectedYear, selectedMonth, selectedDay));
    }

}
