/*
 * A stand-in for an Oracle server, which can't be had here. It speaks the transport packets and
 * the two-task messages that the driver in this project sends (see NetSession, PacketWriter and
 * the message classes of com.wm.dd.jdbc.oracle.net8) and runs every SQL text on an in-memory H2
 * database in Oracle mode, answering with the rows H2 computes.
 */
package stubs.net8;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1 at the port it is given (0 picks a free one) and accepts the user and
 * password it was started with. All connections share one H2 database.
 *
 * Start it with: java -cp &lt;test classes, classes and H2&gt; stubs.net8.Net8StandIn port user password
 */
public class Net8StandIn implements Closeable {

	static final AtomicInteger databases = new AtomicInteger();

	final ServerSocket server;
	final String user;
	final String password;
	final String url;
	private final Connection keepAlive;

	public Net8StandIn(int port, String user, String password) throws IOException, SQLException {
		this.user = user;
		this.password = password;
		// The user owns a schema of its name, so the dictionary's OWNER of its tables is its USER.
		String owner = "\"" + user.toUpperCase(java.util.Locale.ROOT) + "\"";
		url = "jdbc:h2:mem:net8" + databases.incrementAndGet() + ";MODE=Oracle;DB_CLOSE_DELAY=-1"
			+ ";INIT=CREATE SCHEMA IF NOT EXISTS " + owner + "\\;SET SCHEMA " + owner;
		keepAlive = DriverManager.getConnection(url, user, "");
		try (java.sql.Statement s = keepAlive.createStatement()) {
			for (String view : DICTIONARY)
				s.execute(view);
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept, "net8-stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/**
	 * The data dictionary views the driver's metadata queries read, over H2's INFORMATION_SCHEMA.
	 */
	static final String[] DICTIONARY = {
		"CREATE VIEW ALL_TABLES AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES"
			+ " WHERE TABLE_TYPE = 'BASE TABLE'",
		"CREATE VIEW ALL_TAB_COLUMNS AS SELECT TABLE_SCHEMA AS OWNER, TABLE_NAME, COLUMN_NAME, CASE DATA_TYPE"
			+ " WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR' WHEN 'NUMERIC' THEN 'NUMBER'"
			+ " WHEN 'DECFLOAT' THEN 'NUMBER' WHEN 'INTEGER' THEN 'NUMBER' WHEN 'BIGINT' THEN 'NUMBER'"
			+ " WHEN 'TIMESTAMP' THEN 'TIMESTAMP(' || DATETIME_PRECISION || ')' WHEN 'BINARY VARYING' THEN 'RAW'"
			+ " WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB' ELSE DATA_TYPE END AS DATA_TYPE,"
			+ " COALESCE(CHARACTER_MAXIMUM_LENGTH, 22) AS DATA_LENGTH, NUMERIC_PRECISION AS DATA_PRECISION,"
			+ " NUMERIC_SCALE AS DATA_SCALE, CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END AS NULLABLE,"
			+ " ORDINAL_POSITION AS COLUMN_ID, COLUMN_DEFAULT AS DATA_DEFAULT FROM INFORMATION_SCHEMA.COLUMNS"
			+ " WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'",
		"CREATE VIEW ALL_CONSTRAINTS AS SELECT CONSTRAINT_SCHEMA AS OWNER, CONSTRAINT_NAME, CASE CONSTRAINT_TYPE"
			+ " WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'C' END AS CONSTRAINT_TYPE,"
			+ " TABLE_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS",
		"CREATE VIEW ALL_CONS_COLUMNS AS SELECT CONSTRAINT_SCHEMA AS OWNER, CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME,"
			+ " ORDINAL_POSITION AS POSITION FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE",
		"CREATE VIEW ALL_TAB_PRIVS AS SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, PRIVILEGE_TYPE AS PRIVILEGE,"
			+ " IS_GRANTABLE AS GRANTABLE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES",
		"CREATE VIEW ALL_COL_PRIVS AS SELECT GRANTOR, GRANTEE, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME,"
			+ " PRIVILEGE_TYPE AS PRIVILEGE, IS_GRANTABLE AS GRANTABLE FROM INFORMATION_SCHEMA.COLUMN_PRIVILEGES" };

	public int getPort() {
		return server.getLocalPort();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread session = new Thread(new Net8Session(this, socket), "net8-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	public void close() throws IOException {
		server.close();
		try {
			keepAlive.close();
		} catch (SQLException e) {
			throw new IOException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: stubs.net8.Net8StandIn port user password");
			System.exit(2);
		}
		Net8StandIn standIn = new Net8StandIn(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Net8 stand-in listening on 127.0.0.1:" + standIn.getPort());
		Thread.currentThread().join();
	}
}
