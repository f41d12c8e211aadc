package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.ResultCursor;
import com.wm.dd.jdbc.oracle.StatementContext;
import com.wm.dd.jdbc.oracle.net8.BasePacket;
import com.wm.dd.jdbc.oracle.net8.ColumnDescribeMessage;
import com.wm.dd.jdbc.oracle.net8.EmptyMessage14;
import com.wm.dd.jdbc.oracle.net8.EmptyMessage147;
import com.wm.dd.jdbc.oracle.net8.EmptyMessage15;
import com.wm.dd.jdbc.oracle.net8.EmptyMessage9;
import com.wm.dd.jdbc.oracle.net8.ErrorPacket;
import com.wm.dd.jdbc.oracle.net8.ExecuteRequest;
import com.wm.dd.jdbc.oracle.net8.InitMessage;
import com.wm.dd.jdbc.oracle.net8.LoginRequest;
import com.wm.dd.jdbc.oracle.net8.Message;
import com.wm.dd.jdbc.oracle.net8.Message2;
import com.wm.dd.jdbc.oracle.net8.MessageChannel;
import com.wm.dd.jdbc.oracle.net8.NetSession;
import com.wm.dd.jdbc.oracle.net8.NewFormatRequest;
import com.wm.dd.jdbc.oracle.net8.ResultMessage;
import com.wm.dd.jdbc.oracle.net8.RowDataPacket;
import com.wm.dd.jdbc.oracle.net8.RpcPacket;
import com.wm.dd.jdbc.oracle.net8.ShortFunction;
import com.wm.dd.jdbc.oracle.net8.StatusMessage;
import com.wm.dd.jdbc.oracle.net8.TextMessage;
import com.wm.dd.jdbc.oracle.net8.VersionMessage;
import com.wm.dd.jdbc.oracle.net8.VersionPacket;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BaseCursor;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.OutParameter;
import com.wm.driver.jdbc.oraclebase.StatementImpl;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.driver.jdbc.oraclebase.ValueTypes;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.RowId;

import java.math.BigDecimal;
import java.sql.JDBCType;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The Oracle driver's session with the server; DriverSupport creates it for each connection.
 * open connects the transport, agrees the protocol (VersionPacket), sends InitMessage, logs on
 * (LoginRequest), reads the banner and release (TextMessage), gives the client version
 * (VersionMessage) and reads the session status (StatusMessage).
 */
public class OracleImplConnection extends ConnectionState implements com.wm.driver.jdbc.oraclebase.ValueFactory {
    private static String footprint = "$Revision: #1 $";

	/**
	 * The protocol version the server accepted and its release as a number (12.1.0.1 is
	 * 1201000100).
	 */
	public byte requestedProtocolVersion;
	public long serverVersion;
	public String banner;
	public int databaseCharsetId;
	public int nationalCharsetId = 2000;

	public CharsetConverter databaseConverter;
	public CharsetConverter nationalConverter;
	public AttributeTypeInfo defaultInfo;
	public AttributeTypeInfo fixedInfo;
	public AttributeTypeInfo varInfo;

	/**
	 * Shared by the values of the connection when they format themselves.
	 */
	public char[] charBuffer = new char[64];
	public Calendar dateCalendar = Calendar.getInstance();
	public Calendar workCalendar = Calendar.getInstance();
	public boolean hasFraction;
	public char[] fractionChars;

	public String xaName;
	public String xaComment;

	public NetSession session;
	public MessageChannel transport;
	public boolean useNewRowFormat = true;
	public boolean byteLengthMode = true;
	public boolean ignoreReportedCharLength;
	public int maxCharLength = 4000;
	public int clientVersion = 1;
	public int bulkLimit = -1;
	/**
	 * How the server stores CLOB characters on the oldest releases (256: UTF-16LE).
	 */
	public int charsetMode;
	public boolean cacheEnabled;
	public boolean lobPrefetch;
	/**
	 * TIMESTAMP WITH TIME ZONE columns are described as TIMESTAMP.
	 */
	public boolean timestampTzAsTimestamp;

