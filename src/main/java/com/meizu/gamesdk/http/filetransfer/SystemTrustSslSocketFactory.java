/*
 * Supplies TLS sockets to Apache HttpClient from its own TLS SSLContext, which uses the platform's
 * default key and trust managers, while the parent's hostname verifier still checks the host. The
 * layered createSocket wraps an existing socket for a host and port and verifies that host before
 * returning it. The no-argument createSocket returns an unconnected socket.
 */
package com.meizu.gamesdk.http.filetransfer;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Filename：SystemTrustSslSocketFactory.java
 */
public final class SystemTrustSslSocketFactory extends SSLSocketFactory {

    /**
     * The field initializer runs right after super(truststore). Its possible
     * NoSuchAlgorithmException is why the constructor declares that exception.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public SystemTrustSslSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // Both overrides take their sockets from sslContext, which is initialised without the
        // truststore. So that truststore does not decide what these sockets accept.
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // A host name mismatch throws an IOException here, so the caller never receives this
        // socket.
        getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        return sslSocket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // No host check happens in this method.
        return sslContext.getSocketFactory().createSocket();
    }

}
