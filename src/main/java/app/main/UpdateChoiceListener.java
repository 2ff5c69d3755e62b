/*
 * Handles the update prompt. The positive button opens the download dialog, any other button
 * reports straight back to the callback, and the prompt is dismissed either way.
 */
package app.main;

import android.content.DialogInterface;

import framework.MessageCallback;

class UpdateChoiceListener implements DialogInterface.OnClickListener {

    final ApkUpdater owner;
    private final MessageCallback callback;

    UpdateChoiceListener(ApkUpdater owner, MessageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {

            owner.showDownloadDialog(this.callback);

        } else {

            owner.notifyCallback(this.callback);
        }
        dialog.dismiss();
    }
}