	private final Map<String, TypeInfo> types = new HashMap<String, TypeInfo>();
	private final Map<RowId, Integer> rowIds = new HashMap<RowId, Integer>();
	private final java.util.List<Object> lobs = new java.util.ArrayList<Object>();
	private ExecuteRequest lobRequest;
	private ErrorPacket lobResponse;
	private byte[] lobBytes;

	public OracleImplConnection() {
	}

	public void open(BaseConnection connection, Properties properties) throws SQLException {
		baseConnection = connection;
		errorMessages = connection.messages;
		String host = properties.getProperty("serverName");
		String port = properties.getProperty("portNumber");
		String service = properties.getProperty("serviceName", properties.getProperty("databaseName", "XE"));
		try {
			session = new NetSession(host, Integer.parseInt(port), service, errorMessages);
		} catch (NetException e) {
			throw errorMessages.create(6001, new String[] { "Could not connect to " + host + ":" + port }, "08001", 0);
		}
		transport = new MessageChannel(session);
		transport.reader = session.newReader();
		VersionPacket version = new VersionPacket();
		transport.write(version);
		transport.flush();
		transport.resetBuffers();
		if (transport.nextMessageCode() != 1)
			handleBrokenConnection();
		transport.receive(version);
		requestedProtocolVersion = (byte) version.serverVersion;
		databaseCharsetId = version.charsetId;
		databaseConverter = new CharsetConverter(databaseCharsetId == 873 || databaseCharsetId == 871 ? "UTF-8" : "ISO-8859-1");
		nationalConverter = new CharsetConverter("UTF-16BE");
		session.setConverters(databaseConverter, nationalConverter);
		transport.reader = session.newReader();
		defaultInfo = textInfo(1, 4000);
		fixedInfo = textInfo(96, 2000);
		varInfo = textInfo(1, 4000);
		try {
			call(new InitMessage());
			call(new LoginRequest(properties.getProperty("user"), properties.getProperty("password")));
			TextMessage text = new TextMessage(false);
			call(text);
			banner = text.text;
			serverVersion = text.count & 0xFFFFFFFFL;
			call(new VersionMessage("1", "0"));
			call(new StatusMessage());
		} catch (SQLException e) {
			status = 1;
			session.close();
			throw e;
		}
	}

	private AttributeTypeInfo textInfo(int typeCode, int length) {
		AttributeTypeInfo info = new AttributeTypeInfo();
		info.typeCode = (short) typeCode;
		info.columnLength = (short) length;
		info.charset = databaseConverter;
		info.charsetForm = 1;
		info.sqlType = typeCode == 96 ? Types.CHAR : Types.VARCHAR;
		return info;
	}

	/**
	 * Sends a request and reads the reply; a server error becomes an SQLException.
	 */
	public void call(Message2 request) throws SQLException {
		ErrorPacket status = new ErrorPacket(this);
		transport.write(request);
		transport.flush();
		readReply(request, status);
		if (status.errorCode != 0 && status.errorCode != 1403)
			throw errorMessages.create(6001, new String[] { status.message }, status.getSqlState(), status.errorCode);
	}

	/**
	 * Reads the reply to request: its return parameters (message 8) into request and its status
	 * (message 4) into status.
	 */
	public void readReply(Message2 request, ErrorPacket status) throws SQLException {
		transport.resetBuffers();
		for (int code = transport.nextMessageCode(); code != -1; code = transport.nextMessageCode()) {
			BasePacket packet;
			if (code == 8)
				packet = request;
			else if (code == 4)
				packet = status;
			else if (code == 23)
				packet = new RpcPacket(this);
			else if (code == 9) {
				try {
					transport.reader.getFlags();
				} catch (NetException e) {
					handleBrokenConnection();
				}
				continue;
			} else {
				handleBrokenConnection();
				return;
			}
			transport.receive(packet);
		}
	}

	public BaseCursor execute(String sql, Object[] parameters, StatementImpl statement) throws SQLException {
		BindPool binds = bind(parameters);
		for (int i = 0; binds != null && i < binds.size(); i++) {
			if (binds.bindings[i].hasFlagSet()) {
				executeCall(sql, binds, statement);
				return null;
			}
		}
		StatementContext context = new StatementContext(this, sql);
		ResultCursor cursor = new ResultCursor(context);
		cursor.setOwner(context);
		cursor.stream = statement;
		Message request = start(cursor, sql, parameters, statement.fetchSize);
		statement.updateCount = (int) request.getRowCount();
		if (cursor.getColumnDefs().length > 0)
			return cursor;
		cursor.closeStatement();
		return null;
	}

