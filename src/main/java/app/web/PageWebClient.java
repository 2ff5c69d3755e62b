/*
 * Handles navigation and load errors for the app's WebView. When a page finishes or fails, it
 * posts itself to the activity's decor view; run() then hides the loading dialog and, if an error
 * message was built, shows it once in an alert. Main-frame errors and SSL errors hide the WebView
 * and build the message in Chinese or English, according to the language setting. Dialer links and
 * links outside the server open in other apps, while server links load in place.
 */
package app.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.main.AppConstants;
import app.main.R;

import util.DialogUtil;
import util.LocaleUtil;

import java.lang.ref.WeakReference;

public class PageWebClient extends WebViewClient implements Runnable {
    private final WeakReference activityRef;
    JsBridge jsBridge;
    private final Dialog dialog;

    /**
     * Keeps the error alert to one per client, even if later errors arrive.
     */
    private boolean errorShown = false;
    private String errorMessage;

    public PageWebClient(Activity activity, Dialog dialog, JsBridge jsBridge){
        activityRef = new WeakReference(activity);
        this.dialog = dialog;
        this.jsBridge = jsBridge;
    }

    private void notifyPageDone(){
        ((Activity)activityRef.get()).getWindow().getDecorView().post(this);
    }

    /**
     * Language type 0 picks Chinese labels, and any other value picks English. For example, code
     * -2 with description X gives "Error Code: -2, description: X". A null code, as with SSL
     * errors, leaves out the code part.
     */
    private void buildErrorMessage(Integer errorCode, String errorDescription){
        int lang = LocaleUtil.getLanguageType((Context)activityRef.get());
        StringBuilder message = new StringBuilder();
        if(errorCode != null){
            message.append(lang == 0 ? "错误码：": "Error Code: ")
                    .append(errorCode)
                    .append(lang == 0 ? "，": ", ");
        }
        message.append(lang == 0 ? "错误描述：": "description: ")
                .append(errorDescription);
        errorMessage = message.toString();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This also fires after failed loads; run() tells the two apart by whether errorMessage is
        // set.
        notifyPageDone();

        super.onPageFinished(view, url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
        buildErrorMessage(errorCode, description);

        notifyPageDone();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Sub-resource failures are ignored, so only a failed page hides the view.
        if (!request.isForMainFrame()) {
            return;
        }
        view.setVisibility(View.GONE);
        super.onReceivedError(view, request, error);
        buildErrorMessage(error.getErrorCode(), error.getDescription().toString());

        notifyPageDone();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        view.setVisibility(View.GONE);
        // The default handling cancels the load, so the page is not shown.
        super.onReceivedSslError(view, handler, error);
        buildErrorMessage(null, error.toString());

        notifyPageDone();
    }

    @Override
    public void run() {
        dialog.hide();
        // Clearing the message after showing it, together with errorShown, keeps later posts to
        // hiding the dialog only.
        if(!errorShown && errorMessage != null){
            Activity activity = (Activity)activityRef.get();
            DialogUtil.showAlert(activity, R.string.error, errorMessage, R.string.ok, new ErrorDialogListener(this, activity));
            errorShown = true;
            errorMessage = null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation resets the back hook.
        jsBridge.backPressHooked = false;
        // tel: links open the dialer. Any URL not starting with SERVER_URL plus '/', such as a
        // link to another host, opens in another app. Only server pages load in this WebView, and
        // returning true stops the WebView from loading any URL itself.
        if( url.startsWith("tel:")){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            ((Activity)activityRef.get()).startActivity(intent);
        }else if(!url.startsWith(AppConstants.SERVER_URL + "/")){
            ((Activity)activityRef.get()).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }else {
            view.loadUrl(url);
        }
        return true;
    }
}
