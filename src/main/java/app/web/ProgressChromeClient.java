/*
 * Shows the loading dialog while a page is below 100 percent and hides it at 100, and copies page
 * titles into an optional title view. Progress is kept in a field and applied in run(), which is
 * posted to the activity's decor view.
 */
package app.web;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ProgressChromeClient extends WebChromeClient implements Runnable {
    private final WeakReference activityRef;
    private int progress;
    private WeakReference titleViewRef;
    private final Dialog dialog;

    public ProgressChromeClient(Activity activity, TextView titleView, Dialog dialog){
        activityRef = new WeakReference(activity);
        if(titleView != null) {
            this.titleViewRef = new WeakReference(titleView);
        }
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        // Only the latest value is kept, so any posts still queued when progress reaches 100 all
        // hide the dialog.
        progress = newProgress;
        ((Activity)activityRef.get()).getWindow().getDecorView().post(this);

        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if(titleViewRef != null) {
            if(title != null && !(title.startsWith("https://") || title.startsWith("http://") || title.contains("?"))){
                ((TextView)titleViewRef.get()).setText(title);
            }
        }
    }

    @Override
    public void run() {
        if(progress != 100){
            dialog.show();
        }else{
            dialog.hide();
        }

    }
}
