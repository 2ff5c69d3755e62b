/*
 * Each send builds a fresh sender with its own Message, carrying only what, and posts it to the
 * main looper. Any exception from the prepare, background or success step ends in one finish path.
 * That path lets onError handle the exception or else passes it to ErrorReporter, then dismisses
 * any progress dialog, and always ends with onFinish.
 */
package framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import util.DialogUtil;

/**
 * Runs a MessageCallback's steps for one message: after the delay the prepare step on the UI
 * thread, the background step on a worker thread, then the success or error step and the finish
 * step on the UI thread.
 */
public class MessageSender implements Runnable {

    /**
     * Tied to the main looper, so send can be called from any thread and the UI steps still run on
     * the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MessageCallback callback;
    private final Message msg;
    private final boolean showProgress;
    private Dialog progressDialog;

    private MessageSender(Context context, MessageCallback callback, int what, boolean showProgress) {
        this.context = context;
        this.callback = callback;
        // The one Message passes through all steps, so fields set in onBackground are visible to
        // onSuccess after the post back.
        this.msg = new Message();
        this.msg.what = what;
        this.showProgress = showProgress;
    }

    public static void send(Context context, MessageCallback callback, int what, long delayMillis, boolean showProgress) {
        MessageSender sender = new MessageSender(context, callback, what, showProgress);
        // A negative delay is clamped to 0.
        sender.uiHandler.postDelayed(sender, Math.max(delayMillis, 0L));
    }

    @Override
    public void run() {
        // A progress dialog needs an Activity; with any other context none is shown, whatever
        // showProgress says.
        if (showProgress && context instanceof Activity) {
            progressDialog = DialogUtil.createLoadingDialog((Activity) context);
            progressDialog.show();
        }
        try {
            callback.onPrepare(msg);
        } catch (Exception e) {
            // A failed prepare skips the background step but still reports the error and runs
            // onFinish.
            finish(e);
            return;
        }
        // Each message starts a new plain thread; there is no pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    callback.onBackground(msg);
                } catch (Exception e) {
                    failure = e;
                }
                // A final copy is needed to hand the result into the inner Runnable.
                final Exception result = failure;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posts back so that onSuccess, onError and onFinish run on the UI thread.
                        finish(result);
                    }
                });
            }
        }).start();
    }

    private void finish(Exception error) {
        if (error == null) {
            try {
                callback.onSuccess(msg);
            } catch (Exception e) {
                // A failing onSuccess is treated like a background failure.
                error = e;
            }
        }
        // onError returning true suppresses the report.
        if (error != null && !callback.onError(msg, error)) {
            ErrorReporter.report(context, error);
        }
        // The dialog goes before onFinish, so onFinish sees it closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        callback.onFinish(msg);
    }
}
