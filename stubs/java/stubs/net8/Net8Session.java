/*
 * One connection to the Net8 stand-in (a stand-in for an Oracle server, which can't be had here).
 */
package stubs.net8;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketWriter;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;
import com.wm.jdbc.oracle.NumberValue;
import com.wm.jdbc.oracle.OracleImplConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the requests of one driver connection: the transport connect, the protocol version,
 * the log-on and the calls that follow it, each reply in the messages the driver reads.
 */
class Net8Session implements Runnable {

	static final int PROTOCOL_VERSION = 6;
	static final Pattern FUNCTION = Pattern.compile("BEGIN \\? := (.*); END;", Pattern.DOTALL);
	static final Pattern PROCEDURE = Pattern.compile("BEGIN (.*); END;", Pattern.DOTALL);
	static final int RELEASE = 1201000100;

	private final Net8StandIn standIn;
	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private final CharsetConverter utf8 = new CharsetConverter("UTF-8");
	private final CharsetConverter utf16 = new CharsetConverter("UTF-16BE");
	private Connection database;
	private final Map<Short, OpenCursor> cursors = new HashMap<Short, OpenCursor>();
	private short nextCursor = 1;
	/**
	 * The LOBs sent by locator, by the id the locator carries: the UTF-16BE characters of a CLOB,
	 * the bytes of a BLOB.
	 */
	private final Map<Long, byte[]> lobs = new HashMap<Long, byte[]>();
	private final Map<Long, Boolean> characterLobs = new HashMap<Long, Boolean>();
	private long nextLob = 1;
	static final int INLINE_LIMIT = 1000;
	/**
	 * Where the reply being built starts a new packet: an object value starts a segment of its
	 * own and its image another.
	 */
	private final List<Integer> breaks = new ArrayList<Integer>();
	/**
	 * The XA branches of the session by their xid: true once prepared. The branch's work is the
	 * H2 transaction of the session.
	 */
	private final Map<String, Boolean> branches = new HashMap<String, Boolean>();

	/**
	 * A query whose rows are not all sent yet; rs stands on the next row to send when hasRow.
	 */
	static final class OpenCursor {
		Statement statement;
		ResultSet rs;
		int[] types;
		boolean hasRow;
	}

