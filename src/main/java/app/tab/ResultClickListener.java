/*
 * Holds the owning page for a click handler, passed to the picker, that does nothing when called.
 */
package app.tab;

import android.view.View;

class ResultClickListener implements View.OnClickListener {
    final DateQueryPage owner;

    ResultClickListener(DateQueryPage page) {
        this.owner = page;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
