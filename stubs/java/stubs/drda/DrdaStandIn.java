/*
 * A stand-in for a DB2 server, which can't be had here. It speaks the part of DRDA that the DB2
 * driver in this project sends (DDM code points and FD:OCA descriptors as the DRDA specification
 * gives them, framed as the driver's DssBuffer and DrdaStream write and read them) and runs the
 * SQL of each connection on an in-memory H2 database in DB2 mode.
 */
package stubs.drda;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Listens on 127.0.0.1 at the port it is given (0 picks a free one) and accepts the user and
 * password it was started with. It answers as DB2 10.5 on AIX (server class QDB2/6000, product
 * SQL10050, representation QTDSQLASC, CCSID 1208). Given a PKCS12 keystore and its password, it
 * takes TLS on every connection.
 *
 * Start it with: java -cp &lt;test classes, classes and H2&gt; stubs.drda.DrdaStandIn port user password [keystore storepass]
 */
public class DrdaStandIn implements Closeable
{
    static final AtomicInteger databases = new AtomicInteger();

    final ServerSocket server;
    final String user;
    final String password;
    final String url;
    private final SSLContext tls;
    /**
     * The sessions by the interrupt token their ACCRDBRM gave, for the interrupt requests.
     */
    final java.util.Map<Integer, DrdaSession> sessions = new java.util.concurrent.ConcurrentHashMap<Integer, DrdaSession>();
    final AtomicInteger tokens = new AtomicInteger();
    private final Connection keepAlive;

    public DrdaStandIn(int port, String user, String password, String keystore, String storePassword) throws IOException, SQLException
    {
        this.user = user;
        this.password = password;
        url = "jdbc:h2:mem:drda" + databases.incrementAndGet() + ";MODE=DB2;DB_CLOSE_DELAY=-1";
        keepAlive = DriverManager.getConnection(url);
        tls = keystore == null ? null : tls(keystore, storePassword);
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "drda-stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static SSLContext tls(String keystore, String storePassword) throws IOException
    {
        try (InputStream in = new FileInputStream(keystore))
        {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, storePassword.toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, storePassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        }
        catch (java.security.GeneralSecurityException e)
        {
            throw new IOException(e);
        }
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    /**
     * An H2 connection on the stand-in's database, for tests to look at what the sessions did.
     */
    public Connection database() throws SQLException
    {
        return DriverManager.getConnection(url);
    }

    private void accept()
    {
        while (!server.isClosed())
        {
            try
            {
                Socket socket = server.accept();
                if (tls != null)
                {
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                    secure.setUseClientMode(false);
                    socket = secure;
                }
                Thread session = new Thread(new DrdaSession(this, socket), "drda-session");
                session.setDaemon(true);
                session.start();
            }
            catch (IOException e)
            {
                // the server socket was closed, or one connection failed to start
            }
        }
    }

    public void close() throws IOException
    {
        server.close();
        try
        {
            keepAlive.close();
        }
        catch (SQLException e)
        {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws Exception
    {
        DrdaStandIn standIn = new DrdaStandIn(Integer.parseInt(args[0]), args[1], args[2], args.length > 4 ? args[3] : null, args.length > 4 ? args[4] : null);
        System.out.println("DRDA stand-in listening on 127.0.0.1:" + standIn.getPort());
        Thread.currentThread().join();
    }
}
