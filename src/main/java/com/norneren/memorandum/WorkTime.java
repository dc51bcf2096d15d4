/*
 * Stored through LitePal: extending DataSupport gives save(), and the tests look rows up with
 * DataSupport.where on the time and yAndm columns.
 */
package com.norneren.memorandum;

import org.litepal.crud.DataSupport;

/**
 * One day's overtime record. The day key time ("2026-12-3") and the month key yAndm ("2026-12") have no zero
 * padding; hour is the hour text of hourOptions[timeIndex], e.g. "1.5".
 */
public class WorkTime extends DataSupport {

    private String time;
    private String text;
    /**
     * Position in the hour grid; the tests pair index 13 with "7" and index 9 with "3.5".
     */
    private int timeIndex;
    private int year;
    private int month;
    private int day;
    private String yAndm;
    /**
     * Overtime type, which picks the multiple. In the tests, 0 uses the stored "work" multiple
     * (1.5 by default), 1 uses "weekend" (2.0 by default) and 2 uses "hoilday"; e.g. 7 hours at 20
     * an hour with type 1 give 280.
     */
    private int type;
    private String hour;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int gettimeIndex() {
        return timeIndex;
    }

    public void settimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setyAndm(String yAndm) {
        this.yAndm = yAndm;
    }

    public int gettype() {
        return type;
    }

    public void settype(int type) {
        this.type = type;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
}
