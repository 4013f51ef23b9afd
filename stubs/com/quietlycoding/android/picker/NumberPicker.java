// Stand-in for the old quietlycoding NumberPicker widget (that library is not served): a "-" button,
// the current value (or its label) and a "+" button, within a range.
package com.quietlycoding.android.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {
    private final Button decrement;
    private final Button increment;
    private final TextView text;
    private int start = 0;
    private int end = 200;
    private String[] labels;
    private int current;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        decrement = new Button(context);
        decrement.setText("-");
        decrement.setOnClickListener(v -> setCurrent(current - 1));
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setMinEms(4);
        text.setTextSize(20);
        increment = new Button(context);
        increment.setText("+");
        increment.setOnClickListener(v -> setCurrent(current + 1));
        addView(decrement);
        addView(text);
        addView(increment);
        setCurrent(start);
    }

    /** Values run from start to end; labels, when given, are shown for start..end in order. */
    public void setRange(int start, int end, String[] labels) {
        this.start = start;
        this.end = end;
        this.labels = labels;
        setCurrent(current);
    }

    public void setCurrent(int value) {
        current = Math.max(start, Math.min(end, value));
        text.setText(labels != null ? labels[current - start] : String.valueOf(current));
    }

    public int getCurrent() {
        return current;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        decrement.setEnabled(enabled);
        increment.setEnabled(enabled);
    }
}
