/*
 * Callbacks that MessageSender drives for one message. The same Message object passes through
 * every step.
 */
package framework;

import android.os.Message;

/**
 * The steps of a message sent through MessageSender: onPrepare on the UI thread, onBackground on a
 * worker thread, then onSuccess (or onError) and onFinish on the UI thread.
 */
public interface MessageCallback {

    /**
     * A throw here skips onBackground and goes straight to onError.
     */
    void onPrepare(Message msg) throws Exception;

    void onBackground(Message msg) throws Exception;

    void onSuccess(Message msg) throws Exception;

    /**
     * @return true when the error was handled; false lets ErrorReporter report it.
     */
    boolean onError(Message msg, Exception e);

    /**
     * Called last in every case, whether the steps failed or succeeded.
     */
    void onFinish(Message msg);
}
