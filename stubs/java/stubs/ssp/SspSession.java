/*
 * One session of the SSP stand-in (a stand-in for a SequeLink server, which can't be had here).
 */
package stubs.ssp;

import com.solsario.sequelink.ssp.AttribList;
import com.solsario.sequelink.ssp.SlXid;
import com.solsario.sequelink.ssp.Ssp;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;

/**
 * Answers the chains of one client: each codec gets its status, its diagnostics and its reply.
 */
class SspSession implements Runnable
{
	private final SspStandIn standIn;
	private final Socket socket;
	private Connection own;
	/**
	 * The connection the statements run on: the session's own, or that of the XA branch it
	 * started and has not ended.
	 */
	private Connection database;
	private final List<SlXid> recovering = new ArrayList<SlXid>();
	/**
	 * The describe variables the client defined, by position: their kind and largest length.
	 */
	final Map<Integer, int[]> describeVariables = new HashMap<Integer, int[]>();
	private final Map<Integer, SspStatement> statements = new HashMap<Integer, SspStatement>();

	SspSession(SspStandIn standIn, Socket socket)
	{
		this.standIn = standIn;
		this.socket = socket;
	}

	public void run()
	{
		try
		{
			SspInputStream in = new SspInputStream(new BufferedInputStream(socket.getInputStream()));
			SspOutputStream out = new SspOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			if (!"SSP/1".equals(in.readSSPString()))
				return;
			AttribList attributes = new AttribList();
			attributes.addString(77, standIn.dbLogon ? "DBMSLogon(DBUID,DBPWD)" : "DBMSLogon(UID,PWD)");
			attributes.write(out);
			out.flush();
			own = DriverManager.getConnection(standIn.url);
			own.setAutoCommit(false);
			database = own;
			boolean open = true;
			while (open)
			{
				SspInputStream request = new SspInputStream(new ByteArrayInputStream(in.readSSPBinary()));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				SspOutputStream reply = new SspOutputStream(body);
				for (int n = request.readSSPInt16(); n > 0; n--)
					open &= answer(request.readSSPInt16(), request, reply, body);
				reply.flush();
				out.writeSSPBinary(body.toByteArray());
				out.flush();
			}
		}
		catch (IOException | SQLException e)
		{
			// The session ends.
		}
		finally
		{
			try
			{
				if (own != null)
					own.close();
				socket.close();
			}
			catch (IOException | SQLException e)
			{
			}
		}
	}

	private static void status(SspOutputStream reply, int opcode, int status, String sqlState, String message) throws IOException
	{
		reply.writeSSPInt16(opcode);
		reply.writeSSPFullInt32(status);
		if (message == null)
		{
			reply.writeSSPInt16(0);
			return;
		}
		reply.writeSSPInt16(1);
		reply.writeSSPFullInt32(status);
		reply.writeSSPString(sqlState);
		reply.writeSSPString(message);
	}

