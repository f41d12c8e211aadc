/*
 * One session of the SSP stand-in (a stand-in for a SequeLink server, which can't be had here).
 */
package stubs.ssp;

import com.solsario.sequelink.ssp.AttribList;
import com.solsario.sequelink.ssp.Ssp;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers the chains of one client: each codec gets its status, its diagnostics and its reply.
 */
class SspSession implements Runnable
{
	private final SspStandIn standIn;
	private final Socket socket;
	private Connection database;
	/**
	 * The describe variables the client defined, by position: their kind and largest length.
	 */
	final Map<Integer, int[]> describeVariables = new HashMap<Integer, int[]>();

	SspSession(SspStandIn standIn, Socket socket)
	{
		this.standIn = standIn;
		this.socket = socket;
	}

	public void run()
	{
		try
		{
			SspInputStream in = new SspInputStream(socket.getInputStream());
			SspOutputStream out = new SspOutputStream(socket.getOutputStream());
			if (!"SSP/1".equals(in.readSSPString()))
				return;
			AttribList attributes = new AttribList();
			attributes.addString(77, standIn.dbLogon ? "DBMSLogon(DBUID,DBPWD)" : "DBMSLogon(UID,PWD)");
			attributes.write(out);
			out.flush();
			database = DriverManager.getConnection(standIn.url);
			database.setAutoCommit(false);
			boolean open = true;
			while (open)
			{
				SspInputStream request = new SspInputStream(new ByteArrayInputStream(in.readSSPBinary()));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				SspOutputStream reply = new SspOutputStream(body);
				for (int n = request.readSSPInt16(); n > 0; n--)
					open &= answer(request.readSSPInt16(), request, reply);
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
				if (database != null)
					database.close();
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
	private boolean answer(int opcode, SspInputStream request, SspOutputStream reply) throws IOException
	{
		try
		{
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
				int[] counts = new int[request.readSSPInt16()];
				try (Statement s = database.createStatement())
				{
					for (int i = 0; i < counts.length; i++)
						counts[i] = s.executeUpdate(request.readSSPString());
				}
				status(reply, opcode, 0, null, null);
				reply.writeSSPInt16(counts.length);
				for (int count : counts)
					reply.writeSSPFullInt32(count);
				return true;
			case Ssp.COMMIT:
				database.commit();
				status(reply, opcode, 0, null, null);
				return true;
			case Ssp.ROLLBACK:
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
			return true;
		}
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
	 * the default isolation (11167, read committed) and the catalog support (11030); others 0.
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
		case 11030:
			return 1;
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
