/*
 * Handles the download dialog's cancel button: it dismisses the dialog, sets the updater's
 * cancelled flag so the download loop stops after its current chunk, and notifies the callback.
 */
package app.main;

import android.app.Dialog;
import android.view.View;

import framework.MessageCallback;

class CancelDownloadListener implements View.OnClickListener {

    final ApkUpdater owner;
    private final Dialog dialog;
    private final MessageCallback callback;

    CancelDownloadListener(ApkUpdater owner, Dialog dialog, MessageCallback callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.cancelled = true;
        owner.notifyCallback(callback);
    }
}
