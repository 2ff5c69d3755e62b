/*
 * Replacement for the date-time picker library, which no registry serves: a picker of one wheel
 * (NumberPicker) a shown field, with cancel and confirm buttons, in a dialog or on the screen.
 */
package com.a.a.f;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.a.a.b.a_2;

import java.util.Calendar;

/**
 * Builds a picker whose wheels show only the fields switched on in the options' types, above a
 * cancel and a confirm button, and keeps the chosen moment in one Calendar. showValue pushes that
 * Calendar into the wheels, with the month shown from 1 and the day's maximum following the month.
 * readWheels pulls the wheels back and clamps the day. Both buttons close the picker; confirm
 * first hands the value to the select listener. c() opens the dialog, or else adds the view to the
 * content of the Activity that must be the context.
 */
public class h_2 implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final a_2 options;
    private final Calendar value = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final FrameLayout root;
    private final LinearLayout content;
    private final Button cancelButton;
    private final Dialog dialog;

    public h_2(a_2 options) {
        this.options = options;
        root = new FrameLayout(options.context);
        content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);

        LinearLayout buttons = new LinearLayout(options.context);
        cancelButton = new Button(options.context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(this);
        Button confirmButton = new Button(options.context);
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        content.addView(buttons);

        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.types[i]) {
                wheels[i] = new NumberPicker(options.context);
                wheels[i].setMinValue(RANGES[i][0]);
                wheels[i].setMaxValue(RANGES[i][1]);
                wheels[i].setOnValueChangedListener(this);
                row.addView(wheels[i]);
            }
        }
        content.addView(row);
        showValue();

        if (options.isDialog) {
            dialog = new Dialog(options.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
        } else {
            dialog = null;
        }
    }

    /** The dialog, when built as one; else null. */
    public Dialog j() {
        return dialog;
    }

    /** The view that holds the picker. */
    public View i() {
        return content;
    }

    public void a(Calendar date) {
        value.setTime(date.getTime());
        showValue();
    }

    public void c() {
        if (dialog != null) {
            dialog.show();
        } else if (root.getParent() == null) {
            ((ViewGroup) ((Activity) options.context).findViewById(android.R.id.content)).addView(root);
        }
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        } else {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private int shown(int i) {
        return value.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
    }

    private void showValue() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                    wheels[i].setMaxValue(value.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
                wheels[i].setValue(shown(i));
            }
        }
    }

    /** Takes the wheels' values, the day kept within its month. */
    private void readWheels() {
        int[] v = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = wheels[i] != null ? wheels[i].getValue() : shown(i);
        }
        value.set(v[0], v[1] - 1, 1, v[3], v[4], v[5]);
        value.set(Calendar.DAY_OF_MONTH, Math.min(v[2], value.getActualMaximum(Calendar.DAY_OF_MONTH)));
        showValue();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        readWheels();
        if (options.changeListener != null) {
            options.changeListener.a(value.getTime());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
        } else {
            readWheels();
            options.selectListener.a(value.getTime(), v);
        }
        dismiss();
    }
}
