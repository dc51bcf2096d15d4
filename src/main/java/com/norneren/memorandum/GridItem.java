/*
 * Holds one text and state pair fixed at construction; there are no setters, so a changed state
 * needs a new item.
 */
package com.norneren.memorandum;

/**
 * One cell of the hour grid: the hour text and its state, 0 when selected and 1 when not.
 */
public class GridItem {

    private String text;
    private int state;

    public GridItem(String text, int state) {
        this.text = text;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }
}