	/**
	 * Answers one codec; false when the session ends.
	 */
	private boolean answer(int opcode, SspInputStream request, SspOutputStream reply, ByteArrayOutputStream body) throws IOException
	{
		int[] counts = new int[0];
		try
		{
			if (opcode >= Ssp.EXECUTE)
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				statement(opcode, request, new SspOutputStream(bytes), bytes);
				status(reply, opcode, 0, null, null);
				body.write(bytes.toByteArray());
				return true;
			}
			switch (opcode)
			{
			case Ssp.LOGON:
				return logon(AttribList.read(request), reply);
			case Ssp.GETSETTINGS:
				int[][] asked = new int[request.readSSPInt16()][];
				for (int i = 0; i < asked.length; i++)
					asked[i] = new int[] { request.readSSPFullInt32(), request.readSSPInt8() };
				status(reply, opcode, 0, null, null);
				for (int[] setting : asked)
				{
					if (setting[1] == 1)
						reply.writeSSPFullInt32(intSetting(setting[0]));
					else
						reply.writeSSPString(stringSetting(setting[0]));
				}
				return true;
			case Ssp.DEFINEDESCRIBE:
				for (int n = request.readSSPInt16(); n > 0; n--)
					describeVariables.put(request.readSSPInt16(), new int[] { request.readSSPInt8(), request.readSSPFullInt32() });
				status(reply, opcode, 0, null, null);
				return true;
			case Ssp.NIMMEDIATE:
				String[] batch = new String[request.readSSPInt16()];
				for (int i = 0; i < batch.length; i++)
					batch[i] = request.readSSPString();
				try (Statement s = database.createStatement())
				{
					for (String sql : batch)
					{
						counts = java.util.Arrays.copyOf(counts, counts.length + 1);
						counts[counts.length - 1] = s.executeUpdate(sql);
					}
				}
				status(reply, opcode, 0, null, null);
				reply.writeSSPInt16(counts.length);
				for (int count : counts)
					reply.writeSSPFullInt32(count);
				return true;
			case Ssp.XA_OPEN:
			case Ssp.XA_CLOSE:
				status(reply, opcode, 0, null, null);
				reply.writeSSPFullInt32(XAResource.XA_OK);
				return true;
			case Ssp.XA_START:
			case Ssp.XA_END:
			case Ssp.XA_PREPARE:
			case Ssp.XA_COMMIT:
			case Ssp.XA_ROLLBACK:
			case Ssp.XA_FORGET:
				SlXid xid = SlXid.read(request);
				int code = xa(opcode, xid, request.readSSPFullInt32());
				status(reply, opcode, 0, null, null);
				reply.writeSSPFullInt32(code);
				return true;
			case Ssp.XA_RECOVER:
				if ((request.readSSPFullInt32() & XAResource.TMSTARTRSCAN) != 0)
				{
					recovering.clear();
					for (Branch branch : standIn.branches.values())
						if (branch.prepared)
							recovering.add(branch.xid);
				}
				int wanted = Math.min(request.readSSPInt16(), recovering.size());
				status(reply, opcode, 0, null, null);
				reply.writeSSPFullInt32(XAResource.XA_OK);
				reply.writeSSPInt16(wanted);
				for (int i = 0; i < wanted; i++)
					recovering.remove(0).write(reply);
				return true;
			case Ssp.COMMIT:
				local();
				database.commit();
				status(reply, opcode, 0, null, null);
				return true;
			case Ssp.ROLLBACK:
				local();
				database.rollback();
				status(reply, opcode, 0, null, null);
				return true;
			case Ssp.LOGOFF:
				database.rollback();
				status(reply, opcode, 0, null, null);
				return false;
			default:
				status(reply, opcode, -1, "HY000", "Request " + opcode + " is not served.");
				return true;
			}
		}
		catch (SQLException e)
		{
			status(reply, opcode, -1, e.getSQLState(), e.getMessage());
			if (opcode == Ssp.NIMMEDIATE)
			{
				// The counts of the statements that ran before the one that failed.
				reply.writeSSPInt16(Math.max(counts.length - 1, 0));
				for (int i = 0; i < counts.length - 1; i++)
					reply.writeSSPFullInt32(counts[i]);
			}
			return true;
		}
	}

	/**
	 * A request of a statement, which starts with the statement's id; its reply goes to out.
	 */
	private void statement(int opcode, SspInputStream request, SspOutputStream out, ByteArrayOutputStream bytes) throws IOException, SQLException
	{
		Integer id = request.readSSPFullInt32();
		SspStatement statement = statements.computeIfAbsent(id, k -> new SspStatement());
		switch (opcode)
		{
		case Ssp.EXECUTE:
			int rsn = request.readSSPInt16();
			String sql = request.readSSPString();
			statement.execute(database, rsn, sql, request, out);
			break;
		case Ssp.DEFINE:
			statement.define(request);
			break;
		case Ssp.FREEDEFINE:
			statement.freeDefine();
			break;
		case Ssp.FETCH:
			statement.fetch(request.readSSPInt16(), out, bytes);
			break;
		case Ssp.GETPARTIAL:
			statement.partial(request.readSSPInt16(), request.readSSPFullInt32(), out);
			break;
		case Ssp.CLOSE:
			statements.remove(id).close();
			break;
		default:
			throw new SQLException("Request " + opcode + " is not served.", "HY000");
		}
		out.flush();
	}

	/**
	 * An XA branch: an H2 connection of its own, on which the statements of the session that
	 * started it run until it ends; it is prepared with PREPARE COMMIT and then committed or rolled
	 * back, from any session.
	 */
	static class Branch
	{
		final SlXid xid;
		final Connection connection;
		boolean prepared;

		Branch(SlXid xid, Connection connection)
		{
			this.xid = xid;
			this.connection = connection;
		}
	}

	static String key(SlXid xid)
	{
		return Integer.toHexString(xid.getFormatId()) + "_" + new BigInteger(1, xid.getGlobalTransactionId()).toString(16) + "_"
			+ new BigInteger(1, xid.getBranchQualifier()).toString(16);
	}

	/**
	 * A local commit or rollback is refused while an XA branch is started.
	 */
	private void local() throws SQLException
	{
		if (database != own)
			throw new SQLException("A local commit or rollback is not allowed in an XA branch.", "25000");
	}

	/**
	 * Runs an XA call on a branch; answers its XA return code.
	 */
	private int xa(int opcode, SlXid xid, int flags) throws SQLException
	{
		String key = key(xid);
		Branch branch = standIn.branches.get(key);
		if (opcode == Ssp.XA_START && (flags & (XAResource.TMJOIN | XAResource.TMRESUME)) == 0)
		{
			if (branch != null)
				return XAException.XAER_DUPID;
			branch = new Branch(xid, DriverManager.getConnection(standIn.url));
			branch.connection.setAutoCommit(false);
			standIn.branches.put(key, branch);
		}
		if (branch == null)
			return XAException.XAER_NOTA;
		switch (opcode)
		{
		case Ssp.XA_START:
			database = branch.connection;
			return XAResource.XA_OK;
		case Ssp.XA_END:
			database = own;
			return XAResource.XA_OK;
		case Ssp.XA_PREPARE:
			try (Statement s = branch.connection.createStatement())
			{
				s.execute("PREPARE COMMIT XA_" + key);
			}
			branch.prepared = true;
			return XAResource.XA_OK;
		case Ssp.XA_COMMIT:
			if (branch.prepared == ((flags & XAResource.TMONEPHASE) != 0))
				return XAException.XAER_PROTO;
			branch.connection.commit();
			break;
		case Ssp.XA_ROLLBACK:
			branch.connection.rollback();
			break;
		default:
			break;
		}
		standIn.branches.remove(key);
		branch.connection.close();
		return XAResource.XA_OK;
	}

	/**
	 * The client's credentials are 3000 and 3001 (UID, PWD) or 3005 and 3006 (DBUID, DBPWD), as
	 * the stand-in announced.
	 */
	private boolean logon(AttribList attributes, SspOutputStream reply) throws IOException
	{
		int userId = standIn.dbLogon ? 3005 : 3000;
		if (attributes.checkPair(userId, standIn.user) && attributes.checkPair(userId + 1, standIn.password))
		{
			status(reply, Ssp.LOGON, 0, null, null);
			return true;
		}
		status(reply, Ssp.LOGON, -1, "28000", "Logon failed: the user or the password is wrong.");
		return false;
	}

	/**
	 * The integer settings: the lengths of names (11144, 11146, 11148, 11149) as H2 takes them,
	 * the default isolation (11167, read committed) and the isolations offered (11168, all four),
	 * identifiers stored in upper case (11132), transactions of DDL and DML (11166) and the
	 * catalog functions served (11030, one bit each for 101 to 117); others 0.
	 */
	private int intSetting(int pid)
	{
		switch (pid)
		{
		case 11144:
		case 11146:
		case 11148:
		case 11149:
			return 256;
		case 11167:
			return Connection.TRANSACTION_READ_COMMITTED;
		case 11168:
			return 15;
		case 11132:
			return 1;
		case 11166:
			return 2;
		case 11030:
			return 0x1FFFF;
		default:
			return 0;
		}
	}

	/**
	 * The string settings: the product's name (11129) and version (11130), the user (11169) and the
	 * identifier quote (11133) as H2 gives them; others empty.
	 */
	private String stringSetting(int pid) throws SQLException
	{
		switch (pid)
		{
		case 11129:
			return database.getMetaData().getDatabaseProductName();
		case 11130:
			return database.getMetaData().getDatabaseProductVersion();
		case 11169:
			return database.getMetaData().getUserName();
		case 11133:
			return database.getMetaData().getIdentifierQuoteString();
		default:
			return "";
		}
	}
}
