/*
 * Handler bound to the looper of the thread that built the ApkUpdater. It turns the download
 * thread's codes into UI work: a progress update, installation followed by process exit, or an
 * error toast plus callback. Any exception is swallowed.
 */
package app.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateHandler extends Handler {

    final ApkUpdater owner;

    UpdateHandler(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 30: // 更新下载进度
                    owner.progressBar.setProgress(owner.downloaded);
                    break;

                case 40: // 下载完成，安装
                    owner.installApk();
                    System.exit(0);
                    break;

                case 50: // 下载出错
                    Toast.makeText(owner.context, (String) msg.obj, Toast.LENGTH_LONG).show();

                    owner.notifyCallback(owner.callback);
                    break;
            }
        } catch (Exception e) {
            // 忽略异常，不处理
        }
    }
}
