/*
 * Gives each tab access to its activity and its own view, plus empty lifecycle hooks for
 * subclasses to override.
 */
package framework;

import android.content.res.Resources;
import android.view.View;

import app.main.MainActivity;

/**
 * One page of MainActivity's tabs, living in the tab view whose id it is given.
 */
public abstract class BaseTab implements View.OnClickListener {

    protected MainActivity activity;
    private View tabView;

    /**
     * Must run before findViewById is used, or tabView is null.
     */
    public void init(MainActivity activity, int tabViewId) {
        this.activity = activity;
        this.tabView = activity.findViewById(tabViewId);
    }

    public MainActivity getActivity() {
        return activity;
    }

    /**
     * The search stays inside this tab's view, so an id repeated in another tab is not found here.
     */
    public View findViewById(int id) {
        return tabView.findViewById(id);
    }

    public Resources resources() {
        return activity.getResources();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
