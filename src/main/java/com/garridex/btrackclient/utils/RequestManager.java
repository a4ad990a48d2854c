/*
 * Sends JSON POST requests to the tracking server. sendRequest does the call on the calling thread
 * and reports success as a boolean. sendRequestAsync runs the same call through an AsyncTask and
 * passes the result to a RequestHandler. Before each request a new default SSL socket factory is
 * installed for all later HttpsURLConnections.
 */
package com.garridex.btrackclient.utils;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * Applied separately to the connect and the read phase, so one request can take up to about 20
     * seconds before failing.
     */
    private static final int TIMEOUT = 10 * 1000; // milliseconds

    /**
     * Returns true only when the whole response body has been read. Any IOException gives false,
     * including error statuses, because getInputStream throws for HTTP 4xx and 5xx. Other runtime
     * exceptions are not caught.
     */
    public static boolean sendRequest(final String urlString, final String token, final String body) {
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            pushCertificateSSL();
            // The connection is wrapped for Firebase Performance network monitoring; the cast
            // assumes an HTTP or HTTPS URL.
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(TIMEOUT);
            connection.setConnectTimeout(TIMEOUT);
            connection.setAllowUserInteraction(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);

            connection.setRequestProperty("Content-Type", "application/json");
            if (!Utils.checkStringIsNullOrEmpty(token)) {
                connection.setRequestProperty("Authorization", token);
            }
            connection.setRequestProperty("client-version", "android:1");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            if (!Utils.checkStringIsNullOrEmpty(body)) {
                // getOutputStream already opens the connection, so the later connect() only
                // matters when there is no body.
                OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.flush();
                os.close();
            }
            connection.connect();

            // Reading to the end is what actually sends the request and waits for the server's
            // reply; the content itself is discarded.
            inputStream = connection.getInputStream();
            while (inputStream.read() != -1) ;

        } catch (IOException error) {
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException error) {
                    LoggerUtil.e(TAG, "sendRequest()", error);
                }
            }
        }
        return true;
    }

    /**
     * onComplete is called on the main thread from onPostExecute with the value of sendRequest.
     */
    public interface RequestHandler {
        void onComplete(boolean success);
    }

    /**
     * A null token is sent as "", which sendRequest treats as no Authorization header. The handler
     * must not be null, or onPostExecute throws.
     */
    public static void sendRequestAsync(String url, String token, String body, RequestHandler handler) {
        RequestAsyncTask task = new RequestAsyncTask(handler);
        if (Utils.checkStringIsNullOrEmpty(token))
            task.execute(url, "", body);
        else
            task.execute(url, token, body);
    }

    /**
     * Runs on every sendRequest call and changes process-wide state, so it affects every
     * HttpsURLConnection the app opens afterwards. A failure is only logged, and the previous
     * factory stays in place.
     */
    static public void pushCertificateSSL() {
        // Install an SSL context that uses the platform's default trust managers
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            LoggerUtil.e(TAG, "pushCertificateSSL method", e);
        }
    }

    private static class RequestAsyncTask extends AsyncTask<String, Void, Boolean> {

        private RequestHandler handler;

        public RequestAsyncTask(RequestHandler handler) {
            this.handler = handler;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // sendRequestAsync passes all three, with an empty token when it has none. With fewer
            // than three arguments only the URL is used, and the token and body are sent empty.
            return strings.length >= 3 ? sendRequest(strings[0], strings[1], strings[2]) : sendRequest(strings[0], "", "");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handler.onComplete(result);
        }
    }
}