	Net8Session(Net8StandIn standIn, Socket socket) throws IOException {
		this.standIn = standIn;
		this.socket = socket;
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	public void run() {
		try {
			byte[] connect = readPacket();
			if (connect == null || packetType != 1)
				return;
			writePacket(2, new byte[] { 1, 0x3A, 0x20, 0 });
			database = DriverManager.getConnection(standIn.url, standIn.user, "");
			database.setAutoCommit(false);
			for (byte[] request = readMessage(); request != null; request = readMessage()) {
				if (!answer(request))
					break;
			}
		} catch (IOException | SQLException | NetException e) {
			// The connection ends.
		} finally {
			try {
				if (database != null)
					database.close();
				socket.close();
			} catch (IOException | SQLException e) {
			}
		}
	}

	private int packetType;

	private byte[] readPacket() throws IOException {
		int length;
		try {
			length = in.readUnsignedShort();
		} catch (IOException e) {
			return null;
		}
		in.readUnsignedShort();
		packetType = in.readUnsignedByte();
		in.readUnsignedByte();
		in.readUnsignedShort();
		byte[] payload = new byte[length - 8];
		in.readFully(payload);
		return payload;
	}

	/**
	 * The bytes of the next request, from its DATA packets; null when the driver hung up.
	 */
	private byte[] readMessage() throws IOException {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		while (true) {
			byte[] payload = readPacket();
			if (payload == null)
				return null;
			if (packetType != 6)
				continue;
			message.write(payload, 2, payload.length - 2);
			if ((payload[1] & 0x40) != 0)
				return message.toByteArray();
		}
	}

	private void writePacket(int type, byte[] payload) throws IOException {
		out.writeShort(payload.length + 8);
		out.writeShort(0);
		out.write(type);
		out.write(0);
		out.writeShort(0);
		out.write(payload);
	}

	private void send(PacketWriter reply) throws IOException {
		byte[] bytes = reply.toByteArray();
		int offset = 0;
		do {
			int n = Math.min(8000, bytes.length - offset);
			for (int at : breaks) {
				if (at > offset && at < offset + n)
					n = at - offset;
			}
			byte[] payload = new byte[n + 2];
			if (offset + n == bytes.length)
				payload[1] = 0x40;
			System.arraycopy(bytes, offset, payload, 2, n);
			writePacket(6, payload);
			offset += n;
		} while (offset < bytes.length);
		out.flush();
		breaks.clear();
	}

	/**
	 * Answers one request; false when the session ends.
	 */
	private boolean answer(byte[] request) throws IOException, NetException, SQLException {
		PacketReader r = new PacketReader(new ByteArrayInputStream(request), utf8, utf16);
		PacketWriter w = new PacketWriter(utf8);
		int type = r.readUnsignedByte();
		int function = r.readUnsignedByte();
		if (type == 1) {
			w.writeByte((byte) 1);
			w.writeByte((byte) PROTOCOL_VERSION);
			w.writeByte((byte) 0);
			w.writeRaw("Net8 stand-in\0".getBytes(StandardCharsets.US_ASCII));
			w.writeShort((short) 873);
			w.writeByte((byte) 0);
			w.writeShort((short) 0);
			w.writeShort((short) 0);
			w.writeByte((byte) 0);
			w.writeByte((byte) 0);
			send(w);
			return true;
		}
		boolean goOn = true;
		try {
			switch (function) {
			case 67:
			case 2:
				w.writeByte((byte) 8);
				w.writeShort((short) 0);
				status(w, 0, 0, null);
				break;
			case 118:
				String user = new String(r.readByteChunk(), StandardCharsets.UTF_8);
				String password = new String(r.readByteChunk(), StandardCharsets.UTF_8);
				if (user.equals(standIn.user) && password.equals(standIn.password))
					status(w, 0, 0, null);
				else {
					status(w, 1017, 0, "ORA-01017: invalid username/password; logon denied");
					goOn = false;
				}
				break;
			case 59:
				byte[] banner = "Net8 stand-in over H2".getBytes(StandardCharsets.UTF_8);
				w.writeByte((byte) 8);
				w.writeShort((short) banner.length);
				w.writeRaw(banner);
				w.writeInt(RELEASE);
				status(w, 0, 0, null);
				break;
			case 98:
				describe(r, w);
				break;
			case 94:
				execute(r, w);
				break;
			case 5:
				short cursor = r.readShort();
				fetch(cursor, r.readInt(), w);
				break;
			case 96:
				lobOperation(r, w);
				break;
			case 103:
			case 104:
				xa(function, r, w);
				break;
			case 20:
				close(r.readShort());
				status(w, 0, 0, null);
				break;
			case 14:
				database.commit();
				status(w, 0, 0, null);
				break;
			case 15:
				database.rollback();
				status(w, 0, 0, null);
				break;
			case 9:
				status(w, 0, 0, null);
				goOn = false;
				break;
			default:
				// 107 (the client version), 147 (ping) and others only want a status.
				status(w, 0, 0, null);
			}
		} catch (SQLException e) {
			w.reset();
			status(w, oracleCode(e), 0, e.getMessage());
		}
		send(w);
		return goOn;
	}

	/**
	 * The status record of a call: its error code (0, 1403 at the end of rows) and the cursor.
	 */
	private void status(PacketWriter w, int errorCode, int cursor, String message) {
		w.writeByte((byte) 4);
		w.writeShort((short) 0);
		w.writeInt(0);
		w.writeInt(errorCode);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeShort((short) cursor);
		w.writeShort((short) 0);
		w.writeByte((byte) 0);
		w.writeByte((byte) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeByte((byte) 0);
		w.writeByte((byte) 0);
		w.writeLong(0);
		w.writeLength(0);
		w.writeByte((byte) 0);
		w.writeLong(0);
		w.writeLength(0);
		w.writeInt(0);
		w.writeByte((byte) 0);
		w.writeByte((byte) 0);
		w.writeShort((short) 0);
		w.writeInt(0);
		w.writeInt(0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeBytes(new byte[0], 0, 0);
		if (errorCode != 0)
			w.writeString(message == null ? "ORA-01403: no data found" : message);
	}

	static int oracleCode(SQLException e) {
		switch (e.getErrorCode()) {
		case 42102:
		case 42104:
			return 942;
		case 42122:
			return 904;
		case 42101:
			return 955;
		case 23505:
			return 1;
		case 23502:
			return 1400;
		case 22018:
			return 1722;
		case 42000:
		case 42001:
			return 900;
		default:
			return 20000;
		}
	}

	/**
	 * The server type a column of H2's is sent as.
	 */
	int oracleType(ResultSetMetaData md, int column) throws SQLException {
		if (typeName(md, column) != null)
			return 109;
		switch (md.getColumnType(column)) {
		case Types.CHAR:
			return 96;
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NVARCHAR:
		case Types.NCHAR:
			return 1;
		case Types.CLOB:
		case Types.NCLOB:
			return 112;
		case Types.BLOB:
			return 113;
		case Types.DATE:
			return 12;
		case Types.TIMESTAMP:
			return md.getScale(column) == 0 ? 12 : 180;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return 23;
		default:
			return 2;
		}
	}

	/**
	 * The name the driver describes an object column's type by: XMLTYPE for a column of the domain
	 * XMLTYPE, H2's name of a ROW or ARRAY type; null for other columns.
	 */
	String typeName(ResultSetMetaData md, int column) throws SQLException {
		String name = md.getColumnTypeName(column);
		if (name.startsWith("ROW(") || name.endsWith(" ARRAY"))
			return name;
		if (md.getColumnType(column) != Types.CLOB || md.getTableName(column).isEmpty())
			return null;
		try (PreparedStatement domain = database.prepareStatement(
				"SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND COLUMN_NAME = ?")) {
			domain.setString(1, md.getTableName(column));
			domain.setString(2, md.getColumnName(column));
			try (ResultSet rs = domain.executeQuery()) {
				return rs.next() && "XMLTYPE".equals(rs.getString(1)) ? "XMLTYPE" : null;
			}
		}
	}

	/**
	 * The attributes of a type named as typeName names it: XMLTYPE has none, a collection one
	 * element COLUMN_VALUE.
	 */
	private String attributesQuery(String type) {
		if (type.endsWith(" ARRAY"))
			return "SELECT CAST(NULL AS " + type.substring(0, type.length() - 6) + ") AS COLUMN_VALUE";
		StringBuilder query = new StringBuilder("SELECT ");
		String fields = type.substring(4, type.length() - 1);
		int depth = 0, start = 0;
		for (int i = 0; i <= fields.length(); i++) {
			char ch = i < fields.length() ? fields.charAt(i) : ',';
			if (ch == '(')
				depth++;
			else if (ch == ')')
				depth--;
			else if (ch == ',' && depth == 0) {
				String field = fields.substring(start, i).trim();
				int space = field.indexOf(' ', field.startsWith("\"") ? field.indexOf('"', 1) : 0);
				if (start > 0)
					query.append(", ");
				query.append("CAST(NULL AS ").append(field.substring(space + 1)).append(") AS ").append(field, 0, space);
				start = i + 1;
			}
		}
		return query.toString();
	}

	/**
	 * The columns of a statement (function 98), each in the layout ColumnDescribeMessage.readRow
	 * reads; none for a statement without rows.
	 */
	private void describe(PacketReader r, PacketWriter w) throws NetException, SQLException {
		r.readByte();
		r.readShort();
		r.readByte();
		r.readInt();
		r.readInt();
		r.readByte();
		r.readByte();
		String sql = new String(r.readByteChunk(), StandardCharsets.UTF_8);
		if (sql.equals("XMLTYPE")) {
			w.writeByte((byte) 8);
			w.writeShort((short) 0);
			status(w, 0, 0, null);
			return;
		}
		if (sql.startsWith("ROW(") || sql.endsWith(" ARRAY"))
			sql = attributesQuery(sql);
		ResultSetMetaData md;
		try (PreparedStatement ps = database.prepareStatement(sql)) {
			md = ps.getMetaData();
			int count = md == null ? 0 : md.getColumnCount();
			w.writeByte((byte) 8);
			w.writeShort((short) count);
			for (int i = 1; i <= count; i++)
				describeColumn(md, i, w);
		}
		status(w, 0, 0, null);
	}

	private void describeColumn(ResultSetMetaData md, int i, PacketWriter w) throws SQLException {
		int type = oracleType(md, i);
		int maxLength;
		switch (type) {
		case 2:
			maxLength = 22;
			break;
		case 12:
			maxLength = 7;
			break;
		case 180:
			maxLength = 11;
			break;
		default:
			maxLength = (int) Math.min(4L * Math.max(md.getPrecision(i), 1), 32767);
		}
		w.writeByte((byte) type);
		w.writeByte((byte) 0);
		w.writeByte((byte) Math.min(md.getPrecision(i), 127));
		if (type == 2 || type == 180)
			w.writeShort((short) md.getScale(i));
		else
			w.writeByte((byte) md.getScale(i));
		w.writeInt(maxLength);
		w.writeInt(0);
		w.writeInt(0);
		w.writeBytes(new byte[0], 0, 0);
		w.writeShort((short) 0);
		w.writeShort((short) 873);
		w.writeByte((byte) 1);
		w.writeInt(type == 1 || type == 96 ? maxLength : 0);
		w.writeByte((byte) (md.isNullable(i) == ResultSetMetaData.columnNoNulls ? 0 : 1));
		w.writeByte((byte) 0);
		w.writeString(md.getColumnLabel(i));
		w.writeBytes(new byte[0], 0, 0);
		String typeName = type == 109 ? typeName(md, i) : null;
		if (typeName == null)
			w.writeBytes(new byte[0], 0, 0);
		else
			w.writeString(typeName);
		w.writeInt(0);
		w.writeInt(0);
	}

	/**
	 * Runs a statement (function 94) with its binds: a query opens a cursor and sends its first
	 * rows, a block "BEGIN ? := f(...); END;" sends the value of f as its out bind, any other
	 * statement answers with the rows it changed and the end of data.
	 */
	private void execute(PacketReader r, PacketWriter w) throws NetException, SQLException, IOException {
		int flags = r.readInt();
		r.readShort();
		String sql = new String(r.readByteChunk(), StandardCharsets.UTF_8);
		int fetchSize = r.readInt();
		r.readInt();
		r.readByte();
		for (int i = r.readCount(); i > 0; i--)
			r.readNumber();
		int[] bindTypes = new int[r.readCount()];
		boolean[] out = new boolean[bindTypes.length];
		for (int i = 0; i < bindTypes.length; i++) {
			bindTypes[i] = r.readCount();
			r.readNumber();
			out[i] = r.readByte() == 0x10;
		}
		List<Object> in = new ArrayList<Object>();
		if (bindTypes.length > 0) {
			r.readByte();
			for (int i = 0; i < bindTypes.length; i++) {
				if (bindTypes[i] == 112 || bindTypes[i] == 113)
					r.readLong();
				Object value = bindValue(bindTypes[i], r.readByteChunk());
				if (!out[i])
					in.add(value);
			}
		}
		Matcher call = FUNCTION.matcher(sql);
		if (call.matches() && out.length > 0 && out[0]) {
			callFunction(call.group(1), in, bindTypes, w);
			if ((flags & 0x100) != 0)
				database.commit();
			return;
		}
		call = PROCEDURE.matcher(sql);
		if (call.matches())
			sql = "CALL " + call.group(1);
		PreparedStatement statement = database.prepareStatement(sql);
		for (int i = 0; i < in.size(); i++)
			statement.setObject(i + 1, in.get(i));
		if (statement.execute()) {
			OpenCursor cursor = new OpenCursor();
			cursor.statement = statement;
			cursor.rs = statement.getResultSet();
			ResultSetMetaData md = cursor.rs.getMetaData();
			cursor.types = new int[md.getColumnCount()];
			for (int i = 0; i < cursor.types.length; i++)
				cursor.types[i] = oracleType(md, i + 1);
			cursor.hasRow = cursor.rs.next();
			short id = nextCursor++;
			cursors.put(id, cursor);
			w.writeByte((byte) 8);
			w.writeShort(id);
			w.writeLength(0);
			fetch(id, fetchSize, w);
		} else {
			long count = Math.max(statement.getUpdateCount(), 0);
			statement.close();
			w.writeByte((byte) 8);
			w.writeShort((short) 0);
			w.writeLength(count);
			status(w, 1403, 0, null);
		}
		if ((flags & 0x100) != 0)
			database.commit();
	}

	/**
	 * Sends up to count rows of a cursor: a row header, one message 7 per row and the status,
	 * 1403 once the rows are all sent.
	 */
	private void fetch(short id, int count, PacketWriter w) throws SQLException {
		OpenCursor cursor = cursors.get(id);
		if (cursor == null || !cursor.hasRow) {
			close(id);
			status(w, 1403, id, null);
			return;
		}
		w.writeByte((byte) 6);
		w.writeByte((byte) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		w.writeShort((short) 0);
		for (int sent = 0; cursor.hasRow && sent < Math.max(count, 1); sent++) {
			w.writeByte((byte) 7);
			for (int i = 0; i < cursor.types.length; i++)
				value(cursor.rs, i + 1, cursor.types[i], w);
			cursor.hasRow = cursor.rs.next();
		}
		if (cursor.hasRow)
			status(w, 0, id, null);
		else {
			close(id);
			status(w, 1403, id, null);
		}
	}

	/**
	 * A bind's value from the bytes the driver sent; no bytes is null.
	 */
	static byte[] string(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_16BE);
	}

	/**
	 * A locator the driver's LobLocator reads as valid: byte 4 0x80, byte 6 0x80 for a CLOB (its
	 * characters in UTF-16BE), the id of the LOB in bytes 10 to 17.
	 */
	private byte[] locator(int type, byte[] content) {
		long id = nextLob++;
		lobs.put(id, content);
		characterLobs.put(id, type == 112);
		byte[] locator = new byte[36];
		locator[4] = (byte) 0x80;
		locator[6] = (byte) (type == 112 ? 0x80 : 0);
		for (int i = 0; i < 8; i++)
			locator[10 + i] = (byte) (id >> (8 * (7 - i)));
		return locator;
	}

	/**
	 * A LOB operation (function 96) in the layout ExecuteRequest writes: 1 answers the length, 2
	 * reads amount from offset, 273 frees.
	 */
	private void lobOperation(PacketReader r, PacketWriter w) throws NetException {
		r.readByte();
		r.readInt();
		r.readByte();
		int amount = r.readInt();
		r.readByte();
		r.readByte();
		r.readByte();
		r.readByte();
		r.readByte();
		int operation = r.readInt();
		r.readByte();
		r.readInt();
		long offset = r.readLong();
		r.readInt();
		r.readByte();
		r.skipRaw(6);
		byte[] locator = r.readByteChunk();
		long id = 0;
		for (int i = 0; i < 8; i++)
			id = (id << 8) | (locator[10 + i] & 0xFF);
		byte[] content = lobs.get(id);
		int unit = Boolean.TRUE.equals(characterLobs.get(id)) ? 2 : 1;
		if (content == null) {
			status(w, 22922, 0, "ORA-22922: nonexistent LOB value");
			return;
		}
		w.writeByte((byte) 8);
		w.writeRaw(locator);
		if (operation == 2) {
			int from = (int) Math.min((offset - 1) * unit, content.length);
			int to = (int) Math.min(from + (long) amount * unit, content.length);
			w.writeLong((to - from) / unit);
			w.writeByte((byte) 14);
			w.writeBytes(java.util.Arrays.copyOfRange(content, from, to), 0, to - from);
		} else {
			w.writeLong(content.length / unit);
			if (operation == 273)
				lobs.remove(id);
		}
		status(w, 0, 0, null);
	}

	/**
	 * An XA call: start (function 103) opens a branch and gives its name back as the context; end,
	 * prepare, commit, rollback and forget (104, operations 1 to 5) act on it. An unknown branch
	 * is XAER_NOTA (-4).
	 */
	private void xa(int function, PacketReader r, PacketWriter w) throws NetException, SQLException {
		int operation = r.readShort();
		r.readByte();
		int dataLength = r.readInt();
		r.readInt();
		int gtridLength = r.readInt();
		int bqualLength = r.readInt();
		r.readByte();
		r.readInt();
		int flags = function == 103 ? r.readInt() : 0;
		r.readInt();
		if (function == 104)
			flags = r.readInt();
		r.readByte();
		if (function == 103) {
			r.readByte();
			r.readByte();
			r.readByte();
			r.readInt();
			r.readByte();
			r.readInt();
			if (operation != 1)
				r.readByteChunk();
		} else {
			if (operation != 5 && dataLength > 0)
				r.readByteChunk();
			r.readInt();
		}
		String name = "XA_" + hex(r.readByteChunk()) + "_" + hex(r.readByteChunk());
		int code = 0;
		if (function == 103) {
			branches.put(name, false);
			byte[] context = name.getBytes(StandardCharsets.US_ASCII);
			w.writeByte((byte) 8);
			w.writeInt(code);
			w.writeInt(context.length);
			w.writeRaw(context);
		} else {
			Boolean prepared = branches.get(name);
			if (prepared == null)
				code = -4;
			else if (operation == 2) {
				try (Statement s = database.createStatement()) {
					s.execute("PREPARE COMMIT " + name);
				}
				branches.put(name, true);
			} else if (operation == 3) {
				database.commit();
				branches.remove(name);
			} else if (operation == 4) {
				database.rollback();
				branches.remove(name);
			} else if (operation == 5)
				branches.remove(name);
			w.writeByte((byte) 8);
			w.writeInt(code);
		}
		status(w, 0, 0, null);
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02X", b & 0xFF));
		return s.toString();
	}

	static Object bindValue(int type, byte[] bytes) {
		if (bytes.length == 0)
			return null;
		switch (type) {
		case 2:
		case 6:
			return NumberValue.toBigDecimal(bytes, bytes.length);
		case 12:
		case 180:
			int nanos = bytes.length < 11 ? 0 : ((bytes[7] & 0xFF) << 24) | ((bytes[8] & 0xFF) << 16) | ((bytes[9] & 0xFF) << 8) | (bytes[10] & 0xFF);
			return Timestamp.valueOf(LocalDateTime.of(((bytes[0] & 0xFF) - 100) * 100 + (bytes[1] & 0xFF) - 100, bytes[2], bytes[3],
				bytes[4] - 1, bytes[5] - 1, bytes[6] - 1, nanos));
		case 23:
		case 113:
			return bytes;
		case 112:
			return new String(bytes, StandardCharsets.UTF_16BE);
		default:
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Runs the H2 function of a call and answers with the statuses of the binds (message 11) and
	 * the value of the out bind (message 7).
	 */
	private void callFunction(String expression, List<Object> in, int[] bindTypes, PacketWriter w) throws SQLException {
		try (PreparedStatement query = database.prepareStatement("SELECT " + expression + " FROM DUAL")) {
			for (int i = 0; i < in.size(); i++)
				query.setObject(i + 1, in.get(i));
			try (ResultSet rs = query.executeQuery()) {
				rs.next();
				w.writeByte((byte) 8);
				w.writeShort((short) 0);
				w.writeLength(1);
				w.writeByte((byte) 11);
				w.writeByte((byte) 0);
				w.writeShort((short) bindTypes.length);
				w.writeShort((short) 0);
				for (int i = 0; i < 4; i++)
					w.writeShort((short) 0);
				for (int i = 0; i < bindTypes.length; i++)
					w.writeByte((byte) 0);
				w.writeByte((byte) 7);
				value(rs, 1, bindTypes[0] == 6 ? 2 : bindTypes[0], w);
				status(w, 0, 0, null);
			}
		}
	}

	private void close(short id) throws SQLException {
		OpenCursor cursor = cursors.remove(id);
		if (cursor != null)
			cursor.statement.close();
	}

	/**
	 * A value in the layout the driver's value of the type reads; a null is the length 0.
	 */
	private void value(ResultSet rs, int column, int type, PacketWriter w) throws SQLException {
		byte[] bytes;
		switch (type) {
		case 2:
			java.math.BigDecimal number = rs.getBigDecimal(column);
			bytes = number == null ? null : NumberValue.toBytes(number);
			break;
		case 12:
		case 180:
			Timestamp t = rs.getTimestamp(column);
			bytes = t == null ? null : OracleImplConnection.dateBytes(t.toLocalDateTime(), type == 180);
			break;
		case 23:
			bytes = rs.getBytes(column);
			break;
		case 109:
			byte[] image = image(rs, column);
			breaks.add(w.toByteArray().length);
			w.writeRaw(new byte[4]);
			w.writeLength(image == null ? 0 : image.length + 1);
			breaks.add(w.toByteArray().length);
			if (image != null)
				w.writeBytes(image, 0, image.length);
			return;
		case 112:
		case 113:
			bytes = type == 112 ? string(rs.getString(column)) : rs.getBytes(column);
			if (bytes == null) {
				w.writeByte((byte) 0);
				w.writeByte((byte) 0);
				return;
			}
			byte[] locator = locator(type, bytes);
			w.writeBytes(locator, 0, locator.length);
			if (bytes.length > 0 && bytes.length <= INLINE_LIMIT)
				w.writeBytes(bytes, 0, bytes.length);
			else
				w.writeByte((byte) 0);
			return;
		default:
			String s = rs.getString(column);
			bytes = s == null ? null : s.getBytes(StandardCharsets.UTF_8);
		}
		if (bytes == null || bytes.length == 0)
			w.writeByte((byte) 0);
		else
			w.writeBytes(bytes, 0, bytes.length);
	}

	/**
	 * The image of an object value as the driver's XmlClobValue decodes it (after the byte it
	 * puts first): an XMLTYPE's text, an object's attributes or a collection's elements, each a
	 * length and its bytes.
	 */
	private byte[] image(ResultSet rs, int column) throws SQLException {
		ResultSetMetaData md = rs.getMetaData();
		String name = typeName(md, column);
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		if (name.equals("XMLTYPE")) {
			String text = rs.getString(column);
			if (text == null)
				return null;
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			int n = bytes.length + 12;
			image.write(new byte[] { 0, 0, (byte) 0xFE, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n, 0, 0, 2, 0, 0 }, 0, 12);
			image.write(bytes, 0, bytes.length);
		} else if (name.startsWith("ROW(")) {
			ResultSet row = (ResultSet) rs.getObject(column);
			if (row == null || !row.next())
				return null;
			image.write(new byte[] { 0, 0, 0 }, 0, 3);
			for (int i = 1; i <= row.getMetaData().getColumnCount(); i++)
				element(image, row.getObject(i));
		} else {
			java.sql.Array array = rs.getArray(column);
			if (array == null)
				return null;
			Object[] elements = (Object[]) array.getArray();
			image.write(new byte[] { 0, 0, 0, 0, 0 }, 0, 5);
			length(image, elements.length);
			for (Object element : elements)
				element(image, element);
		}
		return image.toByteArray();
	}

	private static void element(ByteArrayOutputStream image, Object value) {
		if (value == null) {
			image.write(0xFF);
			return;
		}
		byte[] bytes;
		if (value instanceof Number)
			bytes = NumberValue.toBytes(new java.math.BigDecimal(value.toString()));
		else if (value instanceof java.util.Date)
			bytes = OracleImplConnection.dateBytes(new Timestamp(((java.util.Date) value).getTime()).toLocalDateTime(), false);
		else
			bytes = value.toString().getBytes(StandardCharsets.UTF_8);
		length(image, bytes.length);
		image.write(bytes, 0, bytes.length);
	}

	private static void length(ByteArrayOutputStream image, int n) {
		if (n < 0xFD) {
			image.write(n);
			return;
		}
		image.write(new byte[] { (byte) 0xFE, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n }, 0, 5);
	}

}
