/*
 * Hosts a two-tab screen. Tapping an icon in the icon bar selects the matching page, whose layout
 * and BaseTab controller are created only the first time it is shown; the controller is kept as
 * the page view's tag. All pages live in one FrameLayout, and the visible page is always its last
 * child, so switching hides the current last child, shows the new page and brings it to the front.
 * Clicks are routed by climbing the view tree, and activity lifecycle calls are forwarded to every
 * created page. A static reference in AppUtil lets SplashActivity see that this screen is already
 * running.
 */
package app.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.tab.DateQueryPage;
import app.tab.SettingsPage;

import util.AppUtil;
import util.FileUtil;
import util.ScreenUtil;

import framework.BaseActivity;
import framework.BaseTab;

public class MainActivity extends BaseActivity {

    //0: 首页
    //1: 我页
    private static final int[] tabTitles = new int[]{R.string.app_name, R.string.tab_me};
    /**
     * These tab arrays are parallel: index i in each one, and the icon bar's i-th child, describe
     * the same tab, so entries must be added or removed in all of them together.
     */
    private static final int[] tabIds = new int[]{R.id.tab_home, R.id.tab_me};
    private static final int[] tabLayouts = new int[]{R.layout.tab_home, R.layout.tab_me};
    /**
     * Each class is created through newInstance, so it needs an accessible no-argument constructor
     * and must extend BaseTab.
     */
    private static final Class[] tabClasses = new Class[]{
            DateQueryPage.class,
            SettingsPage.class,
    };

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 means the first press
     * always shows the hint.
     */
    private long lastBackTime = 0L;
    /**
     * Loaded and sized once, on the first selectTab call, then reused.
     */
    private Drawable navIcon = null;

    /**
     * Shows the tab at index, creating it on first use, then marks its icon selected and sets the
     * title text and icon.
     */
    private void selectTab(int index){
        FrameLayout tabContainer = (FrameLayout)findViewById(R.id.tab_container);
        int nextTabId = tabIds[index];
        View newTab = tabContainer.findViewById(nextTabId);
        // Not found in the container means this tab has never been created.
        if(newTab == null){
            // The last child is the page visible now; it is paused and hidden before the new page
            // is added on top.
            if(tabContainer.getChildCount() > 0){
                View currentTab = tabContainer.getChildAt(tabContainer.getChildCount() -1);
                ((BaseTab)currentTab.getTag()).onPause();
                currentTab.setVisibility(View.GONE);
            }
            // Inflated with attachToRoot false and then added, so the new page becomes the last
            // child and therefore the visible one.
            newTab = LayoutInflater.from(this).inflate(tabLayouts[index], tabContainer, false);
            tabContainer.addView(newTab);

            try {
                // On failure the error is printed and shown in a long toast, and the inflated page
                // stays in the container.
                BaseTab tabPage = (BaseTab)tabClasses[index].newInstance();
                newTab.setTag(tabPage);
                tabPage.init(this, nextTabId);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "selectTab error:"+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }else if(tabContainer.getChildCount() > 1){
            View currentTab = tabContainer.getChildAt(tabContainer.getChildCount() -1);
            if(newTab != currentTab){
                ((BaseTab)currentTab.getTag()).onPause();
                currentTab.setVisibility(View.GONE);
                newTab.setVisibility(View.VISIBLE);
                // Moving the page to the last index keeps the rule that the last child is the
                // visible page.
                tabContainer.bringChildToFront(newTab);
                ((BaseTab)newTab.getTag()).onResume();
            }
        }

        if(AppUtil.needsInvalidate()){
            tabContainer.invalidate();
        }
        ((LinearLayout)findViewById(R.id.tab_icon_container)).getChildAt(index).setSelected(true);

        TextView navTitleView = (TextView)findViewById(R.id.navTitleView);
        // Only the first tab (index 0) shows the icon in the title bar, sized 25 dp square.
        if(navIcon == null){
            navIcon = FileUtil.loadDrawable(getResources(), R.drawable.bagua_white);
            int iconSize = ScreenUtil.dpToPx(this, 25.0f);
            navIcon.setBounds(0, 0, iconSize, iconSize);
        }

        navTitleView.setCompoundDrawables(index > 0 ? null : navIcon, null, null, null);
        navTitleView.setText(tabTitles[index]);
    }

    /**
     * Walks the icon bar's children. The tapped child selects its tab unless it is already
     * selected, and every other child is deselected; selectTab then marks the tapped icon as
     * selected.
     */
    private void onTabClicked(View tabView){
        ViewGroup parent = (ViewGroup)tabView.getParent();
        for(int i = 0; i < parent.getChildCount(); i ++){
            View view = parent.getChildAt(i);
            if(view == tabView){
                if(!tabView.isSelected()){
                    selectTab(i);
                }
            }else{
                view.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view){
        // child always trails one level below v. When v reaches the tab container, child is
        // therefore the page root whose tag holds that page's BaseTab. The loop ends only at one
        // of the two containers.
        View child = view;
        View v = view;
        while(true) {
            switch(v.getId()){
                case R.id.tab_icon_container:
                    onTabClicked(view);
                    return;
                case R.id.tab_container://调用当前可见的 tab 页面
                    ((BaseTab)child.getTag()).onClick(view);
                    return;
                default:
                    child = v;
                    v = (View)v.getParent();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the layout is built, so SplashActivity can see that an instance exists and
        // skip straight here.
        AppUtil.mainActivity = this;
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_main);

        selectTab(0);
    }

    /**
     * Step codes: 0 pause, 1 resume, 2 stop, 3 destroy. Pages without a BaseTab tag are skipped,
     * and a missing container does nothing.
     */
    private void dispatchLifecycle(int step){
        FrameLayout tabContainer = (FrameLayout)findViewById(R.id.tab_container);
        if(tabContainer != null) {
            int tabCount = tabContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                BaseTab tabPage = (BaseTab) tabContainer.getChildAt(i).getTag();
                if (tabPage != null) {
                    switch (step) {
                        case 0: // onPause
                            tabPage.onPause();
                            break;
                        case 1: // onResume
                            tabPage.onResume();
                            break;
                        case 2: // onStop
                            tabPage.onStop();
                            break;
                        case 3: //onDestroy
                            tabPage.onDestroy();
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        dispatchLifecycle(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        dispatchLifecycle(1);
        super.onResume();
    }

    @Override
    protected void onStop() {
        dispatchLifecycle(2);
        super.onStop();

        // Cleared on stop as well as on destroy, so a stopped instance no longer counts as running
        // for SplashActivity.
        AppUtil.mainActivity = null;
    }

    @Override
    protected void onDestroy() {
        dispatchLifecycle(3);
        super.onDestroy();
        AppUtil.mainActivity = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Exits only on a second press within 2000 ms of the hint. For example, presses at
                // t and t+1500 finish the activity, while presses at t and t+2500 just show the
                // hint again.
                if(now - lastBackTime > 2000) {
                    Toast.makeText(this, R.string.back_pressed_exit_hint, Toast.LENGTH_SHORT).show();
                    lastBackTime = now;
                } else {
                    finish();
                }
                break;
            default:
                // Every key except back gets the default handling.
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }
}
