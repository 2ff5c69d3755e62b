/*
 * Startup screen: it initializes screen metrics, resources and analytics, shows a loading
 * animation, then runs a message-driven sequence before opening MainActivity. Message 100 fetches
 * a signed configuration in the background and falls back to a default on failure. If the
 * configuration asks for an upgrade, the updater prompt takes over; otherwise messages 110 and
 * then 201 follow, on delays counted from the activity's start. If MainActivity is already
 * running, the splash is skipped entirely.
 */
package app.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;

import almanac.loader.ResourceLoader;

import util.AppUtil;
import util.DialogUtil;
import util.JsonUtil;
import util.ScreenUtil;

import framework.BaseActivity;
import framework.MessageCallback;
import framework.MessageSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import yt.analytics.Analytics;

public class SplashActivity extends BaseActivity implements MessageCallback {

    /**
     * Written by onBackground and read by onSuccess for each message.
     */
    private JSONObject config;
    private long startTime;
    /**
     * Running total of all scheduled delays, measured from startTime.
     */
    private long delayMillis = 0L;

    /**
     * Each step adds millis to the total and waits only for what remains of it, so time already
     * spent counts. For example, with startTime 0, the clock at 400 and scheduleNext(110, 1000),
     * the send is delayed 600 ms. If earlier work ran long, the remaining delay can be zero or
     * negative.
     */
    private void scheduleNext(int what, long millis){
        delayMillis += millis;
        long nextDelay = delayMillis - (System.currentTimeMillis() - startTime);
        MessageSender.send(this, this, what, nextDelay, false);
    }

    /**
     * requestCode 0 means a plain start with no result expected.
     */
    private void startTarget(Class clazz, int requestCode, boolean finishAfterCall){
        Intent intent = new Intent(this, clazz);

        if(requestCode == 0){
            startActivity(intent);
        }else {
            startActivityForResult(intent, requestCode);
        }
        if(finishAfterCall) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing MainActivity means the app is already set up, so the splash hands off
        // immediately.
        if(AppUtil.mainActivity != null){
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startTime = System.currentTimeMillis();

            ScreenUtil.init(this);

            this.setContentView(R.layout.activity_splash);

            ResourceLoader.init(this);

            Analytics.init(this);

            AboutActivity.adjustCopyrightText(this);

            DialogUtil.showLoading(this, (ImageView) findViewById(R.id.loadingView));

            // If permissions are already held, message 100 starts at once. Otherwise it is sent
            // only from onRequestPermissionsResult, once everything is granted.
            if (AppUtil.checkPermissions(this)) {
                MessageSender.send(this, this, 100, 0L, false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> notGranted = new ArrayList<String>(permissions.length);
            // index walks grantResults in step, pairing each result with permissions[index].
            int index = -1;
            for (int v : grantResults) {
                index++;
                if (v != PackageManager.PERMISSION_GRANTED) {
                    notGranted.add(permissions[index]);
                }
            }
            // Any denied permission shows an error naming the missing permissions and stops the
            // sequence.
            if (notGranted.size() > 0) {
                AppUtil.showPermissionError(this, getString(R.string.not_permission_granted, AppUtil.describePermissions(this, notGranted)));
            } else {
                MessageSender.send(this, this, 100, 0L, false);
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPrepare(Message msg) {
        // A WebView is configured here and loads the bundled index page; it is not kept
        // afterwards.
        WebView webView = new WebView(this);
        AppUtil.configureWebView(webView, true);

        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    public void onBackground(Message msg) throws JSONException {
        switch (msg.what){
            case 100:
                try{
                    // Any failure is replaced by a default configuration with result 1 and
                    // upgradeTag 0, so startup still continues, with no upgrade.
                    config = SignHelper.requestSignedInfo(this, false, null);
                }catch (Exception e){
                    config = new JSONObject();
                    config.put("result", 1);
                    config.put("msg", "ok");
                    config.put("upgradeTag", 0);
                }
                break;
        }
    }

    @Override
    public void onSuccess(Message msg) throws JSONException {
        // A negative result shows the server message and stops the sequence. A missing result
        // counts as 0 and lets the sequence continue.
        if(JsonUtil.getInt(config, "result", 0) < 0){
            DialogUtil.showAlert(this, R.string.error, config.get("msg"), R.string.ok, null);
        } else {
            switch (msg.what) {
                case 100:
                    // getInt throws if upgradeTag is absent. A nonzero value hands control to the
                    // update prompt, and no further message is scheduled.
                    if (config.getInt("upgradeTag") != 0) {
                        String dp = JsonUtil.getString(this.config, "downloadPath", null);
                        ApkUpdater apkUpdater = new ApkUpdater(this, dp);
                        String upgradeMsg = JsonUtil.getString(config, "upgradeMsg", null);
                        apkUpdater.promptUpdate(this, upgradeMsg);
                        return;
                    } else {
                        // This makes the total delay 1000 ms, so message 110 fires about one
                        // second after startup.
                        scheduleNext(110, 1000L);
                    }
                    break;
                case 110:
                    // Adds no delay, so 201 runs as soon as 110 has been handled.
                    scheduleNext(201, 0L);
                    break;
                case 200:
                    scheduleNext(201, 0L);
                    break;
                case 201:
                    //启动首页;
                    startTarget(MainActivity.class, 0, true);
                    break;
            }
        }
    }

    @Override
    public void onFinish(Message msg) {

    }

    @Override
    public boolean onError(Message msg, Exception e) {
        return false;
    }

    /**
     * A result for request 110 adds another 1000 ms to the running total and then opens the main
     * screen through message 201.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 110:
                scheduleNext(201, 1000L);
                break;
        }
    }
}
