/*
 * A statement of the SSP stand-in (a stand-in for a SequeLink server, which can't be had here).
 */
package stubs.ssp;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

/**
 * One statement of a session: its H2 statement and result, the columns the client defined (each
 * its column, wire type and size) and the values of the other columns at the current row, which
 * the client reads in parts (GETPARTIAL).
 */
class SspStatement
{
	/**
	 * The largest part of a value sent at once.
	 */
	static final int PART = 4096;

	private PreparedStatement statement;
	private ResultSet result;
	private int[][] defined = new int[0][];
	private final Map<Integer, byte[]> values = new HashMap<Integer, byte[]>();
	private final Map<Integer, Integer> sent = new HashMap<Integer, Integer>();

	/**
	 * Runs sql (rsn 0) with the parameters of the request and writes the update count, or -1 and the
	 * describe items of the result's columns.
	 */
	void execute(Connection database, int rsn, String sql, SspInputStream request, SspOutputStream reply) throws IOException, SQLException
	{
		close();
		Object[] parameters = new Object[request.readSSPInt16()];
		for (int i = 0; i < parameters.length; i++)
		{
			int sspType = request.readSSPInt8();
			parameters[i] = request.readSSPInt8() != 0 ? null : read(sspType, request);
		}
		if (rsn != 0)
		{
			result = catalog(database.getMetaData(), rsn, parameters);
			describe(result.getMetaData(), reply);
			return;
		}
		statement = database.prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++)
			statement.setObject(i + 1, parameters[i]);
		if (!statement.execute())
		{
			reply.writeSSPFullInt32(statement.getUpdateCount());
			reply.writeSSPInt16(0);
			return;
		}
		result = statement.getResultSet();
		describe(result.getMetaData(), reply);
	}

	/**
	 * Runs catalog function rsn (101 to 117, in the order of SequeLinkDatabaseMetaData) through
	 * H2's DatabaseMetaData, which reads its INFORMATION_SCHEMA.
	 */
	static ResultSet catalog(DatabaseMetaData md, int rsn, Object[] p) throws SQLException
	{
		String[] s = new String[6];
		for (int i = 0; i < p.length && i < 6; i++)
			s[i] = p[i] instanceof String ? (String) p[i] : null;
		switch (rsn)
		{
		case 101:
			return md.getProcedures(s[0], s[1], s[2]);
		case 102:
			return md.getProcedureColumns(s[0], s[1], s[2], s[3]);
		case 103:
			return md.getTables(s[0], s[1], s[2], s[3] == null ? null : s[3].split(","));
		case 104:
			return md.getSchemas();
		case 105:
			return md.getCatalogs();
		case 106:
			return md.getTableTypes();
		case 107:
			return md.getColumns(s[0], s[1], s[2], s[3]);
		case 108:
			return md.getColumnPrivileges(s[0], s[1], s[2], s[3]);
		case 109:
			return md.getTablePrivileges(s[0], s[1], s[2]);
		case 110:
			return md.getBestRowIdentifier(s[0], s[1], s[2], (Integer) p[3], (Integer) p[4] != 0);
		case 111:
			return md.getVersionColumns(s[0], s[1], s[2]);
		case 112:
			return md.getPrimaryKeys(s[0], s[1], s[2]);
		case 113:
			return md.getImportedKeys(s[0], s[1], s[2]);
		case 114:
			return md.getExportedKeys(s[0], s[1], s[2]);
		case 115:
			return md.getCrossReference(s[0], s[1], s[2], s[3], s[4], s[5]);
		case 116:
			return md.getTypeInfo();
		case 117:
			return md.getIndexInfo(s[0], s[1], s[2], (Integer) p[3] != 0, (Integer) p[4] != 0);
		default:
			throw new SQLException("Catalog function " + rsn + " is not served.", "HY000");
		}
	}

	/**
	 * The 16 describe items of each column, in the order of the client's describe variables.
	 */
	static void describe(ResultSetMetaData md, SspOutputStream reply) throws IOException, SQLException
	{
		reply.writeSSPFullInt32(-1);
		reply.writeSSPInt16(md.getColumnCount());
		for (int c = 1; c <= md.getColumnCount(); c++)
		{
			int type = nativeType(md.getColumnType(c));
			int length = md.getPrecision(c);
			if (type == Types.NUMERIC || type == Types.DECIMAL)
				length += (md.getScale(c) > 0 ? 1 : 0) + (md.isSigned(c) ? 1 : 0);
			else if (type == Types.TIMESTAMP)
				length = 19 + (md.getScale(c) > 0 ? md.getScale(c) + 1 : 0);
			Object[] items = { md.isAutoIncrement(c) ? 1 : 0, md.isCaseSensitive(c) ? 1 : 0, md.getCatalogName(c),
				md.isCurrency(c) ? 1 : 0, md.getColumnLabel(c), length, md.getColumnName(c), md.isNullable(c), md.getScale(c),
				md.getSchemaName(c), md.isSearchable(c) ? 1 : 0, md.getTableName(c), type, md.getColumnTypeName(c),
				md.isSigned(c) ? 0 : 1, md.isDefinitelyWritable(c) ? 1 : md.isWritable(c) ? 2 : 0 };
			for (Object item : items)
			{
				if (item instanceof Integer)
				{
					reply.writeSSPInt8(1);
					reply.writeSSPFullInt32((Integer) item);
				}
				else
				{
					reply.writeSSPInt8(2);
					reply.writeSSPString(item == null ? "" : (String) item);
				}
			}
		}
	}

	/**
	 * The java.sql.Types code the client is told: CLOB and BLOB as the long types, BOOLEAN as BIT,
	 * types it has no variable for as VARCHAR.
	 */
	static int nativeType(int type)
	{
		switch (type)
		{
		case Types.CLOB:
		case Types.LONGVARCHAR:
			return Types.LONGVARCHAR;
		case Types.BLOB:
		case Types.LONGVARBINARY:
			return Types.LONGVARBINARY;
		case Types.BOOLEAN:
			return Types.BIT;
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
			return type;
		default:
			return Types.VARCHAR;
		}
	}

	void define(SspInputStream request) throws IOException
	{
		defined = new int[request.readSSPInt16()][];
		for (int i = 0; i < defined.length; i++)
			defined[i] = new int[] { request.readSSPInt16(), request.readSSPInt8(), request.readSSPFullInt32() };
	}

	void freeDefine()
	{
		defined = new int[0][];
	}

	/**
	 * Writes the number of rows sent (up to wanted), the defined columns of each and whether the
	 * result ended, and keeps the other columns' values of the last row for GETPARTIAL. out writes
	 * into bytes.
	 */
	void fetch(int wanted, SspOutputStream out, ByteArrayOutputStream bytes) throws IOException, SQLException
	{
		ByteArrayOutputStream rowBytes = new ByteArrayOutputStream();
		SspOutputStream rows = new SspOutputStream(rowBytes);
		int count = 0;
		while (result != null && count < wanted && result.next())
		{
			count++;
			values.clear();
			sent.clear();
			int columns = result.getMetaData().getColumnCount();
			for (int[] variable : defined)
				columns = Math.max(columns, variable[0]);
			for (int c = 1; c <= columns; c++)
			{
				int[] variable = variable(c);
				if (variable != null)
					write(variable[1], c, rows);
				else
				{
					boolean binary = nativeType(result.getMetaData().getColumnType(c)) == Types.LONGVARBINARY;
					String text = binary ? null : result.getString(c);
					values.put(c, binary ? result.getBytes(c) : text == null ? null : text.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		rows.flush();
		out.writeSSPInt16(count);
		bytes.write(rowBytes.toByteArray());
		out.writeSSPInt8(count < wanted ? 1 : 0);
	}

	private int[] variable(int column)
	{
		for (int[] variable : defined)
			if (variable[0] == column)
				return variable;
		return null;
	}

	/**
	 * The next part, at most wanted bytes, of the current row's value of a column not defined.
	 */
	void partial(int column, int wanted, SspOutputStream reply) throws IOException
	{
		byte[] value = values.get(column);
		if (value == null)
		{
			reply.writeSSPBinary(null);
			return;
		}
		int from = sent.getOrDefault(column, 0);
		int to = Math.min(value.length, from + Math.min(wanted, PART));
		sent.put(column, to);
		reply.writeSSPBinary(java.util.Arrays.copyOfRange(value, from, to));
	}

	void close() throws SQLException
	{
		if (result != null)
			result.close();
		if (statement != null)
			statement.close();
		statement = null;
		result = null;
		values.clear();
	}

	/**
	 * Writes column c of the current row as its indicator and its value in wire type sspType.
	 */
	private void write(int sspType, int c, SspOutputStream out) throws IOException, SQLException
	{
		Object value = c <= result.getMetaData().getColumnCount() ? result.getObject(c) : null;
		out.writeSSPInt8(value == null ? 1 : 0);
		if (value == null)
			return;
		switch (sspType)
		{
		case 1:
			out.writeSSPInt8(result.getInt(c));
			break;
		case 2:
			out.writeSSPInt16(result.getInt(c));
			break;
		case 3:
			out.writeSSPFullInt32(result.getInt(c));
			break;
		case 5:
			out.writeSSPBinary(result.getBytes(c));
			break;
		case 6:
			out.writeSSPFullInt32(Float.floatToIntBits(result.getFloat(c)));
			break;
		case 7:
			long bits = Double.doubleToLongBits(result.getDouble(c));
			out.writeSSPFullInt32((int) (bits >>> 32));
			out.writeSSPFullInt32((int) bits);
			break;
		case 8:
			LocalTime time = result.getObject(c, LocalTime.class);
			out.writeSSPInt8(time.getHour());
			out.writeSSPInt8(time.getMinute());
			out.writeSSPInt8(time.getSecond());
			break;
		case 9:
		case 10:
			LocalDateTime t = result.getObject(c, LocalDateTime.class);
			out.writeSSPInt16(t.getYear());
			out.writeSSPInt8(t.getMonthValue());
			out.writeSSPInt8(t.getDayOfMonth());
			if (sspType == 9)
				break;
			out.writeSSPInt8(t.getHour());
			out.writeSSPInt8(t.getMinute());
			out.writeSSPInt8(t.getSecond());
			out.writeSSPFullInt32(t.getNano());
			break;
		case 11:
			out.writeSSPString(result.getBigDecimal(c).toPlainString());
			break;
		default:
			out.writeSSPString(result.getString(c));
		}
	}

	/**
	 * Reads a parameter's value in wire type sspType.
	 */
	private static Object read(int sspType, SspInputStream in) throws IOException
	{
		switch (sspType)
		{
		case 1:
			return in.readSSPInt8();
		case 2:
			return in.readSSPInt16();
		case 3:
			return in.readSSPFullInt32();
		case 5:
			return in.readSSPBinary();
		case 6:
			return Float.intBitsToFloat(in.readSSPFullInt32());
		case 7:
			long high = in.readSSPFullInt32();
			return Double.longBitsToDouble(high << 32 | in.readSSPFullInt32() & 0xFFFFFFFFL);
		case 8:
			return Time.valueOf(LocalTime.of(in.readSSPInt8(), in.readSSPInt8(), in.readSSPInt8()));
		case 9:
			return Date.valueOf(java.time.LocalDate.of(in.readSSPInt16(), in.readSSPInt8(), in.readSSPInt8()));
		case 10:
			return Timestamp.valueOf(LocalDateTime.of(in.readSSPInt16(), in.readSSPInt8(), in.readSSPInt8(), in.readSSPInt8(),
				in.readSSPInt8(), in.readSSPInt8(), in.readSSPFullInt32()));
		case 11:
			return new BigDecimal(in.readSSPString());
		default:
			return in.readSSPString();
		}
	}
}
