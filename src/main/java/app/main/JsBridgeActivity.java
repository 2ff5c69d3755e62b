/*
 * Base activity for pages that talk to native code. It opens URLs in WebActivity with the shared
 * query parameters appended, and turns JSON messages from the page into native actions.
 * dispatchMessage picks a title for the user's language, then uses the type field to either
 * configure a button (type 0) or open a new page (type 1).
 */
package app.main;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import util.HttpClient;
import util.JsonUtil;
import util.LocaleUtil;
import util.ParamUtil;
import framework.BaseActivity;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsBridgeActivity extends BaseActivity {

    /**
     * The message being handled; JsMessageTask clears it at the start of each run and sets it just
     * before dispatching.
     */
    protected JSONObject currentMessage;

    /**
     * Relative URLs get SERVER_URL prefixed, then the encoded shared query string is appended
     * after ? or &. Example: "/news?id=5" becomes SERVER_URL + "/news?id=5&" followed by the
     * parameters.
     */
    public static void openPage(Activity activity, String title, String url) throws UnsupportedEncodingException, JSONException {

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = AppConstants.SERVER_URL + url;
        }

        String queryString = ParamUtil.buildQueryString(activity, false, false);
        queryString = HttpClient.encodeParams(queryString);
        url += (url.contains("?") ? "&" : "?") + queryString;

        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("WEB_URL", url);
        activity.startActivity(intent);
    }

    private void handleButton(JSONObject message, String function, String title) {
        switch (function) {
            case "rightButton":
                // Only WebActivity has a right button; in any other subclass this message is
                // ignored.
                if (this instanceof WebActivity) {
                    WebActivity iThis = (WebActivity)this;
                    // The button label comes from the title field and the opened page's title from
                    // openTitle, which falls back to the label when absent.
                    String openTitle = JsonUtil.getString(message, "title", null);
                    String dialogTitle = JsonUtil.getString(message, "openTitle", null);
                    if (dialogTitle == null) {
                        dialogTitle = openTitle;
                    }
                    String url = JsonUtil.getString(message, "openUrl", null);
                    iThis.showRightButton(openTitle, dialogTitle, url);
                }
                break;
        }
    }

    private void handleLinkAction(JSONObject message, String title, String url, String queryString) throws UnsupportedEncodingException, JSONException {
        openPage(this, title, url);
    }

    public void dispatchMessage(JSONObject message) throws UnsupportedEncodingException, JSONException {
        String function = JsonUtil.getString(message, "code", null);

        // Language type 0 selects the title and name keys, and any other value selects entitle and
        // enname. Lookup order is the localized title, then plain title, then the localized name.
        // For example, an English user whose message has only "title" gets that title.
        int languageType = LocaleUtil.getLanguageType(this);
        String key = languageType == 0 ? "title" : "entitle";
        String title = JsonUtil.getString(message, key, null);
        if (title == null) {
            if (message.has("title")) {
                title = message.getString("title");
            } else {
                key = languageType == 0 ? "name" : "enname";
                title = JsonUtil.getString(message, key, null);
            }
        }

        // A missing type counts as 0, so the message goes to button handling; types other than 0
        // and 1 do nothing.
        int type = JsonUtil.getInt(message, "type", 0);
        String url = JsonUtil.getString(message, "url", null);

        switch (type) {
            case 0: handleButton(message, function, title); break;
            case 1: // 跳转功能
                String queryString = ParamUtil.buildQueryString(this, false, false);
                handleLinkAction(message, title, url, queryString);
                break;
        }
    }

    /**
     * Marked for use from page JavaScript. It goes through openPage, so relative paths and the
     * shared parameters are handled exactly as for native calls.
     */
    @JavascriptInterface
    public void openWindow(String title, String url) throws UnsupportedEncodingException, JSONException {
        openPage(this, title, url);
    }

    /**
     * The empty body drops every activity result at this level; WebActivity overrides it to feed
     * results back to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
