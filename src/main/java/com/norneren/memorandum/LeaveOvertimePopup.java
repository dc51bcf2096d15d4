/*
 * Full-screen popup for viewing and editing one day's overtime or leave entry: the constructor
 * builds the views and, after a 500 ms delay, the 48-cell hour grid, the type lists and the stored
 * record. loadRecords fetches the first WorkTime and LeaveTime saved under the day key, and
 * overtimeMode decides which one fills the hour selection, type and note. Picking an hour in the
 * grid through TimeButtonAdapter, or a type in an ActionDialog, updates selectedIndex,
 * overtimeType or leaveType and redraws the amount shown. Confirming writes through saveEntry and
 * asks the host activity to reload. The type pickers and the delete dialog dismiss the popup
 * first, and the pickers show it again at the bottom.
 */
package com.norneren.memorandum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.ui.dialog.ActionDialog;
import com.ui.dialog.OnItemClickListener;

import org.litepal.crud.DataSupport;

/**
 * Registers itself as the grid's time-click listener, so taps on hour buttons arrive in
 * onTimeClick.
 */
public class LeaveOvertimePopup extends PopupWindow implements TimeButtonAdapter.OnTimeClickListener {

    private Context context;
    private View contentView; // 根view
    private OnConfirmListener confirmListener;
    private TextView leaveTabText,timeText,addOvertimeText,incomeLabel,cancelText,sureText,typeLabel,moneyText;
    private LinearLayout typeLayout,loadingLayout;
    private EditText detailInput;
    private RecyclerView timeList;
    private TextView typeSelector;
    private ImageView deleteIcon;
    /**
     * Results of the last loadRecords query for timeKey, each with at most one element; both stay
     * null until the delayed setup has run.
     */
    public List<WorkTime> workTimes;
    public List<LeaveTime> leaveTimes;
    /**
     * Hourly pay as text from the "money" preferences, default "0"; it is parsed with
     * Float.parseFloat on every amount calculation, so a non-numeric value throws
     * NumberFormatException there.
     */
    private String hourlyWage;
    public String yearMonthKey;
    /**
     * Day key in year-month-day form without zero padding (month 3 is written "3", not "03");
     * records are stored and queried under this value, and the constructor replaces the initial
     * one.
     */
    private String timeKey = "0-0-0";
    /**
     * Created only inside the delayed setup; refreshTimeSelection calls notifyDataSetChanged on
     * it, so that method cannot run before the setup.
     */
    public TimeButtonAdapter adapter;

    /**
     * Index into overtimeTypes and the branch chosen in updateRate: 0 uses the "work" multiplier,
     * 1 the "weekend" one, 2 the holiday one.
     */
    public int overtimeType = 0;
    /**
     * Index into leaveTypes; showLeaveMoney deducts pay for 0 and 1 and shows zero for 2 and 3.
     */
    public int leaveType = 0;
    public List<String> overtimeTypes = new ArrayList<>();
    public List<String> leaveTypes = new ArrayList<>();
    public int year = 0;
    public int month = 0;
    public int day = 0;
    private float offsetX = 0;
    private float offsetY = 0;
    private float pivotX = 0;
    private float pivotY = 0;
    /**
     * Overtime multiplier last set by updateRate; it is 1.5 until the first call.
     */
    private float rate = 1.5f;

    /**
     * true shows and saves the WorkTime entry, false the LeaveTime entry; the tab handlers flip it
     * and reload.
     */
    public boolean overtimeMode = true;

    /**
     * Bound to the constructing thread's looper; the delayed setup sends it an empty message as
     * its last step to hide the loading overlay.
     */
    private Handler hideLoadingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Backing list of the grid; the adapter holds this same list, so clearing and refilling it in
     * place and then calling notifyDataSetChanged redraws the grid.
     */
    private List<GridItem> timeItems = new ArrayList<>();

    /**
     * 48 hour values laid out for the 6-column grid: each row of whole hours is followed by a row
     * of their half hours, so a grid position equals the array index (index 6 is "0.5", index 7 is
     * "1.5").
     */
    public String[] hourOptions =  {
            "0", "1", "2", "3", "4", "5",
            "0.5", "1.5", "2.5", "3.5", "4.5", "5.5",
            "6", "7", "8", "9", "10", "11",
            "6.5", "7.5", "8.5", "9.5", "10.5", "11.5",
            "12", "13", "14", "15", "16", "17",
            "12.5", "13.5", "14.5", "15.5","16.5","17.5",
            "18", "19", "20", "21", "22", "23",
            "18.5", "19.5", "20.5", "21.5", "22.5", "23.5"
    };