	/**
	 * Runs a call with out binds: the reply carries their statuses (ResultMessage) and their
	 * values (a message 7 that the RowDataPacket of the binds reads).
	 */
	private void executeCall(String sql, BindPool binds, StatementImpl statement) throws SQLException {
		Message request = new NewFormatRequest(this);
		request.setStatement(sql);
		request.setBinds(binds);
		request.setFlags(baseConnection.getAutoCommit() ? Message.COMMIT : 0);
		RowDataPacket values = new RowDataPacket(this, false, binds);
		ResultMessage statuses = new ResultMessage(values);
		ErrorPacket status = new ErrorPacket(this);
		transport.write(request);
		transport.flush();
		transport.resetBuffers();
		for (int code = transport.nextMessageCode(); code != -1; code = transport.nextMessageCode()) {
			if (code == 11)
				transport.receive(statuses);
			else if (code == 7)
				transport.receive(values);
			else if (code == 8)
				transport.receive(request);
			else if (code == 4)
				transport.receive(status);
			else
				handleBrokenConnection();
		}
		if (status.errorCode != 0 && status.errorCode != 1403)
			throw errorMessages.create(6001, new String[] { status.message }, status.getSqlState(), status.errorCode);
		statement.updateCount = (int) request.getRowCount();
		statement.outValues = new Value[binds.size()];
		for (int i = 0; i < binds.size(); i++) {
			if (binds.bindings[i].hasFlagSet() && binds.bindings[i].getValueCount() > 0)
				statement.outValues[i] = binds.bindings[i].getFirstValue();
		}
	}

	/**
	 * The binds of the values of the parameters: text as VARCHAR2, numbers as NUMBER bytes (type
	 * 6), dates and timestamps in their 7 and 11 bytes, bytes as RAW, a CLOB as its characters in
	 * UTF-16BE (type 112) and a BLOB as its bytes (113).
	 */
	private BindPool bind(Object[] parameters) throws SQLException {
		if (parameters == null || parameters.length == 0)
			return null;
		BindPool pool = new BindPool();
		for (int i = 0; i < parameters.length; i++) {
			Object p = parameters[i];
			BindParameter bind = pool.nextBinding();
			int type = 1;
			byte[] bytes = null;
			String text = null;
			if (p instanceof OutParameter)
				type = outType(((OutParameter) p).sqlType);
			else if (p instanceof String)
				text = (String) p;
			else if (p instanceof Number)
				bytes = NumberValue.toBytes(new BigDecimal(p.toString()));
			else if (p instanceof Boolean)
				bytes = NumberValue.toBytes(((Boolean) p) ? BigDecimal.ONE : BigDecimal.ZERO);
			else if (p instanceof Timestamp)
				bytes = dateBytes(((Timestamp) p).toLocalDateTime(), true);
			else if (p instanceof java.util.Date)
				bytes = dateBytes(new Timestamp(((java.util.Date) p).getTime()).toLocalDateTime(), false);
			else if (p instanceof byte[])
				bytes = (byte[]) p;
			else if (p instanceof java.sql.Clob) {
				java.sql.Clob clob = (java.sql.Clob) p;
				bytes = clob.getSubString(1, (int) clob.length()).getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
			} else if (p instanceof java.sql.Blob) {
				java.sql.Blob blob = (java.sql.Blob) p;
				bytes = blob.getBytes(1, (int) blob.length());
			} else if (p != null)
				text = p.toString();
			if (p instanceof Number || p instanceof Boolean)
				type = 6;
			else if (p instanceof Timestamp)
				type = 180;
			else if (p instanceof java.util.Date)
				type = 12;
			else if (p instanceof byte[])
				type = 23;
			else if (p instanceof java.sql.Clob)
				type = 112;
			else if (p instanceof java.sql.Blob)
				type = 113;
			int length = bytes != null ? bytes.length : text != null ? text.length() : 0;
			bind.initialize(type, 4000, 4000, length, 0, 0, null, databaseConverter);
			bind.flags = p instanceof OutParameter ? 0x10 : 0x20;
			bind.stringValue = text;
			bind.bytes = bytes;
			bind.offset = 0;
			bind.byteCount = length;
			bind.nullFlag = p == null;
		}
		return pool;
	}

