/*
 * Tests WebActivity, which shows either a URL from WEB_URL or HTML from HTML_CONTENT under a title
 * bar, and the JsBridge it exposes to pages as mplugin. The tests call the WebView's client
 * callbacks and the bridge's methods directly. They then idle the main looper before checking
 * dialogs, buttons, loaded URLs and started activities. One test covers the page's title,
 * progress, links and errors. One covers the bridge's dialog, button, navigation and back-key
 * calls. One covers image upload from a picker and from the camera.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.AppTestBase;
import app.main.R;
import app.main.WebActivity;

public class WebPageTest extends AppTestBase {

    /**
     * Every page opens titled Start, plus one content extra.
     */
    private static WebActivity open(String extra, String value) {
        Intent intent = new Intent().putExtra("TITLE", "Start").putExtra(extra, value);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.navTitleView)).getText().toString();
    }

    private static String lastUrl(WebActivity web) {
        // The shadow records the last URL given to loadUrl, javascript: calls included.
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void aPageShowsWithItsTitleProgressAndErrors() {
        WebActivity web = open("WEB_URL", server.url() + "/page.html");
        WebView view = web.findViewById(R.id.webView1);
        assertEquals("Start", title(web));
        assertEquals(server.url() + "/page.html", lastUrl(web));
        assertTrue(shadowOf(view).getJavascriptInterface("mplugin") instanceof JsBridge);

        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        // The progress dialog appears only after posted work runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Page");
        // A title received from the page replaces the one from the intent.
        assertEquals("Page", title(web));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
        // tel: links go to the dialer instead of the WebView.
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
        // A link off the app server opens in the browser, one on it in this page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/a");
        // The off-server link leaves as an intent carrying that URI.
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(web).getNextStartedActivity().getData());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/b.html");
        assertEquals(server.url() + "/b.html", lastUrl(web));

        // A failed image or icon leaves the page shown.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> false);
        // The proxy answers false to every call, so the request reads as not for the main frame;
        // such an error leaves the page visible.
        shadowOf(view).getWebViewClient().onReceivedError(view, icon, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_FAILED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());

        // The older error callback, for the page itself, hides the progress dialog and the WebView
        // and shows an alert with the code and description.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_FAILED", server.url());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, view.getVisibility());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error Code: -2, description: net::ERR_FAILED", shadowOf(alert).getMessage().toString());
        // Confirming the alert closes the activity.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void theBridgeRunsThePagesCalls() {
        WebActivity web = open("HTML_CONTENT", "<p>result</p>");
        WebView view = web.findViewById(R.id.webView1);
        // HTML content is loaded through loadDataWithBaseURL, not as a URL.
        assertEquals("<p>result</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("mplugin");

        // Type 3 calls drive the progress dialog: code names the action and title fills titleView.
        bridge.callNative("{\"type\":3,\"code\":\"showProgressDialog\",\"title\":\"Wait\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Wait", ((TextView) progress.findViewById(R.id.titleView)).getText().toString());
        bridge.callNative("{\"type\":3,\"code\":\"closeProgressDialog\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        // A type 0 call with code rightButton labels the bar's right button and ties it to
        // openUrl.
        bridge.callNative("{\"type\":0,\"code\":\"rightButton\",\"title\":\"More\",\"openUrl\":\"/more.html\"}");
        shadowOf(Looper.getMainLooper()).idle();
        TextView button = web.findViewById(R.id.rightButton);
        assertEquals("More", button.getText().toString());
        button.performClick();
        Intent more = shadowOf(web).getNextStartedActivity();
        assertEquals("More", more.getStringExtra("TITLE"));
        // The relative path gets the server URL and the app's params: versionCode 1, lang en_US,
        // locationType 0.
        assertTrue(more.getStringExtra("WEB_URL").startsWith(server.url() + "/more.html?versionCode=1&lang=en_US&locationType=0"));

        bridge.callNative("{\"type\":1,\"code\":\"open\",\"title\":\"Next\",\"url\":\"/next.html?x=1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // A URL that already has a query gets the params appended after &.
        assertTrue(shadowOf(web).getNextStartedActivity().getStringExtra("WEB_URL").startsWith(server.url() + "/next.html?x=1&versionCode=1"));

        // Once hooked, the back key calls the page's backPressed() instead of closing.
        bridge.hookBackPressed();
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:backPressed()", lastUrl(web));
        // backPressed(false) from the page lets the activity finish.
        bridge.backPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aPickedOrShotImageIsUploadedAndItsUrlHandedToThePage() throws Exception {
        WebActivity web = open("HTML_CONTENT", "<p>upload</p>");
        JsBridge bridge = (JsBridge) shadowOf((WebView) web.findViewById(R.id.webView1)).getJavascriptInterface("mplugin");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, '\r', '\n', 1, 2};

        Uri picked = Uri.parse("content://media/external/images/1");
        // The content resolver serves these bytes for the picked URI.
        shadowOf(web.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        bridge.chooseImage("Pick", "/ytxwb/upload.do", "a=1&b=2", "onUploaded");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returning the picked URI as the chooser's result starts the upload.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> String.valueOf(lastUrl(web)).startsWith("javascript:onUploaded"));
        // Takes the URL out of javascript:onUploaded("...") and undoes the escaped slashes.
        String url = lastUrl(web).replaceAll("^javascript:onUploaded\\(\"(.*)\"\\)$", "$1").replace("\\/", "/");
        assertTrue(url, url.startsWith(server.url() + "/ytxwb/uploads/"));
        // The server stored the same bytes under the file name the URL ends with.
        assertTrue(java.util.Arrays.equals(image, Files.readAllBytes(server.uploadsDir().resolve(Paths.get(url).getFileName().toString()))));

        // The camera result is read from getCameraImagePath, so the bytes are placed there before
        // the result arrives.
        Files.write(new File(bridge.getCameraImagePath()).toPath(), image);
        bridge.cameraImage("Shoot", "/ytxwb/sign/signed.do", "a=1", "onShot");
        // An empty result intent is enough, because the image comes from that path.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // These params hold no versionCode, and the toast shows the message that follows from
        // that.
        assertEquals("versionCode missing or not a number", ShadowToast.getTextOfLatestToast());
    }
}
