/*
 * A stand-in for a SequeLink server, which can't be had here. It speaks the part of SSP that the
 * client in this project sends (the layout is in com.solsario.sequelink.ssp.Ssp) and runs the work
 * of each session on an in-memory H2 database.
 */
package stubs.ssp;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1 at the port it is given (0 picks a free one) and accepts the user and
 * password it was started with, as UID/PWD or, when dbLogon is set, as DBUID/DBPWD (the logon
 * attribute 77 it announces says which). All sessions share one H2 database.
 *
 * Start it with: java -cp &lt;test classes, classes and H2&gt; stubs.ssp.SspStandIn port user password [dblogon]
 * (with dblogon it asks for the database's credentials, DBUser and DBPassword).
 */
public class SspStandIn implements Closeable
{
	static final AtomicInteger databases = new AtomicInteger();

	final ServerSocket server;
	final String user;
	final String password;
	final boolean dbLogon;
	final String url;
	private final Connection keepAlive;
	/**
	 * The XA branches not yet committed, rolled back or forgotten, by xid.
	 */
	final Map<String, SspSession.Branch> branches = new ConcurrentHashMap<String, SspSession.Branch>();

	public SspStandIn(int port, String user, String password, boolean dbLogon) throws IOException, SQLException
	{
		this.user = user;
		this.password = password;
		this.dbLogon = dbLogon;
		url = "jdbc:h2:mem:ssp" + databases.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
		keepAlive = DriverManager.getConnection(url);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "ssp-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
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
				Thread session = new Thread(new SspSession(this, socket), "ssp-session");
				session.setDaemon(true);
				session.start();
			}
			catch (IOException e)
			{
				return;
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
		if (args.length != 3 && !(args.length == 4 && args[3].equals("dblogon")))
		{
			System.err.println("usage: stubs.ssp.SspStandIn port user password [dblogon]");
			System.exit(2);
		}
		SspStandIn standIn = new SspStandIn(Integer.parseInt(args[0]), args[1], args[2], args.length == 4);
		System.out.println("SSP stand-in listening on 127.0.0.1:" + standIn.getPort());
		Thread.currentThread().join();
	}
}