	private static int outType(int sqlType) {
		switch (sqlType) {
		case Types.DATE:
			return 12;
		case Types.TIMESTAMP:
			return 180;
		case Types.BINARY:
		case Types.VARBINARY:
			return 23;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return 1;
		default:
			return 2;
		}
	}

	/**
	 * The 7 bytes of a DATE, or the 11 of a TIMESTAMP with its nanoseconds, as DateAccessor and
	 * TimestampValue read them.
	 */
	public static byte[] dateBytes(LocalDateTime t, boolean withNanos) {
		byte[] b = new byte[withNanos ? 11 : 7];
		b[0] = (byte) (t.getYear() / 100 + 100);
		b[1] = (byte) (t.getYear() % 100 + 100);
		b[2] = (byte) t.getMonthValue();
		b[3] = (byte) t.getDayOfMonth();
		b[4] = (byte) (t.getHour() + 1);
		b[5] = (byte) (t.getMinute() + 1);
		b[6] = (byte) (t.getSecond() + 1);
		if (withNanos) {
			int n = t.getNano();
			b[7] = (byte) (n >> 24);
			b[8] = (byte) (n >> 16);
			b[9] = (byte) (n >> 8);
			b[10] = (byte) n;
		}
		return b;
	}

	/**
	 * Runs sql with its parameters on cursor, whose owner is already set; answers the request,
	 * which holds the rows the statement changed.
	 */
	public Message start(ResultCursor cursor, String sql, Object[] parameters, int fetchSize) throws SQLException {
		cursor.setDefinition(errorMessages);
		cursor.setPrefetchRows(fetchSize);
		Message request = new NewFormatRequest(this);
		request.setStatement(sql);
		request.setBinds(bind(parameters));
		request.setFlags(baseConnection.getAutoCommit() ? Message.COMMIT : 0);
		cursor.startExecute(request);
		return request;
	}

	public javax.transaction.xa.XAResource getXAResource() {
		return new OracleXAResource(this);
	}

	public BaseCursor query(int queryType, String sql, Object[] parameters) throws SQLException {
		return new MetadataStatement(this, queryType, sql, parameters).execute();
	}

	/**
	 * The value of a cell of a cursor the driver fills: type 4 an int, 10 text.
	 */
	public Value create(int type, com.wm.driver.jdbc.oraclebase.ValueContext context, Object value) throws SQLException {
		Value v = type == 4 ? newIntValue() : newStringValue();
		if (value == null)
			v.setNull();
		else if (type == 4)
			v.setInt(((Number) value).intValue());
		else
			v.setString(value.toString());
		return v;
	}

	/**
	 * A value of an int that the driver sets itself.
	 */
	public Value newIntValue() {
		return new NumberValue(this);
	}

	/**
	 * A value of text that the driver sets itself.
	 */
	public Value newStringValue() {
		return new VarcharValue(this, defaultInfo);
	}

	public void commit() throws SQLException {
		call(new EmptyMessage14());
	}

	public void rollback() throws SQLException {
		call(new EmptyMessage15());
	}

	public boolean ping() throws SQLException {
		call(new EmptyMessage147());
		return true;
	}

	public void close() throws SQLException {
		if (status == 1)
			return;
		try {
			call(new EmptyMessage9());
		} finally {
			status = 1;
			session.close();
		}
	}

