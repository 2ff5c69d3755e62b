/*
 * Replacement for the date-time picker library, which no registry serves: the builder of a
 * date-time picker.
 */
package com.a.a.b;

import android.content.Context;
import android.view.View;

import com.a.a.d.d_2;
import com.a.a.d.e_2;
import com.a.a.f.h_2;

public class a_2 {
    public final Context context;
    public final e_2 selectListener;
    public d_2 changeListener;
    /** Which of year, month, day, hour, minute, second show. */
    public boolean[] types = {true, true, true, false, false, false};
    public boolean isDialog;
    public View.OnClickListener cancelListener;

    public a_2(Context context, e_2 selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    public a_2 a(d_2 changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    public a_2 a(boolean[] types) {
        this.types = types;
        return this;
    }

    public a_2 a(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public a_2 a(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public h_2 a() {
        return new h_2(this);
    }
}
