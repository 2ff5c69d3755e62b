/*
 * Fetches the web view through the client's bridge only when the button is clicked, so this
 * listener keeps no view of its own. It always dismisses the alert before it chooses a path.
 */
package app.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

/**
 * The load-error alert's button: back to the page before, or, with none, the screen closes.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final PageWebClient client;
    private final Activity activity;

    public ErrorDialogListener(PageWebClient client, Activity activity) {
        this.client = client;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The reference can give null. A missing view takes the same path as a view with no
        // history: the activity is finished.
        WebView webView = (WebView) client.jsBridge.webViewRef.get();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // The page before is shown again, and the web view is made visible along with it.
            webView.setVisibility(View.VISIBLE);
        } else {
            activity.finish();
        }
    }
}
