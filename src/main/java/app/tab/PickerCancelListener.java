/*
 * Holds the owning page for a picker callback whose handler ignores the date it receives.
 */
package app.tab;

import java.util.Date;

class PickerCancelListener implements com.a.a.d.d_2 {
    final DateQueryPage owner;

    PickerCancelListener(DateQueryPage page) {
        this.owner = page;
    }

    @Override // com.a.a.d.d_2
    public void a(Date date) {
    }
}
