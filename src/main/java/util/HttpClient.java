/*
 * Sends POST requests with either a URL-encoded form or a multipart body built fully in memory.
 * One open and send pair sets the timeouts and content type, writes the body at a fixed length and
 * reads the answer as UTF-8 text. A status of 400 or more becomes an IOException, and the
 * connection is always disconnected.
 */
package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import reader.RawDataReader;

/**
 * POSTs to the app server; the answers are texts.
 */
public class HttpClient {

    private static final String UTF8 = "UTF-8";

    /**
     * A query string "a=1&b=2" with each value URL-encoded.
     */
    public static String encodeParams(String queryString) throws UnsupportedEncodingException {
        StringBuilder encoded = new StringBuilder();
        // Empty pairs are skipped, so "a=1&&b=2&" gives "a=1&b=2".
        for (String pair : queryString.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            if (encoded.length() > 0) {
                encoded.append('&');
            }
            // Only the value is encoded, split at the first '=': "x=1=2" gives "x=1%3D2" and "q=a
            // b" gives "q=a+b". A pair with no '=' is kept as it is.
            encoded.append(i < 0 ? pair : pair.substring(0, i + 1) + URLEncoder.encode(pair.substring(i + 1), UTF8));
        }
        return encoded.toString();
    }

    /**
     * A form POST of the params.
     */
    public static String post(Context context, String url, Map<String, String> params, int timeoutMs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Both key and value are encoded, in the map's iteration order.
            form.append(URLEncoder.encode(e.getKey(), UTF8)).append('=').append(URLEncoder.encode(e.getValue(), UTF8));
        }
        HttpURLConnection conn = open(url, timeoutMs, "application/x-www-form-urlencoded; charset=utf-8");
        return send(conn, form.toString().getBytes(UTF8));
    }

    /**
     * A multipart POST of the params, each {name, value}, and the files, each {field name or
     * null, file path, bytes}; multipart is the only form this post has.
     */
    public static String post(Context context, String url, List<String[]> params, List<Object[]> files, boolean multipart) throws IOException {
        // The boundary comes from the clock, so each call gets its own.
        String boundary = "----app" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] p : params) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n"
                    + p[1] + "\r\n").getBytes(UTF8));
        }
        for (Object[] f : files) {
            // A null field name falls back to "file".
            String name = f[0] == null ? "file" : (String) f[0];
            // Only the file's name is sent, never its directory; the content comes from the bytes
            // in f[2].
            String fileName = new File((String) f[1]).getName();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
            body.write((byte[]) f[2]);
            body.write("\r\n".getBytes(UTF8));
        }
        // The closing boundary ends with two dashes, as multipart requires.
        body.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        HttpURLConnection conn = open(url, 30 * 1000, "multipart/form-data; boundary=" + boundary);
        return send(conn, body.toByteArray());
    }

    private static HttpURLConnection open(String url, int timeoutMs, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static String send(HttpURLConnection conn, byte[] body) throws IOException {
        try {
            // Sets the Content-Length header and streams without buffering the body again; it must
            // be called before getOutputStream.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            if (code >= 400) {
                // On an error the response body is not read; the message reads like "HTTP 404".
                throw new IOException("HTTP " + code);
            }
            // RawDataReader closes the stream and turns a read failure into IllegalStateException,
            // which escapes this method unchecked.
            return RawDataReader.read(conn.getInputStream());
        } finally {
            // Runs on success and on every exception.
            conn.disconnect();
        }
    }
}
