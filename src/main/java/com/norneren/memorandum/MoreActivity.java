/*
 * Settings menu started by the home screen with request code 1. From here the user can open the
 * pay settings screen, the app market page or feedback, and the version name is shown. When the
 * pay settings screen returns RESULT_OK with extra "isChange" equal to "true", the screen
 * remembers it. Leaving by the back icon or the back key then returns RESULT_OK so the caller
 * reloads; otherwise it finishes with no result set.
 */
package com.norneren.memorandum;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout moneySettingLayout;
    private LinearLayout feedBackLayout;
    private LinearLayout giveGoodLayout;

    private ImageView backIcon;

    private TextView versionText;

    private LinearLayout bannerContainer;
    private LinearLayout nativeContainer;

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


    /**
     * Set once a child screen reports a change and never cleared while this screen lives, so any
     * later exit reports RESULT_OK.
     */
    private boolean settingsChanged = false;

    private void initViews() {
        moneySettingLayout = findViewById(R.id.money_setting);
        giveGoodLayout=findViewById(R.id.give_good);
        feedBackLayout = findViewById(R.id.feed_back);
        backIcon = findViewById(R.id.setting_backText);
        versionText=findViewById(R.id.version_tv);
    }

    private void initListeners() {
        // The version label is filled here rather than in initViews, so initViews must run first.
        versionText.setText(AppHelper.getVersionName(this));
        moneySettingLayout.setOnClickListener(this);
        giveGoodLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }


    /**
     * Only request code 1 (the pay settings screen) is handled. It reads the string extra
     * "isChange" and compares it with "true".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String isChange = data.getStringExtra("isChange");
                    if (isChange.equals("true")) {
                        settingsChanged = true;
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Each action is debounced with ClickDebouncer, so a quick double tap opens one screen.
        switch (v.getId()) {
            case R.id.setting_backText:
                if (!ClickDebouncer.isFastClick()){
                    // Both branches finish; the only difference is whether RESULT_OK is set first
                    // for the home screen to react to.
                    if (settingsChanged) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.money_setting:
                if (!ClickDebouncer.isFastClick()){
                    Intent intent = new Intent(MoreActivity.this, SettingActivity.class);
                    startActivityForResult(intent, 1);
                }

                break;
            case R.id.give_good:
                if (!ClickDebouncer.isFastClick()){
                    AppHelper.openMarket(MoreActivity.this);
                }

                break;
            case R.id.feed_back:
                if (!ClickDebouncer.isFastClick()){
                    AppHelper.sendFeedback(this);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initViews();
        initListeners();
    }

    /**
     * The back key takes the same exit path as the back icon but without debounce, and returns
     * true so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (settingsChanged) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
