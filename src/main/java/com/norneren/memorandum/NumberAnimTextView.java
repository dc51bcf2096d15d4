/*
 * Runs one ValueAnimator for a second from fraction 0 to 1, and on each frame shows the number
 * times the fraction, rounded to the number's own decimal places. At the end it shows the given
 * text unchanged. Each call cancels the previous count, and the prefix and postfix are read when
 * the count starts.
 */
package com.norneren.memorandum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that counts up from zero to the number it is given and then shows exactly prefix +
 * the given number text + postfix. A text that is not a number is shown at once.
 */
public class NumberAnimTextView extends TextView {

    private String prefixString = "";
    private String postfixString = "";
    /**
     * Held so that a new number can cancel the count in progress. Cancelling also runs that
     * count's end listener, which shows its own final text briefly before the new count starts
     * from zero.
     */
    private ValueAnimator animator;

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrefixString(String prefixString) {
        this.prefixString = prefixString;
    }

    public void setPostfixString(String postfixString) {
        this.postfixString = postfixString;
    }

    public void setNumberString(final String numberString) {
        if (animator != null) {
            animator.cancel();
        }
        // Copied now, so a setPrefixString or setPostfixString during a running count only affects
        // the next count.
        final String prefix = prefixString, postfix = postfixString;
        final BigDecimal number;
        try {
            number = new BigDecimal(numberString);
        } catch (NumberFormatException e) {
            setText(prefix + numberString + postfix);
            return;
        }
        // A negative scale, as in "1E+3", shows no decimals; "3010.0" keeps one, so halfway
        // through it shows "1505.0".
        final int scale = Math.max(number.scale(), 0);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // new BigDecimal(float) carries the float's exact binary value; the setScale below
                // rounds it to the shown places.
                BigDecimal current = number.multiply(new BigDecimal(animation.getAnimatedFraction()));
                setText(prefix + current.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the text exactly as passed, so a form such as "1E+3" appears as given
                // rather than as the counted "1000".
                setText(prefix + numberString + postfix);
            }
        });
        animator.start();
    }
}
