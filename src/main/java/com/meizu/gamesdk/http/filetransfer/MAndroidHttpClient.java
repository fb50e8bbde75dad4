/*
 * Builds a DefaultHttpClient that serves plain http on port 80 and https on port 443 through
 * SystemTrustSslSocketFactory. One timeout covers both connecting and reading, and the user agent
 * is fixed. Callers get the client from newInstance and call close when they are done.
 */
package com.meizu.gamesdk.http.filetransfer;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.BasicClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * An HttpClient for http and https, https on SystemTrustSslSocketFactory.
 */
public final class MAndroidHttpClient extends DefaultHttpClient {

    private MAndroidHttpClient(SchemeRegistry registry, HttpParams params) {
        // BasicClientConnectionManager keeps a single connection, so requests on one instance run
        // one after another.
        super(new BasicClientConnectionManager(registry), params);
    }

    public static MAndroidHttpClient newInstance(String userAgent, int timeoutMs)
            throws GeneralSecurityException, IOException {
        HttpParams params = new BasicHttpParams();
        // The same timeoutMs applies to connecting and to each socket read; for example, 30000
        // allows 30 seconds for each.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        HttpProtocolParams.setUserAgent(params, userAgent);

        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and a null password gives an empty store. The store only
        // satisfies the SSLSocketFactory constructor, because the https sockets come from a
        // context that does not use it.
        trustStore.load(null, null);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new SystemTrustSslSocketFactory(trustStore), 443));
        return new MAndroidHttpClient(registry, params);
    }

    public void close() {
        // Shutting down the connection manager releases its connection, and the client can't be
        // reused afterwards.
        getConnectionManager().shutdown();
    }
}
