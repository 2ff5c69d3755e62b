/*
 * Streams the update file from the updater's URL into the app's files directory on a background
 * thread. It reports each chunk, the end of the stream, or a failure to the UI handler as message
 * codes 30, 40 and 50.
 */
package app.main;

import android.os.Message;

import util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {

    final ApkUpdater owner;

    DownloadTask(ApkUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        /*
         * 下载路径：应用程序的数据文件目录
         */
        String filePath = owner.context.getFilesDir().getAbsolutePath();

        try {
            URL url = new URL(owner.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            // getContentLength returns -1 when the server sends no length, and that value then
            // becomes the progress bar's maximum.
            int fileSize = conn.getContentLength();

            InputStream inStream = conn.getInputStream();
            owner.progressBar.setMax(fileSize);

            File iFile = new File(filePath);
            if (!iFile.exists()) {
                iFile.mkdir();
            }
            // Every download overwrites the same file name. The static path is set here so
            // installApk can find the file later.
            owner.apkPath = AppUtil.joinPath(filePath, "ytxwb.apk");
            iFile = new File(owner.apkPath);
            FileOutputStream fileOutStream = new FileOutputStream(iFile);
            byte[] buffer = new byte[AppUtil.BUFFER_SIZE];
            int len;

            // Example: a 1000-byte body read as 600 then 400 sends two progress messages, with
            // downloaded at 600 and 1000; read then returns -1 and one completion message follows.
            // A cancel leaves the loop without message 40, so nothing is installed.
            do {
                len = inStream.read(buffer);
                if (len <= 0) {
                    owner.uiHandler.sendEmptyMessage(40);
                    break;
                }

                owner.downloaded += len;
                owner.uiHandler.sendEmptyMessage(30);
                fileOutStream.write(buffer, 0, len);
            } while (!owner.cancelled);

            fileOutStream.close();
            inStream.close();
        } catch (Exception e) {

            // Any failure, from a malformed URL to a write error, becomes message 50 whose text
            // carries the full stack trace for the handler to show.
            String error = "访问网络错误！" + AppUtil.stackTraceToString(e);
            Message message = new Message();
            message.what = 50;
            message.obj = error;
            owner.uiHandler.sendMessage(message);
        }
    }
}
