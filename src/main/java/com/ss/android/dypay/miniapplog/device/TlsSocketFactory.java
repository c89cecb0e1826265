/*
 * Wraps another SSLSocketFactory so that each socket it builds has its enabled TLS protocol list
 * replaced according to the device's Android version. Cipher-suite queries go straight to the
 * delegate. Each createSocket overload first lets the delegate build the socket, then passes it
 * through applyProtocols before returning it. The delegate is set once in the constructor and
 * never replaced.
 */
package com.ss.android.dypay.miniapplog.device;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    public final SSLSocketFactory delegate;

    /**
     * Only SSLSocket instances are changed; any other socket from the delegate is returned as it
     * came. The same object is returned, so each createSocket can wrap the delegate call in one
     * expression.
     */
    public final Socket applyProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            // API level 29 (Q) and above gets modernProtocols, and lower levels get
            // legacyProtocols; setEnabledProtocols replaces the socket's whole enabled list with
            // the chosen array.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((SSLSocket) socket).setEnabledProtocols(modernProtocols);
            } else {
                ((SSLSocket) socket).setEnabledProtocols(legacyProtocols);
            }
        }
        return socket;
    }

    public final static String[] modernProtocols = {
            "",
            "",
            "",
            ""
    };

    public final static String[] legacyProtocols = {
            "",
            "",
            "",
    };

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layered overload wraps an already connected socket s; autoClose decides whether
        // closing the returned SSL socket also closes s.
        return applyProtocols(delegate.createSocket(s, host, port, autoClose));
    }

}
