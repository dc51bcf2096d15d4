/*
 * Static helpers that launch other apps from a caller's Context. They open a market search for
 * this package, open a feedback mail chooser filled from AppConstants, and build a version label
 * from the package manager. No helper keeps state of its own.
 */
package com.norneren.memorandum;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class AppHelper {

    public static int noneState = 0;
    public static int activeState = 1;

    public static void openMarket(Context context) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=" + AppConstants.packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public static void sendFeedback(Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, AppConstants.feedbackRecipients);
        intent.putExtra(Intent.EXTRA_CC, AppConstants.ccRecipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.feedbackSubject);
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.feedbackBody);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.feed_back)));
    }

    public static String getVersionName(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionName = context.getString(R.string.version_name) + versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
            versionName = "v1.0";
        }
        return versionName;
    }

}