	/**
	 * The value class for a column or parameter of the server's type dataType.
	 */
	public Value createValue(int dataType, DataDescriptor descriptor, int count) {
		switch (dataType) {
		case 1:
		case 8:
		case 96:
			return new VarcharValue(this, descriptor);
		case 2:
		case 6:
			return new NumberValue(this);
		case 12:
			return new DateAccessor(this, descriptor);
		case 180:
			return new TimestampValue(this, descriptor);
		case 181:
		case 231:
			return new OracleDateTime(this, descriptor);
		case 182:
			return new IntervalYmAccessor(this, descriptor);
		case 183:
			return new IntervalDsAccessor(this, descriptor);
		case 11:
		case 69:
		case 208:
			return new RowIdValue(this, descriptor);
		case 100:
			return new FloatColumn(this, descriptor);
		case 109:
			return new XmlClobValue(this, descriptor);
		case 112:
			return new ClobValue(this, descriptor);
		case 113:
			return new LobAccessor(113, this, descriptor);
		default:
			return new BytesValue(this, descriptor, Math.max(descriptor.getMaxLength(), 1));
		}
	}

	/**
	 * The value of an attribute of an object type; charsetForm 2 is the national character set.
	 */
	public Value newValue(int charsetForm, AttributeTypeInfo info, int scale) {
		return createValue(info.typeCode, info, 1);
	}

	public Value newValue(int kind, ValueTypes type) {
		return new NullValue(this);
	}

	/**
	 * The object type, collection or XMLTYPE of that name, described by the server (a
	 * ColumnDescribeMessage of the name) the first time: an object type gives its attributes, a
	 * collection one element named COLUMN_VALUE, XMLTYPE none.
	 */
	public TypeInfo findType(String sqlName, String sqlDescription) throws SQLException {
		TypeInfo type = types.get(sqlName);
		if (type != null)
			return type;
		ColumnDescribeMessage describe = new ColumnDescribeMessage(sqlName, this);
		call(describe);
		ColumnDefinition[] rows = describe.getRows();
		if (rows.length == 1 && "COLUMN_VALUE".equals(rows[0].name)) {
			ArrayTypeInfo array = new ArrayTypeInfo();
			array.elementType = attribute(rows[0]);
			type = array;
		} else {
			StructTypeInfo struct = new StructTypeInfo();
			for (int i = 0; i < rows.length; i++)
				struct.attributes.add(attribute(rows[i]));
			type = struct;
		}
		type.sqlName = sqlName;
		type.sqlDescription = sqlName.endsWith("XMLTYPE") ? "XMLTYPE" : sqlName;
		types.put(sqlName, type);
		return type;
	}

	private AttributeTypeInfo attribute(ColumnDefinition row) {
		AttributeTypeInfo info = new AttributeTypeInfo();
		info.typeCode = (short) row.typeCode;
		info.sqlType = row.getSqlType();
		info.scale = row.scale;
		info.maxPrecision = row.precision;
		info.columnLength = (short) Math.min(row.maxLength, Short.MAX_VALUE);
		info.charset = row.getCharset(null);
		info.charsetForm = row.charsetForm;
		info.sqlName = row.name;
		return info;
	}

	/**
	 * The server's name of a type code; national-form character types take their N names.
	 */
	public static String toTypeName(int dataType, int charsetForm) {
		String national = charsetForm == 2 ? "N" : "";
		switch (dataType) {
		case 1:
			return national + "VARCHAR2";
		case 96:
			return national + "CHAR";
		case 112:
			return national + "CLOB";
		case 8:
			return "LONG";
		case 2:
		case 6:
			return "NUMBER";
		case 12:
			return "DATE";
		case 180:
			return "TIMESTAMP";
		case 181:
			return "TIMESTAMP WITH TIME ZONE";
		case 231:
			return "TIMESTAMP WITH LOCAL TIME ZONE";
		case 182:
			return "INTERVAL YEAR TO MONTH";
		case 183:
			return "INTERVAL DAY TO SECOND";
		case 23:
			return "RAW";
		case 24:
			return "LONG RAW";
		case 11:
		case 69:
			return "ROWID";
		case 208:
			return "UROWID";
		case 100:
			return "BINARY_FLOAT";
		case 101:
			return "BINARY_DOUBLE";
		case 113:
			return "BLOB";
		default:
			return JDBCType.valueOf(toSqlType(dataType)).getName();
		}
	}

