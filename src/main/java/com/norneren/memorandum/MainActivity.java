/*
 * Shows a month calendar of overtime and leave hours with a pay summary, plus a detail panel to
 * add, edit or delete the record for one date. reloadData reads the salary, hourly wage and rate
 * multipliers from SharedPreferences and queries the month's WorkTime and LeaveTime rows through
 * LitePal on a worker thread. It hands them to updateHandler, which sums hours, income and
 * deductions on the main thread and fills the calendar and the summary texts. The panel's button
 * handlers share their state in fields: workMode picks overtime or leave, selectedTimeIndex points
 * into hourOptions, and workType or leaveType picks the rate or leave kind. Each save or delete
 * ends in reloadData, so the summary follows the database.
 */
package com.norneren.memorandum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import com.lafonapps.common.base.BaseActivity;
import com.ui.dialog.ActionDialog;
import com.ui.dialog.OnItemClickListener;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity implements TimeButtonAdapter.OnTimeClickListener {
    /**
     * Multiplier strings from the "multiple" preferences, reread by reloadData. They stay strings
     * so updateHandler can test each against a number pattern before parsing it.
     */
    String workRate;
    String weekendRate;
    String holidayRate;
    /**
     * Pay per hour, parsed from the "hour" entry of the "money" preferences. reloadData sets it
     * only when a monthly salary is present.
     */
    float hourlyWage;
    /**
     * Monthly salary string from the "money" preferences, default "0". updateHandler adds overtime
     * income to it and subtracts leave deductions.
     */
    String monthSalary;
    /**
     * Rows for the date shown in the detail panel. loadCurrentDate queries each list with
     * limit(1), and the save and delete handlers act on index 0 when a list is not empty.
     */
    public List<WorkTime> workTimes;
    public List<LeaveTime> leaveTimes;
    public TimeButtonAdapter adapter;
    private CustomCalendar calendar;
    private RecyclerView timeList;
    /**
     * The month's full rows, replaced each time updateHandler accepts a load.
     */
    private List<WorkTime> workTimeList;
    private List<LeaveTime> leaveTimeList;
    /** Counts the loads reloadData starts; updateHandler shows only the latest. */
    private int loadCount = 0;
    private LinearLayout bannerContainer;
    private LinearLayout detailPanel;
    /**
     * Year-month key of the tapped date, in the same unpadded "%d-%d" form reloadData queries
     * with; new records store it as yAndm.
     */
    public String yearMonth;


    /**
     * Running totals for the shown month: reloadData zeroes them and updateHandler adds to them.
     */
    private float totalOvertimeHours = 0;
    private float totalLeaveHours = 0;
    private float overtimeIncome = 0;
    private float leaveDeduction = 0;

    /**
     * The month the summary shows. The fields stay 0 until the first reloadData fills them with
     * today's date; after that the arrow buttons move month and year, and day keeps its first
     * value.
     */
    int year = 0, month = 0, day = 0;
    /**
     * Per-day labels such as "2.5h" handed to the calendar; reloadData clears both lists before
     * each load.
     */
    private List<WorkEntry> workEntries = new ArrayList<>(31);
    private List<LeaveEntry> leaveEntries = new ArrayList<>(31);

    /**
     * Index into workTypeNames. In updateHandler, 1 uses the weekend rate, 2 the holiday rate, and
     * any other value the work rate.
     */
    public int workType = 0;
    /**
     * Index into leaveTypeNames; updateHandler deducts pay only for 0 and 1.
     */
    public int leaveType = 0;
    public int selectedYear = 0;
    public int selectedMonth = 0;
    public int selectedDay = 0;
    /**
     * Date of the last tapped calendar cell, written as "%d-%d-%d" without zero padding. New
     * records store this exact string as their time, and loading and deleting match on it.
     */
    private String selectedDate = "0-0-0";
    /**
     * true while the panel edits overtime, false for leave; save, delete and the type picker
     * branch on it.
     */
    private boolean workMode = true;
    /**
     * Choices laid out for the six-column grid: each block of six whole hours is followed by the
     * matching six half hours, so index 6 is 0.5 and index 12 is 6. The 48 entries cover 0 to
     * 23.5. Index 0 is zero hours, which saveNewWorkTime and saveNewLeaveTime refuse to store.
     */
    public String[] hourOptions = {"0", "1", "2", "3", "4", "5", "0.5", "1.5", "2.5", "3.5", "4.5", "5.5", "6", "7", "8", "9", "10", "11", "6.5",
            "7.5", "8.5", "9.5", "10.5", "11.5", "12", "13", "14", "15", "16", "17", "12.5", "13.5", "14.5",
            "15.5", "16.5", "17.5", "18", "19", "20", "21", "22", "23", "18.5", "19.5", "20.5", "21.5", "22.5", "23.5"};

    public List<String> pendingLabels = new ArrayList<>();
    public List<String> workTypeNames = new ArrayList<>();
    public List<String> leaveTypeNames = new ArrayList<>();
    private boolean dataChanged = false;

    /**
     * Day-of-month and label pair for one overtime row; updateHandler passes the list to the
     * calendar through setRenwu.
     */
    class WorkEntry {
        int day;
        String label;

        public WorkEntry(int day, String label) {
            this.day = day;
            this.label = label;
        }
    }

    /**
     * Day-of-month and label pair for one leave row; updateHandler passes the list to the calendar
     * through setLeave.
     */
    class LeaveEntry {
        int day;
        String label;

        public LeaveEntry(int day, String label) {
            this.day = day;
            this.label = label;
        }

    }

    /**
     * One GridItem per hourOptions entry, in the same order. The adapter draws this very list, so
     * it is cleared and refilled in place, never replaced.
     */
    private List<GridItem> gridItems = new ArrayList<>();

    /**
     * Index into hourOptions of the chosen duration; showSelectedHour sets it and the save paths
     * write it to records.
     */
    public int selectedTimeIndex = 0;
    /**
     * Date taps since the last interstitial ad.
     */
    public int clickCount = 0;


    private long lastTapTime = 0;

    /**
     * Asks for confirmation, then deletes the current mode's records for the date. It also sets
     * RESULT_OK with isChange "true", reloads the month and hides the panel.
     */
    public void confirmDelete() {
        new ActionDialog(getString(R.string.Tips),
                getString(R.string.to_delete),
                null
                , new String[]{getString(R.string.cancel), getString(R.string.sure)}, null, this, ActionDialog.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int i) {
                        // Index 0 is the cancel entry of the button array; any other index
                        // confirms.
                        if (i != 0) {
                            if (workMode) {
                                // Deletes every overtime row stored under this date string, not
                                // just the one shown. A date with only leave has none to delete.
                                if (workTimes.size() > 0) {
                                    DataSupport.deleteAll(WorkTime.class, "time =? ", workTimes.get(0).getTime());
                                }
                                Intent intent = new Intent();
                                intent.putExtra("isChange", "true");
                                // The flag tells the caller that the data changed.
                                setResult(RESULT_OK, intent);
                            } else {
                                if (leaveTimes.size() > 0) {
                                    DataSupport.deleteAll(LeaveTime.class, "time =? ", leaveTimes.get(0).getTime());
                                }
                                Intent intent = new Intent();
                                intent.putExtra("isChange", "true");
                                setResult(RESULT_OK, intent);
                            }
                            // Reloading after the delete removes the deleted hours from the totals
                            // and from the calendar labels.
                            reloadData();
                            findViewById(R.id.detail).setVisibility(View.GONE);
                        }
                    }
                }).show();
    }

    /**
     * Offers the three work type names built in setupViews. The chosen index becomes workType and
     * its name fills the type label; an index outside 0 to 2 changes nothing.
     */
    public void showWorkTypePicker() {
        new ActionDialog(getString(R.string.choose),
                null,
                getString(R.string.cancel)
                , null,
                workTypeNames.toArray(new String[workTypeNames.size()]),
                this,
                ActionDialog.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        TextView tv = findViewById(R.id.detail_text_6);
                        if (which == 0) {
                            tv.setText(workTypeNames.get(which));
                            workType = 0;
                        } else if (which == 1) {
                            workType = 1;
                            tv.setText(workTypeNames.get(which));
                        } else if (which == 2) {
                            workType = 2;
                            tv.setText(workTypeNames.get(which));
                        }
                    }
                }).show();
    }

    /**
     * Like showWorkTypePicker but for the four leave kinds: indices 0 to 3 set leaveType and the
     * label.
     */
    public void showLeaveTypePicker() {
        new ActionDialog(getString(R.string.leave_length),
                null,
                getString(R.string.cancel)
                , null,
                leaveTypeNames.toArray(new String[leaveTypeNames.size()]),
                this,
                ActionDialog.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        TextView tv = findViewById(R.id.detail_text_6);
                        if (which == 0) {
                            tv.setText(leaveTypeNames.get(which));
                            leaveType = 0;
                        } else if (which == 1) {
                            tv.setText(leaveTypeNames.get(which));
                            leaveType = 1;
                        } else if (which == 2) {
                            tv.setText(leaveTypeNames.get(which));
                            leaveType = 2;
                        } else if (which == 3) {
                            tv.setText(leaveTypeNames.get(which));
                            leaveType = 3;
                        }

                    }
                }).show();
    }

    /**
     * The adapter calls this when an hour cell is tapped. It updates the duration text, then
     * redraws the grid with that cell marked.
     */
    @Override
    public void onTimeClick(int index) {
        showSelectedHour(index);
        refreshGrid(index);
    }

    /**
     * Stores the index and shows the duration as whole hours plus minutes. Index 8 holds "2.5", so
     * it shows 2 hours and (2.5 − 2) × 60 = 30 minutes as "2h30m".
     */
    public void showSelectedHour(int position) {
        selectedTimeIndex = position;
        TextView timeBanner = findViewById(R.id.detail_text_4);
        float hours = Float.parseFloat(hourOptions[position]);
        timeBanner.setText(String.format("%dh%dm", (int) hours, (int) ((hours - (int) hours) * 60)));
    }

    /**
     * Appends one item per hour option: flag 0 for selectedIndex and 1 for all others. It never
     * clears the list, so only the first call may skip clearing; later calls go through
     * refreshGrid.
     */
    public void buildGridItems(int selectedIndex) {
        for (int i = 0; i < hourOptions.length; i++) {
            GridItem item;
            if (i == selectedIndex) {
                item = new GridItem(hourOptions[i], 0);
                gridItems.add(item);
            } else {
                item = new GridItem(hourOptions[i], 1);
                gridItems.add(item);
            }
        }
    }

    /**
     * Rebuilds the list the adapter holds and tells it to redraw. The adapter is created in
     * setupViews, so this can run only after setupViews.
     */
    public void refreshGrid(int selectedIndex) {
        gridItems.clear();
        buildGridItems(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isBannerEnabled() {
        return true;
    }

    @Override
    protected ViewGroup getBannerView() {
        // The container is looked up on the first call and cached for later ones.
        if (bannerContainer == null) {
            bannerContainer = findViewById(R.id.banner_view_container);
        }
        return bannerContainer;
    }

    /**
     * Request code 1 is the settings screen that to_setting_iv opens. On RESULT_OK with isChange
     * "true", it rebuilds the type names with the new rates and reloads the month so the totals
     * use them too. Any other request code or result returns without change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    if (!data.getStringExtra("isChange").equals("true")) {
                        break;
                    }
                    // A saved settings change is a data change too: back reports it to the caller.
                    dataChanged = true;
                    SharedPreferences preferences = getSharedPreferences("multiple", MODE_PRIVATE);
                    String workRate = preferences.getString("work", "1.5");
                    String weekendRate = preferences.getString("weekend", "2.0");
                    String holidayRate = preferences.getString("hoilday", "3.0");

                    // The names are added in the same order as in setupViews, so workType and
                    // leaveType indices keep their meaning.
                    workTypeNames.clear();
                    workTypeNames.add(getString(R.string.Workingday, Float.parseFloat(workRate)));
                    workTypeNames.add(getString(R.string.Restday, Float.parseFloat(weekendRate)));
                    workTypeNames.add(getString(R.string.Holiday_times, Float.parseFloat(holidayRate)));
                    leaveTypeNames.clear();

                    leaveTypeNames.add(getString(R.string.thing));
                    leaveTypeNames.add(getString(R.string.sick));
                    leaveTypeNames.add(getString(R.string.Paid));
                    leaveTypeNames.add(getString(R.string.Tune));

                    reloadData();

                    break;
                }
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back closes only the panel; otherwise it closes the screen.
        if (detailPanel.getVisibility() == View.VISIBLE) {
            detailPanel.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // LitePal has to be initialized before reloadData's worker thread runs its first query.
        LitePal.initialize(this);
        SharedPreferences sharedPreferences = getSharedPreferences("money", MODE_PRIVATE);
        monthSalary = sharedPreferences.getString("month", "0");
        if (!TextUtils.isEmpty(monthSalary) && monthSalary.equals("null")) {

        }

        detailPanel = findViewById(R.id.detail);
        calendar = this.findViewById(R.id.cal);

        // First month load; year is still 0 here, so reloadData fills year, month and day with
        // today.
        this.reloadData();


        LitePal.getDatabase();


        // A date tap records the date and resets the panel state to overtime, zero hours and the
        // first type of each kind. It then opens the popup for that day.
        this.calendar.setOnClickListener(new CustomCalendar.OnDateClickListener() {
            @Override
            public void onDateClick(int day, int year, int month, String date) {
                Log.w("", "点击了日期:" + date);
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                // Both strings use the unpadded format that reloadData and loadCurrentDate query
                // with.
                yearMonth = String.format("%d-%d", selectedYear, selectedMonth);
                selectedDate = String.format("%d-%d-%d", selectedYear, selectedMonth, selectedDay);
                workType = 0;
                leaveType = 0;
                selectedTimeIndex = 0;
                workMode = true;
                Log.e("py---->", selectedYear + "-->" + selectedMonth + "-->" + selectedDay);
                LeaveOvertimePopup popup = new LeaveOvertimePopup(MainActivity.this, selectedYear, selectedMonth, selectedDay, true, false);


                popup.showAtLocation(calendar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置

                // 每点击五次日期调用一次
                clickCount++;
                if (clickCount == 5) {
                    showInterstitialAd();
                    clickCount = 0;
                }

                popup.setOnConfirmListener(new LeaveOvertimePopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(boolean isConfirmed) {

                        // The flag is replaced, not accumulated, so the answer from the latest
                        // popup decides whether back reports RESULT_OK.
                        dataChanged = isConfirmed;

                    }
                });

            }
        });
        // Moves the calendar view back a month and keeps year and month in step for the query:
        // month 1 wraps to 12 of the year before. The runnable is posted back to the UI thread, so
        // reloadData still runs on the main thread.
        ImageView lastBu = findViewById(R.id.lastBu);
        lastBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.changeMonth(-1);
                new Thread() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    month--;
                                    if (month <= 0) {
                                        year--;
                                        month = 12;
                                    }
                                    reloadData();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();


            }
        });

        // Moves the calendar view forward a month the same way: month 12 wraps to 1 of the next
        // year, then the month reloads on the UI thread.
        ImageView nextBu = findViewById(R.id.nextBu);
        nextBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.changeMonth(1);
                new Thread() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    month++;
                                    if (month > 12) {
                                        year++;
                                        month = 1;
                                    }
                                    reloadData();
                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                }.start();
            }
        });
        // Opens settings with request code 1, the code onActivityResult handles.
        ImageView to_setting_iv = findViewById(R.id.to_setting_iv);
        to_setting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivityForResult(intent, 1);

            }
        });
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is only reported when a popup confirmed a change or a settings change
                // was saved. Both paths close the screen.
                if (dataChanged) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });


        // setupViews must come first: it creates the adapter and fills workTypeNames.
        // loadCurrentDate needs both, through refreshGrid and the type label.
        setupViews();
        loadCurrentDate();

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled here: it closes the screen and reports RESULT_OK only if data changed.
        // With the detail panel open it goes on to onBackPressed, which closes the panel.
        if (keyCode == KeyEvent.KEYCODE_BACK && detailPanel.getVisibility() != View.VISIBLE) {
            if (dataChanged) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onPause drops the adapter's reference to this activity and onResume sets it back. onResume
     * also runs after onCreate, so only a resumed screen receives cell taps.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.setOnTimeClickListener(null); // 清除监听器引用
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.setOnTimeClickListener(this); // 重新注册监听器
    }

    public int getSelectedTimeIndex() {
        return selectedTimeIndex;
    }

    /**
     * Zeroes the totals and the calendar entry lists, rereads the pay settings and fills year and
     * month with today on the first call. It then queries the month off the main thread. If the
     * monthly salary is empty or "0", no query starts and the summary texts keep their earlier
     * values.
     */
    public void reloadData() {
        this.totalOvertimeHours = 0.0F;
        this.totalLeaveHours = 0.0F;
        this.overtimeIncome = 0.0F;
        this.leaveDeduction = 0.0F;
        this.workEntries.clear();
        this.leaveEntries.clear();
        SharedPreferences sp = getSharedPreferences("money", MODE_PRIVATE);
        monthSalary = sp.getString("month", "0");
        String hour = sp.getString("hour", "0");
        SharedPreferences sharedPreferences = getSharedPreferences("multiple", MODE_PRIVATE);
        workRate = sharedPreferences.getString("work", "1.5");
        weekendRate = sharedPreferences.getString("weekend", "2.0");
        holidayRate = sharedPreferences.getString("hoilday", "3.0");
        if (this.year == 0) {
            Calendar c = Calendar.getInstance();
            this.year = c.get(Calendar.YEAR);
            this.month = c.get(Calendar.MONTH) + 1;
            this.day = c.get(Calendar.DATE);
        }
        if (TextUtils.isEmpty(monthSalary) || monthSalary.equals("0")) {
        } else {
            hourlyWage = Float.parseFloat(hour);
            Log.e("money--->", "" + hourlyWage);
            // Year and month are joined by a dash without padding, so month 3 is written 3. This
            // matches yearMonth, which the date tap builds the same way.
            final String yearMonthKey = String.format("%d-%d", this.year, this.month);
            // The load number travels as msg.what. The final local keeps it fixed even if
            // reloadData runs again before this thread finishes.
            final int load = ++loadCount;
            (new Thread(new Runnable() {
                public void run() {
                    // Each load hands on its own lists with its number.
                    List<WorkTime> works = DataSupport.where("yAndm = ?", yearMonthKey).find(WorkTime.class);
                    List<LeaveTime> leaves = DataSupport.where("yAndm = ?", yearMonthKey).find(LeaveTime.class);
                    updateHandler.obtainMessage(load, new Object[]{works, leaves}).sendToTarget();

                }
            })).start();
        }


    }

    /**
     * Runs on the thread that built the activity, the main thread, so the views can be touched
     * here. It only adds to the totals; reloadData must zero them before each query or amounts
     * from earlier loads would pile up. So a load that a later reloadData replaced is dropped.
     */
    private Handler updateHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != loadCount) {
                return;
            }
            workTimeList = (List<WorkTime>) ((Object[]) msg.obj)[0];
            leaveTimeList = (List<LeaveTime>) ((Object[]) msg.obj)[1];
            float timeCount;
            // Each overtime row adds its hours to the total and hours × hourlyWage × rate to the
            // income. With a wage of 30, a type 1 row of 2 hours at weekend rate "2.0" adds 2 × 30
            // × 2.0 = 120.
            if (workTimeList.size() > 0) {
                for (int i = 0; i < workTimeList.size(); i++) {
                    WorkTime tmpTime = workTimeList.get(i);
                    timeCount = Float.parseFloat(tmpTime.getHour());
                    totalOvertimeHours += timeCount;
                    int index = tmpTime.gettype();
                    // 用正则表达式确定用户输入的是数字
                    Pattern pattern = Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                    // A rate string that fails the pattern, such as ".5" or "2x", falls back to
                    // 2.0 for type 1, 3.0 for type 2 and 1.5 for any other type.
                    if (index == 1) {
                        if (pattern.matcher(weekendRate).matches()) {
                            overtimeIncome += timeCount * hourlyWage * Float.parseFloat(weekendRate);
                        } else {
                            overtimeIncome += timeCount * hourlyWage * 2.0;
                        }
                    } else if (index == 2) {
                        if (pattern.matcher(holidayRate).matches()) {
                            overtimeIncome += timeCount * hourlyWage * Float.parseFloat(holidayRate);
                        } else {
                            overtimeIncome += timeCount * hourlyWage * 3.0;
                        }
                    } else {
                        if (pattern.matcher(workRate).matches()) {
                            overtimeIncome += timeCount * hourlyWage * Float.parseFloat(workRate);
                        } else
                            overtimeIncome += timeCount * hourlyWage * 1.5;
                    }
                    // The label reuses the stored hour text, so "2.5" appears as "2.5h" on that
                    // day.
                    workEntries.add(new WorkEntry(tmpTime.getDay(), String.format("%sh", tmpTime.getHour())));
                }
                calendar.setRenwu(workEntries);
            }
            if (leaveTimeList.size() > 0) {
                for (int j = 0; j < leaveTimeList.size(); j++) {
                    LeaveTime tmpTime = leaveTimeList.get(j);
                    timeCount = Float.parseFloat(tmpTime.getHour());
                    totalLeaveHours += timeCount;
                    int index = tmpTime.gettype();

                    // Only leave types 0 and 1 cost pay, at the plain hourly wage with no
                    // multiplier: 4 hours at 20 deducts 80. Types 2 and 3 add hours but deduct
                    // nothing.
                    if (index == 0 || index == 1) {
                        leaveDeduction += (timeCount * hourlyWage);
                    }
                    leaveEntries.add(new LeaveEntry(tmpTime.getDay(), String.format("%sh", tmpTime.getHour())));
                }
                calendar.setLeave(leaveEntries);
            }
            TextView text = findViewById(R.id.money_text_5);
            // monthSalary is reread by each reloadData. A salary of 3000 with 90 overtime and 80
            // deducted shows 3010.
            float totalIncome = Float.parseFloat(monthSalary) + overtimeIncome - leaveDeduction;
            text.setText(getString(R.string.Total_wages, totalIncome));

            text = findViewById(R.id.money_text_1);
            text.setText(getString(R.string.overtime_hours, totalOvertimeHours));
            text = findViewById(R.id.money_text_2);
            text.setText(getString(R.string.Overtime_income, overtimeIncome));
            text = findViewById(R.id.money_text_3);
            text.setText(getString(R.string.leave_hours, totalLeaveHours));
            text = findViewById(R.id.money_text_4);
            text.setText(getString(R.string.Duty_deduction, leaveDeduction));
            text = findViewById(R.id.text_1);
            // Shows the tracked year and month with the day that was set when year was first
            // filled.
            text.setText(getString(R.string.years, year, month, day));
        }
    };

    /**
     * Builds the type name lists from the current rates, builds the hour grid and its adapter, and
     * wires each button of the detail panel. onCreate calls it once; onActivityResult rebuilds the
     * name lists on its own.
     */
    public void setupViews() {
        SharedPreferences sharedPreferences = getSharedPreferences("multiple", MODE_PRIVATE);
        String workRate = sharedPreferences.getString("work", "1.5");
        String weekendRate = sharedPreferences.getString("weekend", "2.0");
        String holidayRate = sharedPreferences.getString("hoilday", "3.0");
        workTypeNames.clear();
        workTypeNames.add(getString(R.string.Workingday, Float.parseFloat(workRate)));
        workTypeNames.add(getString(R.string.Restday, Float.parseFloat(weekendRate)));
        workTypeNames.add(getString(R.string.Holiday_times, Float.parseFloat(holidayRate)));
        leaveTypeNames.clear();

        leaveTypeNames.add(getString(R.string.thing));
        leaveTypeNames.add(getString(R.string.sick));
        leaveTypeNames.add(getString(R.string.Paid));
        leaveTypeNames.add(getString(R.string.Tune));


        // The first build fills the still-empty gridItems directly and marks selectedTimeIndex,
        // which is 0 at this point.
        buildGridItems(getSelectedTimeIndex());
        timeList = this.findViewById(R.id.detial_timelistView);
        timeList.setHasFixedSize(true);

        // Six columns match the six-entry blocks of hourOptions, so whole hours and half hours
        // fall on alternate rows.
        GridLayoutManager layoutmanager = new GridLayoutManager(this, 6);
        timeList.setLayoutManager(layoutmanager);
        adapter = new TimeButtonAdapter(gridItems);
        timeList.setAdapter(adapter);

        final LinearLayout overtimeLine = findViewById(R.id.detail_xian_1);
        final LinearLayout leaveLine = findViewById(R.id.detail_xian_2);
        Button bu_1 = findViewById(R.id.detail_bu_1);
        // Switches the panel to overtime: it moves the highlight to the first underline and
        // relabels the texts. If the date has an overtime row, the grid shows its stored hour;
        // otherwise the grid keeps the current choice.
        bu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workMode = true;
                overtimeLine.setBackgroundColor(Color.parseColor("#A074FF"));
                leaveLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
                TextView t = findViewById(R.id.detail_text_3);
                t.setText(getString(R.string.work_overtim));
                t = findViewById(R.id.detail_text_5);

                t.setText(getString(R.string.Overtime_type));
                if (workTimes.size() > 0) {
                    int timeIndex = workTimes.get(0).gettimeIndex();
                    refreshGrid(timeIndex);
                    showSelectedHour(timeIndex);
                }
                t = findViewById(R.id.detail_text_6);
                t.setText(workTypeNames.get(workType));

            }
        });
        Button bu_2 = findViewById(R.id.detail_bu_2);
        // Switches the panel to leave in the same way, using the leave row's stored hour when the
        // date has one.
        bu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workMode = false;
                overtimeLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
                leaveLine.setBackgroundColor(Color.parseColor("#A074FF"));
                TextView t = findViewById(R.id.detail_text_3);
                t.setText(getString(R.string.leave_length));
                t = findViewById(R.id.detail_text_5);

                t.setText(getString(R.string.Leave_type));
                if (leaveTimes.size() > 0) {
                    int timeIndex = leaveTimes.get(0).gettimeIndex();
                    refreshGrid(timeIndex);
                    showSelectedHour(timeIndex);
                } else {
                    if (workTimes.size() != 0) {
                    }
                }
                t = findViewById(R.id.detail_text_6);
                t.setText(leaveTypeNames.get(leaveType));
            }
        });

        // 返回键
        Button backBU = findViewById(R.id.detail_backBu);
        backBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.detail).setVisibility(View.GONE);
            }
        });

        // 取消
        Button cancelBU = findViewById(R.id.detail_bu_cancel);
        cancelBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.detail).setVisibility(View.GONE);
            }
        });
        // 保存

        Button saveBU = findViewById(R.id.detail_bu_sure);
        // Updates the loaded row for the current mode if one exists, otherwise creates one; either
        // way the panel closes afterwards.
        saveBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode) {
                    if (workTimes.size() > 0) {
                        // 当前有加班选项,修改
                        WorkTime time = workTimes.get(0);
                        EditText editor = findViewById(R.id.detail_edit);
                        String text = editor.getText().toString();
                        if (text != null || text.length() > 0) {
                            time.setText(text);
                        }
                        // The hour text is rewritten only when the chosen index differs from the
                        // stored one, so timeIndex and hour stay in step.
                        if (time.gettimeIndex() != selectedTimeIndex) {
                            time.settimeIndex(selectedTimeIndex);
                            time.setHour(hourOptions[getSelectedTimeIndex()]);
                        }

                        time.settype(workType);
                        time.save();
                        reloadData();
                    } else {
                        // 当前没有,添加
                        saveNewWorkTime();
                    }

                } else {
                    // The leave branch mirrors the overtime branch, with leaveType as the stored
                    // type.
                    if (leaveTimes.size() > 0) {
                        // 当前有请假选项,修改
                        LeaveTime time = leaveTimes.get(0);
                        EditText editor = findViewById(R.id.detail_edit);
                        String text = editor.getText().toString();
                        if (text != null || text.length() > 0) {
                            time.setText(text);
                        }
                        if (time.gettimeIndex() != selectedTimeIndex) {
                            time.settimeIndex(selectedTimeIndex);
                            time.setHour(hourOptions[getSelectedTimeIndex()]);
                        }

                        time.settype(leaveType);
                        time.save();
                        reloadData();
                    } else {
                        // 当前没有,添加
                        saveNewLeaveTime();
                    }
                }
                findViewById(R.id.detail).setVisibility(View.GONE);
            }
        });
        // 删除
        Button deleteBU = findViewById(R.id.detail_delectBu);
        // With no record of either kind for the date there is nothing to delete, so the panel just
        // closes.
        deleteBU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workTimes.size() > 0 || leaveTimes.size() > 0) {
                    confirmDelete();
                } else {
                    findViewById(R.id.detail).setVisibility(View.GONE);
                }
            }
        });
        // 选择加班或请假类型
        TextView typeSelectView = findViewById(R.id.detail_text_6);
        // The type label opens the picker for the current mode.
        typeSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode) {
                    showWorkTypePicker();
                } else {
                    showLeaveTypePicker();
                }
            }
        });
    }

    /**
     * Loads at most one overtime row and one leave row for selectedDate and fills the panel from
     * them. Overtime wins when both exist; with neither, the panel resets to the first work type,
     * an empty note and zero hours. Last, the tab underline and labels follow workMode.
     */
    public void loadCurrentDate() {
        TextView dateLable = findViewById(R.id.detail_text_1);
        dateLable.setText(selectedDate);
        // The pattern has no wildcard, so the stored time must match selectedDate as a whole.
        workTimes = DataSupport.where("time like ?", this.selectedDate).limit(1).find(WorkTime.class);
        leaveTimes = DataSupport
                .where("time like ?", this.selectedDate)
                .limit(1)
                .find(LeaveTime.class);
        if (workTimes.size() > 0) {
            WorkTime time = workTimes.get(0);
            showSelectedHour(time.gettimeIndex());
            String text = String.format("%s", time.getText());
            if (text != null || text.length() > 0) {
                EditText editor = findViewById(R.id.detail_edit);
                editor.setText(time.getText());
            }
            TextView selectedTypeLable = findViewById(R.id.detail_text_6);

            // The stored type doubles as a list index, so it has to lie within workTypeNames,
            // which is 0 to 2.
            selectedTypeLable.setText(workTypeNames.get(time.gettype()));

            workType = time.gettype();
            refreshGrid(time.gettimeIndex());
        } else if (leaveTimes.size() > 0) {
            LeaveTime time = leaveTimes.get(0);
            showSelectedHour(time.gettimeIndex());
            String tmpStr = String.format("%s", time.getText());
            if (tmpStr != null || tmpStr.length() > 0) {
                EditText editor = findViewById(R.id.detail_edit);
                editor.setText(time.getText());
            }
            TextView selectedTypeLable = findViewById(R.id.detail_text_6);

            selectedTypeLable.setText(leaveTypeNames.get(time.gettype()));
            leaveType = time.gettype();
            refreshGrid(time.gettimeIndex());
            // A date with only leave switches the panel to leave mode, so save and delete then act
            // on the leave row.
            workMode = false;
            refreshGrid(time.gettimeIndex());
        } else {
            TextView selectedTypeLable = findViewById(R.id.detail_text_6);
            selectedTypeLable.setText(workTypeNames.get(0));
            EditText editor = findViewById(R.id.detail_edit);
            editor.setText("");
            showSelectedHour(0);
            refreshGrid(0);
        }
        LinearLayout overtimeLine = findViewById(R.id.detail_xian_1);
        LinearLayout leaveLine = findViewById(R.id.detail_xian_2);
        if (workMode) {
            overtimeLine.setBackgroundColor(Color.parseColor("#A074FF"));
            leaveLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
            ((TextView) findViewById(R.id.detail_text_3))
                    .setText(getString(R.string.work_overtim));
            ((TextView) findViewById(R.id.detail_text_5)).setText(getString(R.string.Overtime_type));
        } else {
            overtimeLine.setBackgroundColor(Color.parseColor("#F2F2F2"));
            leaveLine.setBackgroundColor(Color.parseColor("#A074FF"));
            ((TextView) findViewById(R.id.detail_text_3)).setText(getString(R.string.leave_length));
            ((TextView) findViewById(R.id.detail_text_5)).setText(getString(R.string.Leave_type));
        }
    }

    /**
     * Creates an overtime row for the tapped date from the panel state. If zero hours (index 0) is
     * chosen, nothing is stored, though the save handler still closes the panel. On success the
     * month reloads; otherwise a toast is shown.
     */
    public void saveNewWorkTime() {
        if (getSelectedTimeIndex() == 0) {
            return;
        }
        EditText editor = findViewById(R.id.detail_edit);
        WorkTime time = new WorkTime();
        time.setTime(this.selectedDate);
        String text = editor.getText().toString();
        if (text != null || text.length() > 0) {
            time.setText(text);
        }
        // timeIndex and hour are stored together: the index restores the grid mark on load, and
        // the hour text feeds the totals.
        time.settimeIndex(getSelectedTimeIndex());
        time.setYear(this.selectedYear);
        time.setMonth(this.selectedMonth);
        time.setDay(this.selectedDay);
        // yAndm must equal the key reloadData queries with, or the row never counts in its month.
        time.setyAndm(yearMonth);
        time.settype(workType);
        time.setHour(hourOptions[getSelectedTimeIndex()]);
        time.save();
        if (time.save()) {
            reloadData();
        } else {
            Toast.makeText(this, getString(R.string.Storage), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same steps as saveNewWorkTime for a leave row, storing leaveType as the type.
     */
    public void saveNewLeaveTime() {
        if (getSelectedTimeIndex() == 0) {
            return;
        }
        EditText editor = findViewById(R.id.detail_edit);
        LeaveTime time = new LeaveTime();
        time.setTime(this.selectedDate);
        String text = editor.getText().toString();
        if (text != null || text.length() > 0) {
            time.setText(text);
        }
        time.settimeIndex(getSelectedTimeIndex());
        time.setYear(this.selectedYear);
        time.setMonth(this.selectedMonth);
        time.setDay(this.selectedDay);
        time.setyAndm(yearMonth);
        time.settype(leaveType);
        time.setHour(hourOptions[getSelectedTimeIndex()]);
        time.save();
        if (time.save()) {
            reloadData();
        } else {
            Toast.makeText(this, getString(R.string.Storage), Toast.LENGTH_SHORT).show();
        }

    }


}
