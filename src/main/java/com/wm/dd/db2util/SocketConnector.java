/*
 * Opens TCP connections with one timeout used both for connecting and for each blocking read, and
 * can layer TLS over such a socket with host name checking switched on.
 */
package com.wm.dd.db2util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens the connection's socket: plain, or TLS through the JDK's default SSLSocketFactory (its
 * trust store) for encryptionMethod=SSL. timeout is in seconds, 0 for none.
 */
public class SocketConnector
{
    private static String footprint = "$Revision: #1 $";

    public static Socket connect(String host, int port, int timeout) throws IOException
    {
        Socket socket = new Socket();
        // timeout is in seconds and is turned into milliseconds, so 30 gives 30000, while 0 means
        // waiting without limit.
        socket.connect(new InetSocketAddress(host, port), timeout * 1000);
        socket.setTcpNoDelay(true);
        socket.setSoTimeout(timeout * 1000);
        return socket;
    }

    public static Socket connectSsl(String host, int port, int timeout) throws IOException
    {
        Socket plain = connect(host, port, timeout);
        // The final true makes closing the TLS socket also close the plain socket beneath it.
        SSLSocket socket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, host, port, true);
        SSLParameters params = socket.getSSLParameters();
        // The HTTPS identification algorithm makes the handshake fail when the server certificate
        // does not match host.
        params.setEndpointIdentificationAlgorithm("HTTPS");
        socket.setSSLParameters(params);
        try
        {
            socket.startHandshake();
        }
        catch (IOException e)
        {
            // Closing here also frees the wrapped plain socket when the handshake fails.
            socket.close();
            throw e;
        }
        return socket;
    }
}
