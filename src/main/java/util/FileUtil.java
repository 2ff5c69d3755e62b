/*
 * Small helpers: loading a drawable, reading a view's id, and reading a whole file into a byte
 * array.
 */
package util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

    public static Drawable loadDrawable(Resources resources, int id) {
        // The two-argument getDrawable with a null theme needs API 21.
        return resources.getDrawable(id, null);
    }

    public static int getViewId(View view) {
        return view.getId();
    }

    public static byte[] readBytes(File file) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            // The size is read once. If the file is shorter when read, readFully throws
            // EOFException.
            byte[] content = new byte[(int) file.length()];
            in.readFully(content);
            return content;
        } finally {
            in.close();
        }
    }
}