    /**
     * Position of the chosen hour in hourOptions and in the grid; 0 stands for "0" hours, which
     * the create methods refuse to store.
     */
    public int selectedIndex = 0;

    /**
     * leaveWorkHidden hides both mode tabs, leaving the popup in the mode isOvertime chose. The
     * context is cast to Activity below to read the display, so it must be one.
     */
    public LeaveOvertimePopup(final Context context, final int year, final int month, final int day, boolean isOvertime, boolean leaveWorkHidden) {
        this.context = context;
        this.overtimeMode = isOvertime;
        this.year = year;
        this.month = month;
        this.day = day;
        SharedPreferences sharedPreferences = context.getSharedPreferences("money", Context.MODE_PRIVATE);
        hourlyWage = sharedPreferences.getString("hour", "0");
        yearMonthKey = String.format("%d-%d", year, month);
        timeKey = String.format("%d-%d-%d",year,month,day);
        // 设置contentView
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mLayoutInflater.inflate(R.layout.jiaban_pp, null);
        leaveTabText = contentView.findViewById(R.id.level_tv);
        loadingLayout = contentView.findViewById(R.id.loading_ll);
        incomeLabel = contentView.findViewById(R.id.ty);
        deleteIcon = contentView.findViewById(R.id.delete_iv);
        typeLabel = contentView.findViewById(R.id.type_tv) ;
        moneyText  = contentView.findViewById(R.id.money_tv) ;
        cancelText = contentView.findViewById(R.id.canel_tv) ;
        sureText = contentView.findViewById(R.id.sure_tv);
        timeList = contentView.findViewById(R.id.time);
        typeLayout = contentView.findViewById(R.id.type_ll) ;
        detailInput = contentView.findViewById(R.id.detail_edit) ;
        typeSelector = contentView.findViewById(R.id.jiaban_type);
        timeText = contentView.findViewById(R.id.time_tv);
        addOvertimeText = contentView.findViewById(R.id.add_overtime);
        if(leaveWorkHidden == true){
            leaveTabText.setVisibility(View.GONE);
            addOvertimeText.setVisibility(View.GONE);
        }else{
            leaveTabText.setVisibility(View.VISIBLE);
            addOvertimeText.setVisibility(View.VISIBLE);
        }

        // 延时构建时间网格和类型列表，完成后隐藏加载视图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                timeList.setHasFixedSize(true);
                // Fills timeItems with selectedIndex, still 0 here, highlighted before the adapter
                // is attached to the same list.
                buildHourItems(selectedIndex);
                // 构建网格布局
                GridLayoutManager layoutManager = new GridLayoutManager(context, 6);
                timeList.setLayoutManager(layoutManager);
                adapter = new TimeButtonAdapter(timeItems);
                timeText.setText(context.getString(R.string.years,year,month,day));
                timeList.setAdapter(adapter);
                adapter.setOnTimeClickListener(LeaveOvertimePopup.this);

                SharedPreferences sharedPreferences = context.getSharedPreferences("multiple", Context.MODE_PRIVATE);
                String workRate = sharedPreferences.getString("work", "1.5");
                String weekendRate = sharedPreferences.getString("weekend", "2.0");
                String holidayRate = sharedPreferences.getString("hoilday", "3.0");

                // The labels show the multipliers from preferences, and updateRate computes the
                // amounts with the same values.
                overtimeTypes.add(context.getString(R.string.Workingday,Float.parseFloat(workRate)));
                overtimeTypes.add(context.getString(R.string.Restday,Float.parseFloat(weekendRate)));
                overtimeTypes.add(context.getString(R.string.Holiday_times,Float.parseFloat(holidayRate)));

                // The order of leaveTypes fixes what leaveType 0 to 3 mean for showLeaveMoney and
                // for the stored records.
                leaveTypes.add(context.getString(R.string.thing));
                leaveTypes.add(context.getString(R.string.sick));
                leaveTypes.add(context.getString(R.string.Paid));
                leaveTypes.add(context.getString(R.string.Tune));
                // Must come after the adapter and both type lists exist, because it calls
                // refreshTimeSelection and indexes the lists with the stored type.
                loadRecords();

                // Sets the labels for the current mode once loadRecords has restored the stored
                // type.
                refreshTypeView();
                hideLoadingHandler.sendEmptyMessage(0);
            }
        }, 500);

        contentView.findViewById(R.id.dismiss_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        typeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first leaves the screen to the picker dialog; the picker's item
                // handler shows this popup again.
                dismiss();
                if(overtimeMode == true){
                    showOvertimeTypePicker();
                }else{
                    showLeaveTypePicker();
                }
            }
        });


        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog works on the records loaded last, so it still targets
                // this day's entry after the popup is gone.
                dismiss();
                deleteRecord();
            }
        });

        leaveTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to leave mode: highlights this tab, then reloads the day's records so
                // grid, type and note reflect the LeaveTime entry.
                leaveTabText.setBackgroundResource(R.color.bl);
                leaveTabText.setTextColor(leaveTabText.getResources().getColor(R.color.white));
                addOvertimeText.setBackgroundResource(R.color.line_color);
                addOvertimeText.setTextColor(addOvertimeText.getResources().getColor(R.color.bl));
                overtimeMode = false;
                loadRecords();
                refreshTypeView();


            }
        });


        addOvertimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the leave tab handler, switching back to overtime mode and the
                // WorkTime entry.
                addOvertimeText.setBackgroundResource(R.color.bl);
                addOvertimeText.setTextColor(leaveTabText.getResources().getColor(R.color.white));
                leaveTabText.setBackgroundResource(R.color.line_color);
                leaveTabText.setTextColor(addOvertimeText.getResources().getColor(R.color.bl));
                overtimeMode = true;
                loadRecords();
                refreshTypeView();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // The listener is told before saveEntry runs, so it sees the stored data as it
                    // was before this save.
                    confirmListener.onConfirm(true); // 调用接口方法，传递信息
                }
                saveEntry();
                dismiss();
            }
        });

        setContentView(contentView);
        setAnimationStyle(R.style.PopupAnimation);
        // 设置宽度
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);




        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕高度
        int height = d.getHeight();
        // 设置高度
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置可获取焦点
        setFocusable(true);
        // 采用透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    /**
     * Shows the leave deduction for hourOptions[index]: types 0 and 1 cost hours times wage, types
     * 2 and 3 show zero, and any other type leaves the text unchanged. Example: index 7 ("1.5") at
     * wage "20" shows "-¥30.0".
     */
    private  void showLeaveMoney(int index){

        if(leaveType == 0){
            moneyText.setText("-¥"+Float.parseFloat(hourOptions[index])*Float.parseFloat(hourlyWage));
        }else if(leaveType == 1){
            moneyText.setText("-¥"+Float.parseFloat(hourOptions[index])*Float.parseFloat(hourlyWage));
        }else if (leaveType == 2){
            moneyText.setText("¥"+0);
        }else if (leaveType == 3){
            moneyText.setText("¥"+0);
        }

    }


    /**
     * Updates the type and income labels for overtimeMode. In leave mode it also reapplies the
     * stored leave hour to the grid; in overtime mode the type text relies on overtimeType as
     * loadRecords left it.
     */
    private void refreshTypeView(){
        Log.e("is_--->",""+overtimeMode);
        if(overtimeMode == true){
            typeLabel.setText(context.getString(R.string.Overtime_type));
            typeSelector.setText(overtimeTypes.get(overtimeType));
            incomeLabel.setText(context.getString(R.string.overtime_income));
        }else{
            typeLabel.setText(context.getString(R.string.Leave_type));
            incomeLabel.setText(context.getString(R.string.qingjia));
            if(leaveTimes.size() > 0){
                LeaveTime leaveTime = leaveTimes.get(0);
                refreshTimeSelection(leaveTime.gettimeIndex());
                setTimeIndex(leaveTime.gettimeIndex());
            }else if(workTimes.size() != 0){
            }
            typeSelector.setText(leaveTypes.get(leaveType));
        }
    }

    /**
     * Queries the first WorkTime and LeaveTime whose time column matches timeKey; the key holds
     * only digits and dashes, so LIKE acts as an exact match. Both lists are refreshed on each
     * call, but only the current mode's record drives the UI: an existing one restores hour, note
     * and type, and none resets to index 0, the first type and an empty note.
     */
    public void loadRecords(){
        workTimes = DataSupport.where("time like ?", timeKey).limit(1).find(WorkTime.class);
        leaveTimes = DataSupport.where("time like ?", timeKey).limit(1).find(LeaveTime.class);
        Log.e("leaveTimes-->",""+workTimes.size()+"--->"+leaveTimes.size());

        if(overtimeMode == true){
            if(workTimes.size() > 0){
                WorkTime workTime = workTimes.get(0);
                // The stored index is kept in selectedIndex so saveEntry can tell whether the user
                // picked a different hour.
                setTimeIndex(workTime.gettimeIndex());
                String text = String.format("%s",workTime.getText());
                if(text != null || text.length() > 0){
                    detailInput.setText(workTime.getText());
                }
                typeSelector.setText(overtimeTypes.get(workTime.gettype()));
                // overtimeType is set before updateRate so rate matches the restored type when
                // refreshTimeSelection computes the amount.
                overtimeType = workTime.gettype();
                updateRate(overtimeType);
                refreshTimeSelection(workTime.gettimeIndex());
                Log.e("is-->","work");
            }else{
                overtimeType = 0;
                updateRate(0);
                typeSelector.setText(overtimeTypes.get(0));
                detailInput.setText("");
                setTimeIndex(0);
                refreshTimeSelection(0);

            }

        }else{
            if(leaveTimes.size() > 0){
                LeaveTime leaveTime = leaveTimes.get(0);
                setTimeIndex(leaveTime.gettimeIndex());
                String text = String.format("%s",leaveTime.getText());
                if(text != null || text.length() > 0){
                    detailInput.setText(leaveTime.getText());
                }
                typeSelector.setText(leaveTypes.get(leaveTime.gettype()));
                leaveType = leaveTime.gettype();
                updateRate(leaveType);
                refreshTimeSelection(leaveTime.gettimeIndex());
                refreshTimeSelection(leaveTime.gettimeIndex());
            }else{
                leaveType = 0;
                updateRate(0);
                typeSelector.setText(leaveTypes.get(0));
                detailInput.setText("");
                setTimeIndex(0);
                refreshTimeSelection(0);
            }

        }
    }

    /**
     * Appends one GridItem per hourOptions entry, state 0 for selectedIndex, which the adapter
     * highlights, and 1 for the rest. It does not clear timeItems, so later calls must clear it
     * first, as refreshTimeSelection does, or the grid grows by 48 cells each time.
     */
    public void buildHourItems(int selectedIndex) {
        // 循环构建时间项
        for (int i = 0; i < hourOptions.length; i++) {
            if(i == selectedIndex){
                GridItem hourItem = new GridItem(hourOptions[i],0);
                timeItems.add(hourItem);
            }else{
                GridItem hourItem = new GridItem(hourOptions[i],1);
                timeItems.add(hourItem);
            }

        }

    }

    /**
     * Optional; without a listener the confirm button only saves and dismisses.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    interface OnConfirmListener { // 接口，用于传递信息
        void onConfirm(boolean confirmed);
    }


    /**
     * Offers overtimeTypes as an action sheet; a choice sets overtimeType, refreshes rate, shows
     * the popup again at the bottom and recomputes the amount as hours times wage times rate, e.g.
     * "2" hours at wage "20" with multiplier 2.0 shows "¥80.0".
     */
    public void showOvertimeTypePicker(){
        new ActionDialog(context.getString(R.string.choose),
                null,
                context.getString(R.string.cancel),
                null,
                overtimeTypes.toArray(new String[overtimeTypes.size()]),
                context,
                ActionDialog.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object object, int position) {

                        if(position == 0){
                            typeSelector.setText(overtimeTypes.get(position));
                            overtimeType = 0;
                        }else if(position == 1){
                            overtimeType = 1;
                            typeSelector.setText(overtimeTypes.get(position));
                        }else if (position == 2){
                            overtimeType = 2;
                            typeSelector.setText(overtimeTypes.get(position));
                        }

                        updateRate(overtimeType);
                        showAtLocation(typeSelector, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 吧这个弹框放到最下面
                        // Same formula as the overtime branch of refreshTimeSelection, using the
                        // rate just set by updateRate.
                        moneyText.setText("¥"+ Float.parseFloat(hourOptions[getTimeIndex()])*Float.parseFloat(hourlyWage) * rate);

                    }
                }).show();
    }

    @Override
    public void onTimeClick(int position) {

        // The adapter position equals the hourOptions index, so it is stored as the selection
        // before the grid highlight and amount are rebuilt.
        setTimeIndex(position);
        refreshTimeSelection(position);
    }



    /**
     * Writes the current mode's entry: an existing record gets the note, the type and, if the grid
     * position changed, the new index with its hour text; with no record, saveWorkRecord or
     * saveLeaveRecord creates one. After an update the context must be a HomeActivity or
     * MainActivity, since any other type fails the cast and throws ClassCastException.
     */
    public void saveEntry(){

        if(overtimeMode){

            if(workTimes.size() > 0){
                WorkTime workTime = workTimes.get(0);
                String text = detailInput.getText().toString();
                if(text != null || text.length() > 0){
                    workTime.setText(text);
                }
                // The hour text is rewritten only together with a changed index, which keeps
                // timeIndex and hour paired.
                if(workTime.gettimeIndex()  != selectedIndex){
                    workTime.settimeIndex(selectedIndex);
                    workTime.setHour(hourOptions[getTimeIndex()]);
                }
                workTime.settype(overtimeType);
                workTime.save();
                if(context instanceof HomeActivity){
                    ((HomeActivity) context).refreshData();
                }else{
                    ((MainActivity) context).reloadData();
                }

            }else{
                saveWorkRecord();
            }

        }else{

            if(leaveTimes.size() > 0){
                LeaveTime leaveTime = leaveTimes.get(0);
                String text = detailInput.getText().toString();
                if(text != null || text.length() > 0){
                    leaveTime.setText(text);
                }
                if(leaveTime.gettimeIndex() != selectedIndex){
                    leaveTime.settimeIndex(selectedIndex);
                    leaveTime.setHour(hourOptions[getTimeIndex()]);
                }
                leaveTime.settype(leaveType);
                leaveTime.save();
                if(context instanceof HomeActivity){
                    ((HomeActivity) context).refreshData();
                }else{
                    ((MainActivity) context).reloadData();
                }

            }else{
                saveLeaveRecord();
            }

        }
    }

    public void setTimeIndex(int index){
        selectedIndex = index;
    }

    public int getTimeIndex(){
        return selectedIndex;
    }

    /**
     * Rebuilds timeItems with position highlighted and shows the amount: overtime is hours times
     * wage times rate, leave goes through showLeaveMoney. It needs the adapter, so it works only
     * after the delayed setup. Example: position 12 ("6") at wage "10" and rate 1.5 shows "¥90.0".
     */
    public void refreshTimeSelection(int position){
        timeItems.clear();
        buildHourItems(position);

        if(overtimeMode){
            moneyText.setText("¥"+ Float.parseFloat(hourOptions[position])*Float.parseFloat(hourlyWage) * rate);
        }else{
            showLeaveMoney(position);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the stored multiples ("multiple" prefs, defaults 1.5 / 2.0 / 3.0). Any type other than
     * 0 or 1 gives the holiday one. The value is also kept in rate for later amount calculations.
     */
    public float updateRate(int overtimeType){
        SharedPreferences sharedPreferences = context.getSharedPreferences("multiple", Context.MODE_PRIVATE);
        if(overtimeType == 0){
            rate = Float.parseFloat(sharedPreferences.getString("work", "1.5"));
        }
        else if(overtimeType == 1){
            rate = Float.parseFloat(sharedPreferences.getString("weekend", "2.0"));
        }else{
            rate = Float.parseFloat(sharedPreferences.getString("hoilday", "3.0"));
        }
        return rate;
    }

    /**
     * Creates a WorkTime for this day only when a nonzero index is chosen; with index 0 ("0"
     * hours) nothing is stored and the host is not refreshed. The record carries the day key plus
     * year, month, day and the year-month key; if the save reports failure, a Storage toast is
     * shown instead of the refresh.
     */
    public void saveWorkRecord(){
        if(getTimeIndex() != 0){
            WorkTime workTime = new WorkTime();

            workTime.setTime(timeKey);
            String text = detailInput.getText().toString();
            if(text != null || text.length() > 0){
                workTime.setText(text);
            }
            workTime.settimeIndex(getTimeIndex());
            workTime.setYear(year);
            workTime.setMonth(month);
            workTime.setDay(day);
            workTime.setyAndm(yearMonthKey);
            workTime.settype(overtimeType);
            workTime.setHour(hourOptions[getTimeIndex()]);
            workTime.save();
            if(workTime.save()){
                if(context instanceof HomeActivity){
                    ((HomeActivity) context).refreshData();
                }else{
                    ((MainActivity) context).reloadData();
                }
            }else{
                Toast.makeText(context,context.getString(R.string.Storage),Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Leave counterpart of saveWorkRecord, with the same rule that index 0 stores nothing, and
     * leaveType saved as the type.
     */
    public void saveLeaveRecord(){
        if(getTimeIndex() != 0){
            LeaveTime leaveTime = new LeaveTime();

            leaveTime.setTime(timeKey);
            String text = detailInput.getText().toString();
            if(text != null || text.length() > 0){
                leaveTime.setText(text);
            }
            leaveTime.settimeIndex(getTimeIndex());
            leaveTime.setYear(year);
            leaveTime.setMonth(month);
            leaveTime.setDay(day);
            leaveTime.setyAndm(yearMonthKey);
            leaveTime.settype(leaveType);
            leaveTime.setHour(hourOptions[getTimeIndex()]);
            leaveTime.save();
            if(leaveTime.save()){
                if(context instanceof HomeActivity){
                    ((HomeActivity) context).refreshData();
                }else{
                    ((MainActivity) context).reloadData();
                }
            }else{
                Toast.makeText(context,context.getString(R.string.Storage),Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Offers the four leaveTypes; the chosen position becomes leaveType, the popup is shown again
     * at the bottom, and the deduction is redrawn for the current hour.
     */
    public void showLeaveTypePicker(){


        new ActionDialog(context.getString(R.string.leave_length),
                null,
                context.getString(R.string.cancel),
                null,
                leaveTypes.toArray(new String[leaveTypes.size()]),
                context,
                ActionDialog.Style.ActionSheet,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object object, int position) {

                        if(position == 0){
                            typeSelector.setText(leaveTypes.get(position));
                            leaveType = 0;
                        }else if(position == 1){
                            typeSelector.setText(leaveTypes.get(position));
                            leaveType = 1;
                        }else if (position == 2){
                            typeSelector.setText(leaveTypes.get(position));
                            leaveType = 2;
                        }else if (position == 3){
                            typeSelector.setText(leaveTypes.get(position));
                            leaveType = 3;
                        }

                        updateRate(overtimeType);
                        showAtLocation(typeSelector, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 吧这个弹框放到最下面
                        showLeaveMoney(getTimeIndex());

                    }
                }).show();
    }

    /**
     * Asks for confirmation; position 0 is the cancel button, and any other position deletes the
     * current mode's rows for the loaded record's day key and then refreshes the host. With no
     * loaded record nothing is deleted.
     */
    public void deleteRecord(){

        new ActionDialog(context.getString(R.string.Tips),
                context.getString(R.string.to_delete),
                null,
                new String[]{context.getString(R.string.cancel), context.getString(R.string.sure)},
                null,
                context,
                ActionDialog.Style.Alert,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object object, int position) {
                        if(0 != position){

                            Log.e("is_work--->",""+overtimeMode);

                            if(overtimeMode){
                                if(workTimes.size() > 0){
                                    // deleteAll removes every WorkTime row with this time value,
                                    // so several entries sharing the day key all go together.
                                    DataSupport.deleteAll(WorkTime.class, "time =? ", workTimes.get(0).getTime());
                                    if(context instanceof HomeActivity){
                                        ((HomeActivity) context).refreshData();
                                    }else{
                                        ((MainActivity) context).reloadData();
                                    }

                                }
                            }else{
                                if(leaveTimes.size() > 0){
                                    DataSupport.deleteAll(LeaveTime.class, "time =? ", leaveTimes.get(0).getTime());
                                    if(context instanceof HomeActivity){
                                        ((HomeActivity) context).refreshData();
                                    }else{
                                        ((MainActivity) context).reloadData();
                                    }

                                }

                            }




                        }
                    }
                }).show();
    }

}
