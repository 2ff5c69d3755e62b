/*
 * Reads a stream fully into memory as UTF-8 text and always closes it.
 */
package reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RawDataReader {

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String read(InputStream in) {
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies until read reports the end with -1.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Wrapped as unchecked, so callers need no throws clause, but an IOException arrives
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
