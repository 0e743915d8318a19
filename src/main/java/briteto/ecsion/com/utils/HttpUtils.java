/*
 * Sends an HTTP request on a background thread and hands the body text to a ResponseListener,
 * along with the caller's type number. A JSON body makes the request a POST; no body makes it a
 * GET. A status other than 200, or any I/O failure, gives null. A briteto.server system property
 * can redirect the request's host before the connection opens.
 */
package briteto.ecsion.com.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public interface ResponseListener {
        void onResponse(int type, String response);
    }

    public static void executeHttpJSONPOST(int type, String url, String json, ResponseListener listener) {
        execute(type, url, json, listener);
    }

    public static void executeHttpGET(Context context, int type, String url, ResponseListener listener) {
        execute(type, url, null, listener);
    }

    // Runs the request off the main thread and answers on it; null when the request fails.
    private static void execute(final int type, final String url, final String json, final ResponseListener listener) {
        // Running on THREAD_POOL_EXECUTOR lets several requests run at once instead of queueing on
        // AsyncTask's serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return request(url, json);
            }

            @Override
            protected void onPostExecute(String response) {
                // type lets one listener tell apart which request answered. The listener must
                // check for a null response before parsing it.
                listener.onResponse(type, response);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String request(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            // Allows 15 s to connect and 30 s to read. A timeout throws SocketTimeoutException, an
            // IOException, so the request ends in the catch and gives null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (json != null) {
                // Output and method must be set before getOutputStream, which starts the request.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
            }
            // Only 200 passes, so a 201 or 204 reply also gives null. getResponseCode sends a GET
            // here if nothing was sent yet.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at end of stream, keeping the whole body
            // in memory.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // Decodes the body as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Logs the URL as it was passed in, before serverUrl rewrote it.
            Log.e("HttpUtils", url, e);
            return null;
        } finally {
            // Runs on every path, including the early return for a non-200 status.
            if (connection != null) connection.disconnect();
        }
    }

    // The system property briteto.server (e.g. http://127.0.0.1:8080) replaces the scheme and host of the code's URLs.
    private static String serverUrl(String url) {
        String server = System.getProperty("briteto.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }
}
