/*
 * Replacement for the date-time picker library, which no registry serves: the listener told of
 * each change while picking.
 */
package com.a.a.d;

import java.util.Date;

public interface d_2 {
    void a(Date date);
}
