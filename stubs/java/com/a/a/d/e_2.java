/*
 * Replacement for the date-time picker library, which no registry serves: the listener told of
 * the value the user confirmed.
 */
package com.a.a.d;

import android.view.View;

import java.util.Date;

public interface e_2 {
    void a(Date date, View view);
}
