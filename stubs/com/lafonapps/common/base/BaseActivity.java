/*
 * Stand-in for the ad library's base activity (com.lafonapps.common.base.BaseActivity), which no
 * registry here serves. Ads are not rebuilt: this is a plain Activity that shows no ad.
 */
package com.lafonapps.common.base;

import android.app.Activity;
import android.view.ViewGroup;

public class BaseActivity extends Activity {

    /** Whether the screen wants a banner; the stand-in shows none either way. */
    protected boolean isBannerEnabled() {
        return false;
    }

    /** The container a banner would go in. */
    protected ViewGroup getBannerView() {
        return null;
    }

    /** The container a native ad would go in. */
    protected ViewGroup getNativeView() {
        return null;
    }

    /** Would show a full-screen ad; the stand-in shows nothing. */
    protected void showInterstitialAd() {
    }
}
