/*
 * Gives a readable file path for an image uri. A file uri is used in place, while any other scheme
 * is streamed into one fixed cache file.
 */
package app.web;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import util.AppUtil;

public class FilePathUtil {

    /**
     * The file behind a picked image's uri: a file uri's own path, or for content, a copy of it
     * in the cache dir.
     */
    public static String getFilePath(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The name is fixed, so each call overwrites the last copy. A path returned earlier then
        // holds the newest image.
        File copy = new File(context.getCacheDir(), "picked_image");
        // A uri that cannot be opened throws here, before the copy file is created.
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(copy);
        try {
            byte[] buffer = new byte[AppUtil.BUFFER_SIZE];
            // Copies until read reports the end with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getPath();
    }
}