	public static int toSqlType(int dataType) {
		switch (dataType) {
		case 1:
			return Types.VARCHAR;
		case 96:
			return Types.CHAR;
		case 8:
			return Types.LONGVARCHAR;
		case 2:
		case 6:
			return Types.NUMERIC;
		case 12:
			return Types.DATE;
		case 180:
		case 181:
		case 231:
			return Types.TIMESTAMP;
		case 23:
			return Types.VARBINARY;
		case 24:
			return Types.LONGVARBINARY;
		case 11:
		case 69:
		case 208:
			return Types.ROWID;
		case 100:
			return Types.REAL;
		case 101:
			return Types.DOUBLE;
		case 112:
			return Types.CLOB;
		case 113:
			return Types.BLOB;
		case 109:
			return Types.STRUCT;
		default:
			return Types.OTHER;
		}
	}

	/**
	 * The server sent a message the driver does not know; the rest of the reply cannot be read.
	 */
	public void handleUnexpectedPacket() throws NetException {
		status = 1;
		throw new NetException(1030);
	}

	/**
	 * The transport failed or the reply cannot be read: the connection is closed.
	 */
	public void handleBrokenConnection() throws SQLException {
		status = 1;
		if (session != null)
			session.close();
		throw errorMessages.create(6001, new String[] { errorMessages.createException(1030).getMessage() }, "08006", 0);
	}

	/**
	 * Frees a temporary LOB of the server (LOB operation 273).
	 */
	public void releaseLob(byte[] handle) throws SQLException {
		LobLocator.send(handle, this);
	}

	/**
	 * Keeps a temporary LOB that a value handed out, to be freed with the connection.
	 */
	public void registerLob(Object lob) {
		lobs.add(lob);
	}

	public ExecuteRequest getLobRequest() {
		if (lobRequest == null)
			lobRequest = new ExecuteRequest();
		return lobRequest;
	}

	public ErrorPacket getLobResponse() {
		if (lobResponse == null)
			lobResponse = new ErrorPacket(this);
		return lobResponse;
	}

	/**
	 * Reads the reply to a LOB operation: the locator and the amount (message 8), the data
	 * (message 14, a chunked value) and the status.
	 */
	public void processResponse(ExecuteRequest request, ErrorPacket response) throws SQLException {
		lobBytes = new byte[0];
		response.errorCode = 0;
		for (int code = transport.nextMessageCode(); code != -1; code = transport.nextMessageCode()) {
			if (code == 8)
				transport.receive(request);
			else if (code == 4)
				transport.receive(response);
			else if (code == 14) {
				try {
					lobBytes = transport.reader.readByteChunk();
				} catch (NetException e) {
					handleBrokenConnection();
				}
			} else
				handleBrokenConnection();
		}
	}

	/**
	 * A LOB operation (ExecuteRequest, function 96) on the LOB of locator: 1 gives its length
	 * (characters of a CLOB, bytes of a BLOB), 2 reads amount of them from offset (counted from
	 * 1), 273 frees a temporary LOB.
	 */
	private byte[] lobOperation(int operation, byte[] locator, long offset, int amount) throws SQLException {
		ExecuteRequest request = getLobRequest();
		ErrorPacket response = getLobResponse();
		request.setParams(operation, this, locator.clone(), locator.length);
		request.scn = offset;
		request.count = amount;
		transport.write(request);
		transport.flush();
		transport.resetBuffers();
		processResponse(request, response);
		if (response.errorCode != 0)
			throw errorMessages.create(6001, new String[] { response.message }, response.getSqlState(), response.errorCode);
		return lobBytes;
	}

	public long lobLength(byte[] locator) throws SQLException {
		lobOperation(1, locator, 0, 0);
		return getLobRequest().rowsAffected;
	}

	public byte[] lobRead(byte[] locator, long offset, int amount) throws SQLException {
		return lobOperation(2, locator, offset, amount);
	}

	public void register(RowId rowId, int count) {
		rowIds.merge(rowId, count, Integer::sum);
	}

	public void unregister(RowId rowId) {
		rowIds.remove(rowId);
	}

	/**
	 * Closes a cursor on the server.
	 */
	public void releaseCursor(short cursorId) throws SQLException {
		call(new ShortFunction(cursorId));
	}
}
