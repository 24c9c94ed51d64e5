/*
 * Stand-in for android.net.http.AndroidHttpClient, which left Android after API 22 and is served
 * by no registry. Only the members the app calls; the work is handed on to httpclient's
 * DefaultHttpClient.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public final class AndroidHttpClient {
    private final DefaultHttpClient client = new DefaultHttpClient();

    private AndroidHttpClient() {
    }

    /**
     * The userAgent argument is ignored in this stub; the real AndroidHttpClient sends it as the
     * User-Agent header.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
