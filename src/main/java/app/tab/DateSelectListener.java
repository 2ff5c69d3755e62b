/*
 * Copies a date chosen in the picker into the owning page's input, in the seconds-padded text that
 * parseDateTime reads back.
 */
package app.tab;

import android.view.View;

import java.util.Date;

class DateSelectListener implements com.a.a.d.e_2 {
    final DateQueryPage owner;

    DateSelectListener(DateQueryPage page) {
        this.owner = page;
    }

    @Override // com.a.a.d.e_2
    public void a(Date date, View view) {
        owner.dateInput.setText(owner.formatDateTime(date));
    }
}
