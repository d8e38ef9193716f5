/*
 * Runnable that makes one request with HttpURLConnection's default method, passes the response
 * stream to parseStream and the parsed value to onResult. On any failure it increments retryCount
 * and calls onRetry, leaving any re-scheduling to subclasses.
 */
package app.net;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpTask<T> implements Runnable {
    protected int retryCount;
    protected String url;

    public HttpTask(String url, String... params) {
        this.url = url;
        if (params.length > 0) {
            // An odd count would leave a key without a value, so it is rejected before the loop
            // reads params[i + 1].
            if ((params.length % 2) != 0) throw new IllegalArgumentException("params count is wrong");
            // params are key/value pairs appended as the query string
            StringBuffer sb = new StringBuffer(url).append("?");
            // Steps two at a time: base with a, 1, b, 2 becomes base?a=1&b=2&, and the trailing
            // ampersand is removed after the loop.
            for (int i = 0; i < params.length; i++) {
                sb.append(params[i]).append("=").append(params[i + 1]).append("&");
                i++;
            }
            sb.deleteCharAt(sb.length() - 1);
            this.url = sb.toString();
        }
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
            try (InputStream is = conn.getInputStream()) {
                onResult(parseStream(is));
            } finally {
                conn.disconnect();
            }
        } catch (Exception | Error e) {
            Log.e("haha", "r fails: " + this.url);
            e.printStackTrace();
            this.retryCount++;
            onRetry();
        }
    }

    abstract void onRetry();

    abstract T parseStream(InputStream is);

    abstract void onResult(T t);
}
