/*
 * Runs an in-app update. promptUpdate asks the user through a confirm dialog. UpdateChoiceListener
 * then either opens the download dialog or reports back, and DownloadTask fetches the file on a
 * background thread. Progress, completion and errors reach UpdateHandler as Handler messages,
 * which moves the progress bar, starts installation or reports the error. The helper classes read
 * and write this object's package-private fields directly, so cancelled, downloaded, progressBar
 * and callback are shared between the UI thread and the download thread.
 */
package app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import framework.ErrorReporter;
import framework.MessageCallback;

import util.DialogUtil;

import java.io.File;

public class ApkUpdater {

    /**
     * Static, so the last download path is shared by every instance; DownloadTask sets it before
     * writing and installApk reads it back.
     */
    static String apkPath;

    final String url;
    final Context context;
    /**
     * Set by the cancel button and checked by the download loop after each chunk, so a cancel
     * stops the transfer at the next loop test, not mid-read.
     */
    boolean cancelled = false;

    private final Runnable downloadRunnable = new DownloadTask(this);
    final Handler uiHandler = new UpdateHandler(this);

    MessageCallback callback;

    /*
     * IO线程对象
     */
    private Thread downloadThread;

    /*
     * 更新进度条
     */
    ProgressBar progressBar;

    /*
     * 记录已下载的文件大小
     */
    int downloaded;

    public ApkUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Reports back with a message whose what is 110. Any exception from the callback goes to
     * ErrorReporter with the callback cast to Context, so the callback object must also be a
     * Context.
     */
    final void notifyCallback(MessageCallback callback) {

        Message message = new Message();
        message.what = 110;
        try {
            // 执行回调，最大努力
            callback.onSuccess(message);
        } catch (Exception e) {
            ErrorReporter.report((Context) callback, e);
        }
    }

    /*
     * 启动IO线程，从网络下载更新包
     */
    private void startDownload() {

        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    final void showDownloadDialog(final MessageCallback callback) {

        Dialog dialog = DialogUtil.createCustomDialog(context);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(R.layout.download_dialog);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CancelDownloadListener(this, dialog, callback));
        // progressBar must be assigned before startDownload, because the download thread calls
        // setMax on it right after connecting.
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);

        dialog.show();

        this.startDownload();
    }

    final void installApk() {

        File iFile = new File(apkPath);
        if (iFile.exists()) {
            try {
                // Mode 644 gives group and others read access; if chmod fails, the error is only
                // printed and installation goes on.
                ProcessBuilder builder = new ProcessBuilder("chmod", "644", iFile.getPath());
                builder.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;

            // From Android N on, file URIs cannot be handed to other apps, so a content URI from
            // the "<package>.fileprovider" FileProvider is used with a read grant; older releases
            // get the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + ".fileprovider";
                uri = FileProvider.getUriForFile(context, authority, iFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(iFile);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    public void promptUpdate(final MessageCallback callback, String message) {

        this.callback = callback;

        Object m;

        // m holds either a resource id or the given text, and showConfirm receives whichever was
        // chosen; a null message falls back to the resource.
        if (message == null) {
            m = R.string.download_apk_msg;
        } else {
            m = message;
        }

        DialogUtil.showConfirm(context, R.string.download_apk_title, m,
            R.string.download_button_ok, R.string.download_button_cancel,
            new UpdateChoiceListener(this, callback));
    }
}
