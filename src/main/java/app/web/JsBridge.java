/*
 * Exposed to page JavaScript under the name mplugin. It lets pages pass messages to WebActivity,
 * show or hide a progress dialog, intercept back presses, and pick or photograph an image to
 * upload. Methods called from JavaScript only record an action code and post this Runnable to a
 * view, so the dialog and navigation work happens in run() on the UI thread. For uploads, the
 * upload target is stored when the picker opens; uploadFile then sends message 1004, whose
 * background step posts the file and whose success step calls the page's callback with the
 * returned URL. Pending fields are saved and restored with the activity state.
 */
package app.web;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.main.AppConstants;
import app.main.R;
import app.main.WebActivity;

import util.FileUtil;
import util.HttpClient;
import util.ParamUtil;

import framework.MessageCallback;
import framework.MessageSender;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge implements MessageCallback, Runnable{

    public WebActivity activity;
    /**
     * Action code read by run(): 0 shows the dialog titled actionTitle, 1 hides it, 2 goes back or
     * finishes. Because it is one field, a second call made before the first post runs replaces
     * the first call's action.
     */
    private int actionType;
    public String actionTitle;
    public boolean backPressHooked;
    /**
     * Held weakly, so the bridge does not keep the WebView alive; the callers below dereference it
     * without a null check.
     */
    WeakReference webViewRef;
    Dialog dialog;

    public String uploadUrl;
    public String uploadParams;
    public String uploadCallback;
    public String uploadFilePath;

    public String callbackFunction;

    public static JsBridge create(WebActivity activity, WebView webView, Dialog dialog){
        JsBridge jsBridge = new JsBridge();
        jsBridge.webViewRef = new WeakReference(webView);
        jsBridge.activity = activity;
        jsBridge.dialog = dialog;
        webView.addJavascriptInterface(jsBridge, "mplugin");
        return jsBridge;
    }

    /**
     * Same path that cameraImage gives the camera app as its output, so the captured photo can be
     * read from here.
     */
    public String getCameraImagePath(){
        return new File(Environment.getExternalStorageDirectory(), "camera.jpg").getAbsolutePath();
    }

    /**
     * Key names must match those in restoreState exactly.
     */
    public void saveState(Bundle out){
        out.putString("CURRENT_ACTION_TITLE", actionTitle);
        out.putInt("CURRENT_ACTION_TYPE", actionType);
        out.putString("chooseCountryCallbackFunc", callbackFunction);

        out.putString("UPLOAD_URL", uploadUrl);
        out.putString("UPLOAD_PARAMS", uploadParams);
        out.putString("UPLOAD_FILE_PATH", uploadFilePath);
        out.putString("uploadCallback", uploadCallback);
    }

    @JavascriptInterface
    public void callNative(String jsonMessage){
        activity.runJsMessage(jsonMessage);
    }

    @JavascriptInterface
    public void hookBackPressed(){
        backPressHooked = true;
    }

    @JavascriptInterface
    public void backPressed(boolean confirmed){
        // Only an unconfirmed back press acts: run() then goes back in history, or finishes the
        // activity when there is no history.
        if (!confirmed) {
            actionType = 2;
            activity.getWindow().getDecorView().post(this);
        }
    }

    @JavascriptInterface
    public void closeProgressDialog(){
        actionType = 1;
        ((WebView)webViewRef.get()).post(this);
    }

    @JavascriptInterface
    public void showProgressDialog(String title){
        actionType = 0;
        actionTitle = title;
        ((WebView)webViewRef.get()).post(this);
    }

    public void restoreState(Bundle in){
        actionTitle = in.getString("CURRENT_ACTION_TITLE");
        actionType = in.getInt("CURRENT_ACTION_TYPE");
        callbackFunction = in.getString("chooseCountryCallbackFunc");

        uploadUrl = in.getString("UPLOAD_URL");
        uploadParams = in.getString("UPLOAD_PARAMS");
        uploadFilePath = in.getString("UPLOAD_FILE_PATH");
        uploadCallback = in.getString("uploadCallback");
    }

    @Override
    public void run() {
        switch (actionType){
            case 0:
                ((TextView)dialog.findViewById(R.id.titleView)).setText(actionTitle);
                dialog.show();
                break;
            case 1:
                dialog.hide();
                break;
            case 2: {
                WebView webView = (WebView)webViewRef.get();
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    activity.finish();
                }
                break;
            }
        }
    }

    @JavascriptInterface
    public void chooseImage(String hint, String uploadUrl, String uploadParams, String uploadCallback){
        this.uploadUrl = uploadUrl;
        this.uploadParams = uploadParams;
        this.uploadCallback = uploadCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        activity.startActivityForResult(Intent.createChooser(intent, hint), 1003);
    }

    @JavascriptInterface
    public void cameraImage(String hint, String uploadUrl, String uploadParams, String uploadCallback){
        this.uploadUrl = uploadUrl;
        this.uploadParams = uploadParams;
        this.uploadCallback = uploadCallback;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The full-size photo is written to camera.jpg on external storage, the path
        // getCameraImagePath returns.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg")));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        // The camera result returns to the activity under request code 1002.
        activity.startActivityForResult(intent, 1002);
    }

    public void uploadFile(String filePath){
        // Recorded before sending, because onBackground reads the file from this field.
        uploadFilePath = filePath;
        MessageSender.send(activity, this, 1004, 0L, true);
    }

    @Override
    public void onPrepare(Message msg) {

    }

    @Override
    public void onBackground(Message msg) throws IOException, JSONException {
        String url = AppConstants.SERVER_URL + uploadUrl;
        String t = ParamUtil.buildToken(activity, false, false);
        // uploadParams is a query string such as a=1&b=2. Pieces without exactly one '=', such as
        // flag or a=b=c, are dropped, and values are used without decoding. A token field t is
        // always appended last.
        String[] params = uploadParams.split("&");
        List<String[]> nvps = new ArrayList<String[]>(params.length + 2);
        for(String s : params){
            String[] nvp = s.split("=");
            if(nvp.length == 2){
                nvps.add(nvp);
            }
        }
        nvps.add(new String[]{"t", t} );

        // The whole file is read into memory and sent as a single part, carrying its path and
        // bytes.
        byte[] content = FileUtil.readBytes(new File(uploadFilePath));
        List<Object[]> files = new ArrayList(1);
        files.add(new Object[]{ null, uploadFilePath, content});

        // The response text is handed to onSuccess through msg.obj.
        msg.obj = HttpClient.post(null, url, nvps, files, true);
    }

    @Override
    public void onSuccess(Message msg) throws JSONException {
        // The response must be JSON. A result of 1 calls the page function named by uploadCallback
        // with the URL as a quoted JS string, for example cb("/img/a.jpg"); any other result shows
        // msg in a toast.
        String result = (String)msg.obj;
        JSONObject jsonObject = new JSONObject(result);
        if(jsonObject.getInt("result") == 1){
            String url = jsonObject.getString("url");
            ((WebView)webViewRef.get()).loadUrl("javascript:"+uploadCallback + "("+JSONObject.quote(url)+")");
        }else{
            Toast.makeText(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish(Message msg) {

    }
    @Override
    public boolean onError(Message msg, Exception e) {
        return false;
    }
}
