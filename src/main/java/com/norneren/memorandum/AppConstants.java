/*
 * Holds shared static values: the package name used for the market search, the feedback mail
 * fields, and the two names used as intent extra keys.
 */
package com.norneren.memorandum;

public class AppConstants {

    public static String packageName = "com.norneren.memorandum";

    // for message
    public static String[] feedbackRecipients = new String[]{"service@support.example"};
    public static String[] ccRecipients = new String[]{"service@support.example"};
    public static String feedbackSubject = "问题反馈";
    public static String feedbackBody = "出现问题了";

    public static String moneyPrefsName = "money";
    public static String allMoneyPrefsName = "all_money";
}
