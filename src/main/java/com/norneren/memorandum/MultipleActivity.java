/*
 * Edits the three overtime multiples (weekday, weekend, holiday) stored in the "multiple"
 * preferences, next to the hourly amounts derived from the saved hourly pay. Each multiple field
 * and its amount field are kept in step when either loses focus. The amount is hour × multiple and
 * the multiple is amount ÷ hour, both shown with two decimals. Save first applies any amount still
 * being edited. It then writes only the multiples that match the number pattern and differ from
 * the loaded text, and returns RESULT_OK with extra "Change" when it wrote any.
 */
package com.norneren.memorandum;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

import com.lafonapps.common.base.BaseActivity;

import org.litepal.LitePal;

public class MultipleActivity extends BaseActivity {

    /**
     * Found on the first call and cached for later calls.
     */
    private LinearLayout detailAdContainer;
    @Override
    protected ViewGroup getBannerView() {
        if (detailAdContainer == null) {
            detailAdContainer = findViewById(R.id.detail_ad);
        }
        return detailAdContainer;
    }



    /**
     * Starts true and is cleared only when the saved hourly pay is empty or the monthly income is
     * the literal text "null". In that case the three amount fields are left blank.
     */
    private boolean hasSavedValues = true;//是否已经保存收入数据
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_layout);

        LitePal.initialize(this);
        // After 500 ms, (int)(Math.random() * 4) is 0 to 3 with equal odds, so
        // showInterstitialAd() is called about one time in four.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //约四分之一的概率调用
                if ((int)(Math.random() * 4) == 1) {
                    showInterstitialAd();
                }
            }
        }, 500);

        // Read once here. The final locals are captured by every listener below, so all
        // comparisons use these loaded values and not anything typed or saved later.
        SharedPreferences sharedPreferences = getSharedPreferences("money", MODE_PRIVATE);
        final String month = sharedPreferences.getString("month", "0");//月收入
        final String hour = sharedPreferences.getString("hour", "0");//时薪



        SharedPreferences multiplePreferences = getSharedPreferences("multiple", MODE_PRIVATE);
        final String work = multiplePreferences.getString("work", "1.5");//倍率
        final String weekend = multiplePreferences.getString("weekend", "2.0");
        final String hoilday = multiplePreferences.getString("hoilday", "3.0");

        Log.e("当前保存的", String.format("%s-%s-%s",work, weekend, hoilday));





        //如果没有保存过收入数据
        if ((TextUtils.isEmpty(hour) || month.equals("null"))) {
            hasSavedValues = false;
        }

        final EditText work_money = findViewById(R.id.work_money);
        //根据时薪显示金额
        if(hasSavedValues){
            // Example: hour "20" and work "1.5" show "30.00". With the default hour "0" every
            // amount shows "0.00".
            work_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(work)));
        }


        final EditText weekend_money = findViewById(R.id.weekend_money);
        if(hasSavedValues){
            weekend_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(weekend)));
        }

        final EditText holdier_money = findViewById(R.id.holdier_money);
        if(hasSavedValues){
            holdier_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(hoilday)));
        }

        final EditText work_multiple = findViewById(R.id.work_multiple);
        // After formatting, the field holds "1.50" for a stored "1.5", which no longer equals the
        // loaded text. The equality checks later therefore see it as different even when the user
        // has not typed anything.
        work_multiple.setText(String.format("%.2f",Float.parseFloat(work)));

        final EditText weekend_multiple = findViewById(R.id.weekend_multiple);
        weekend_multiple.setText(String.format("%.2f",Float.parseFloat(weekend)));

        final EditText holdier_multiple = findViewById(R.id.holdier_multiple);
        holdier_multiple.setText(String.format("%.2f", Float.parseFloat(hoilday)));


        //倍率失焦时更新金额；金额失焦时更新倍率，并记录编辑状态以便保存时更新
        work_multiple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = work_multiple.getText().toString();//把输入的内容赋值进去
                if (!hasFocus) {
                    if(!text.equals(work) && !TextUtils.isEmpty(text)){
                        // Amount = hourly pay × multiple; an emptied field leaves the amount as it
                        // is, other non-numeric text makes parseFloat throw NumberFormatException.
                        work_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(text)) );
                    }
                }
            }
        });

        // Gaining focus records isEditing and index 0 so Save can still convert this field if it
        // never loses focus. Losing focus clears that state and turns the amount back into a
        // multiple: "45" with hour "20" gives "2.25".
        work_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isEditing = false;
                    focusedField = -1;
                    //当EditText失焦时
                    //更新对应的倍率
                    final String money = work_money.getText().toString();
                    //如果修改了
                    if (!money.equals(work) && !TextUtils.isEmpty(money)) {
                        work_multiple.setText(String.format("%.2f",(Float.parseFloat(money)) / Float.parseFloat(hour)));
                    }

                } else {
                    isEditing = true;
                    focusedField = 0;
                }
            }
        });

        // Same pairing as the weekday fields, using the weekend multiple.
        weekend_multiple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = weekend_multiple.getText().toString();//把输入的内容赋值进去
                if (!hasFocus) {
                        if(!text.equals(weekend) && !TextUtils.isEmpty(text)){
                            weekend_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(text)) );
                        }
                }
            }
        });

        // Same as the weekday amount listener, but it records focus index 1.
        weekend_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isEditing = false;
                    focusedField = -1;
                    //当EditText失焦时
                    //更新对应的倍率
                    final String money = weekend_money.getText().toString();
                    //如果修改了
                    if (!money.equals(weekend) && !TextUtils.isEmpty(money)) {
                        weekend_multiple.setText(String.format("%.2f", (Float.parseFloat(money)) / Float.parseFloat(hour)));
                    }
                } else {
                    isEditing = true;
                    focusedField = 1;
                }
            }
        });

        // Same pairing as the weekday fields, using the holiday multiple.
        holdier_multiple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = holdier_multiple.getText().toString();//把输入的内容赋值进去
                if (!hasFocus) {
                    if(!text.equals(hoilday) && !TextUtils.isEmpty(text)){
                        holdier_money.setText(String.format("%.2f", Float.parseFloat(hour) * Float.parseFloat(text)) );
                    }
                }
            }
        });

        // Same as the weekday amount listener, but it records focus index 2.
        holdier_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    isEditing = false;
                    focusedField = -1;
                    //当EditText失焦时
                    //更新对应的倍率
                    final String money = holdier_money.getText().toString();
                    //如果修改了
                    if (!money.equals(hoilday) && !TextUtils.isEmpty(money)) {
                        holdier_multiple.setText(String.format("%.2f", (Float.parseFloat(money)) / Float.parseFloat(hour)));
                    }
                } else {
                    isEditing = true;
                    focusedField = 2;
                }
            }
        });

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果当前处于编辑状态，就要更新一次多倍数据
                if (isEditing) {
                    if (focusedField == 0) {
                        final String money = work_money.getText().toString();
                        //如果修改了
                        if (!money.equals(work) && !TextUtils.isEmpty(money)) {
                            work_multiple.setText(String.format("%.2f", (Float.parseFloat(money)) / Float.parseFloat(hour)));
                        }
                    } else if (focusedField == 1) {
                        final String money = weekend_money.getText().toString();
                        //如果修改了
                        if (!money.equals(weekend) && !TextUtils.isEmpty(money)) {
                            weekend_multiple.setText(String.format("%.2f", (Float.parseFloat(money)) / Float.parseFloat(hour)));
                        }
                    } else if(focusedField == 2){
                        final String money = holdier_money.getText().toString();
                        //如果修改了
                        if (!money.equals(hoilday) && !TextUtils.isEmpty(money)){
                            holdier_multiple.setText(String.format("%.2f", (Float.parseFloat(money)) / Float.parseFloat(hour)));
                        }
                    }

                }




                SharedPreferences sharedPreferences=getSharedPreferences("multiple",MODE_PRIVATE);
                SharedPreferences.Editor editor=sharedPreferences.edit();
                //获取各个倍率
                final String workText=work_multiple.getText().toString();
                final String weekendText=weekend_multiple.getText().toString();
                final String holidayText=holdier_multiple.getText().toString();
                // Same number pattern as the home screen uses. A multiple that fails it is skipped
                // without notice and the old stored value stays.
                Pattern pattern=Pattern.compile("^[-+]?[0-9]+(\\.[0-9]+)?$");
                boolean changed=false;
                if(pattern.matcher(workText).matches()){//倍率合法&&和原来的不同
                    if (!workText.equals(work)){
                        editor.putString("work",workText);
                        changed = true;
                    }
                }
                if(pattern.matcher(weekendText).matches()){
                    if (!weekendText.equals(weekend)){
                        editor.putString("weekend",weekendText);
                        changed = true;
                    }
                }
                if(pattern.matcher(holidayText).matches()){
                    if (!holidayText.equals(hoilday)){
                        editor.putString("hoilday",holidayText);
                        changed = true;
                    }
                }
                // apply writes in the background. When no key was put, nothing new is stored.
                editor.apply();
                // Without a change no result is set, so the caller sees the default cancelled
                // result and does not reload.
                if (changed) {
                    Intent intent = new Intent();
                    intent.putExtra("Change", "true");
                    setResult(RESULT_OK, intent);
                }
                finish();

            }
        });
        // The back icon leaves without saving and without setting a result.
        ImageView multiple_backText=findViewById(R.id.multiple_backText);
        multiple_backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shared by the amount listeners and Save. focusedField is 0 for weekday, 1 for weekend, 2 for
     * holiday and −1 when no amount field has focus.
     */
    private boolean isEditing = false;
    private int focusedField = -1;
}
