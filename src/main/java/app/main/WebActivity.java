/*
 * Shows a web page or raw HTML in a WebView wired to the JavaScript bridge. onCreate reads the
 * title, URL or HTML from intent extras, creates the bridge and page clients, and restricts
 * WebView settings. Activity results, the right button and the back key are later routed back into
 * the page. Messages from the page enter through runJsMessage and run on the main thread as
 * JsMessageTask.
 */
package app.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.web.FilePathUtil;
import app.web.JsBridge;
import app.web.PageWebClient;
import app.web.ProgressChromeClient;
import util.AppUtil;
import util.DialogUtil;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends JsBridgeActivity {

    WebView webView;
    /**
     * Shared with JsMessageTask and the page clients. It supplies the JavaScript callback name,
     * the camera image path and the back-key hook flag.
     */
    JsBridge bridge;

    /**
     * 通过反射查找 WebView 内核注册本地 scheme 的方法；远程的 http 和 https 不注册为本地 scheme。
     * @param webView 要设置的 WebView 实例。
     */
    public static void enableLocalSchemes(WebView webView) {
        try {
            // Reads private fields by name through reflection. On a WebView implementation without
            // them, getDeclaredField throws and the exception is only printed.
            Field _providerField = WebView.class.getDeclaredField("mProvider");
            _providerField.setAccessible(true);
            Object _provider = _providerField.get(webView);
            Field _corField = _provider.getClass().getDeclaredField("mWebViewCore");
            _corField.setAccessible(true);
            Object _referWebViewCore = _corField.get(_provider);
            Field _nativeClassField = _provider.getClass().getDeclaredField("mNativeClass");
            _nativeClassField.setAccessible(true);
            Object _referNativeClass = _nativeClassField.get(_provider);

            Method _method = _referWebViewCore.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
            _method.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runJsMessage(String json) {
        // Posting to the main looper lets this be called from any thread. The task runs later, in
        // order with other work posted there.
        new Handler(this.getMainLooper()).post(new JsMessageTask(this, json));
    }

    public void showRightButton(String title, String openTitle, String url) {

        TextView tv = (TextView)this.findViewById(R.id.rightButton);
        tv.setText(title);
        // The tag holds {openTitle, url}; onClick reads these back as t[0] and t[1].
        tv.setTag(new String[]{openTitle, url});
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            switch (requestCode) {
                case 1001: // 选择地区
                    Bundle extras = data.getExtras();
                    String area = extras.getString("id");
                    String nameCn = extras.getString("name");
                    String nameEn = extras.getString("nameEn");

                    // JSONObject.quote turns each value into an escaped string literal. For
                    // example, id 12 and name Beijing yield
                    // "javascript:cb(\"12\",\"Beijing\",...)".
                    String method = "javascript:" + this.bridge.callbackFunction + "(" + JSONObject.quote(area) + "," + JSONObject.quote(nameCn) + "," + JSONObject.quote(nameEn) + ")";
                    webView.loadUrl(method);
                    break;

                case 1003: // 从相册选择图片
                    // Only this branch checks data for null; a pick with no URI uploads nothing.
                    Uri uri = (data == null ? null : data.getData());
                    if (uri != null) {
                        String filePath = FilePathUtil.getFilePath(this, uri);
                        bridge.uploadFile(filePath);
                    }
                    break;

                case 1002: // 拍照
                    // The camera result needs no intent data, since the photo is read from the
                    // path the bridge recorded.
                    bridge.uploadFile(bridge.getCameraImagePath());
                    break;
            }
        } catch (Exception e) {
            DialogUtil.showAlert(this, R.string.error, "发生系统错误：" + e.getMessage(), R.string.ok, null);
        }
    }

    @Override
    public void onClick(View view) throws UnsupportedEncodingException, JSONException {

        switch (view.getId()) {
            case R.id.rightButton:
                TextView tv = (TextView)view;
                String[] t = (String[]) tv.getTag();
                openWindow(t[0], t[1]);
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Bundle extras = this.getIntent().getExtras();

        TextView titleView = (TextView) this.findViewById(R.id.navTitleView);
        // The TITLE text takes precedence; otherwise a positive TITLE_RES_ID is used, and with
        // neither the layout's own title stays.
        String title = extras.getString("TITLE");
        if (title != null) {
            titleView.setText(title);
        } else {
            int titleResId = extras.getInt("TITLE_RES_ID");
            if (titleResId > 0) {
                titleView.setText(titleResId);
            }
        }

        // One loading dialog is shared by the bridge and both clients; when there is no URL it is
        // hidden below because no page load will end it.
        Dialog progressDialog = DialogUtil.createLoadingDialog(this);
        String url = extras.getString("WEB_URL");

        webView = (WebView)this.findViewById(R.id.webView1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            enableLocalSchemes(webView);
        }
        // The bridge must exist before PageWebClient is built, since the client receives it.
        bridge = JsBridge.create(this, webView, progressDialog);

        // 设置滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 重写联网时浏览器行为
        boolean hardCodingTitle = extras.getBoolean("HARD_CODING_TITLE", false);
        // HARD_CODING_TITLE defaults to false, so the chrome client gets the title view unless
        // that extra is set.
        webView.setWebChromeClient(new ProgressChromeClient(this, hardCodingTitle ? null : titleView, progressDialog));
        webView.setWebViewClient(new PageWebClient(this, progressDialog, bridge));

        // 设置WebView的内置设置
        WebSettings settings = webView.getSettings();
        settings.setDefaultFixedFontSize(16); // 16 px
        settings.setDefaultFontSize(16); // 16 px
        settings.setDefaultTextEncodingName("UTF-8");

        // 禁止JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // 允许在WebView加载文件
        settings.setAllowFileAccess(true);
        // The two file-URL flags exist from Jelly Bean on; older releases apply only the general
        // file access setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 关闭DOM存储、数据库和缩放控件
        settings.setDomStorageEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setBuiltInZoomControls(false);

        // 设置默认的缓存策略
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Runs after the settings above, so any setting it changes replaces the value set here.
        AppUtil.configureWebView(webView, true);

        // A URL takes precedence over HTML_CONTENT, and HTML is loaded with a null base URL.
        if (url != null) {
            // 加载网址
            webView.loadUrl(url);
        } else {
            String html = extras.getString("HTML_CONTENT");
            if (html != null) {
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
            progressDialog.hide();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // bridge is created in onCreate, which runs before this, so it is non-null here.
        bridge.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        bridge.saveState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the bridge has hooked the back key, the key is consumed and the page's backPressed
        // function runs instead of leaving the activity.
        if (this.bridge.backPressHooked && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl("javascript:backPressed()");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
