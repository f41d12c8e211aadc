/*
 * Opens a SQL Server connection from its properties, keeps the TDS connection and its parser, and
 * builds the object that decodes each TDS data type. open fills the connection fields and then
 * opens the TDS connection. close, getDatabase and getMajorVersion all go through that TDS
 * connection, so they need open or setTdsConnection to have run first. createData chooses a data
 * class from a type code and, where that class needs it, the column's metadata.
 */
package com.wm.dd.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsConnection;
import com.wm.dd.jdbc.sqlserver.tds.TdsParser;
import com.wm.dd.jdbc.sqlserver.tds.TdsStatementContext;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseImplConnection;
import com.wm.dd.jdbc.sqlserverbase.ColumnMetadata;
import com.wm.dd.jdbc.sqlserverbase.ConnectionProperties;
import com.wm.dd.jdbc.sqlserverbase.StatementContext;
import com.wm.jdbc.sqlserver.BinaryValueData;
import com.wm.jdbc.sqlserver.CharacterLobData;
import com.wm.jdbc.sqlserver.ChunkedBinaryData;
import com.wm.jdbc.sqlserver.ConnectionBuffer;
import com.wm.jdbc.sqlserver.DateData;
import com.wm.jdbc.sqlserver.DateTimeData;
import com.wm.jdbc.sqlserver.DateTimeData2;
import com.wm.jdbc.sqlserver.DecimalData;
import com.wm.jdbc.sqlserver.DoubleData;
import com.wm.jdbc.sqlserver.FixedBinary8Data;
import com.wm.jdbc.sqlserver.FixedBinaryData;
import com.wm.jdbc.sqlserver.FixedCharData;
import com.wm.jdbc.sqlserver.FixedFourByteData;
import com.wm.jdbc.sqlserver.FixedInt32Data;
import com.wm.jdbc.sqlserver.FixedInt64Data;
import com.wm.jdbc.sqlserver.FixedIntData;
import com.wm.jdbc.sqlserver.FloatData;
import com.wm.jdbc.sqlserver.GuidData;
import com.wm.jdbc.sqlserver.IntegerData;
import com.wm.jdbc.sqlserver.NCharData;
import com.wm.jdbc.sqlserver.NVarCharData;
import com.wm.jdbc.sqlserver.NullableBitData;
import com.wm.jdbc.sqlserver.NullableIntData;
import com.wm.jdbc.sqlserver.NullableRealData;
import com.wm.jdbc.sqlserver.PlpCharData;
import com.wm.jdbc.sqlserver.RealData;
import com.wm.jdbc.sqlserver.ShortLengthBinaryData;
import com.wm.jdbc.sqlserver.ShortLengthValue;
import com.wm.jdbc.sqlserver.SmallIntData;
import com.wm.jdbc.sqlserver.TimeData;
import com.wm.jdbc.sqlserver.TinyIntData;
import com.wm.jdbc.sqlserver.VarBinaryData;
import com.wm.jdbc.sqlserver.VarDateTimeData;
import com.wm.jdbc.sqlserver.VarIntData;
import com.wm.jdbc.sqlserver.VariantData;
import com.wm.jdbc.sqlserver.VariantData2;

import java.sql.SQLException;
import java.sql.Types;

/**
 * The SQL Server side of a connection: its TDS connection, and the data that decodes each type.
 */
public class SQLServerImplConnection extends BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    /**
     * tdsConnection and parser are set together by setTdsConnection.
     */
    public TdsConnection tdsConnection;
    public TdsParser parser;
    /**
     * TIME columns as java.sql.Time (type 160), or else as text (161); DATETIMEOFFSET columns as
     * their date and time fields (167), or else as text with the offset (168).
     */
    public boolean mapTimeType = true;
    public boolean mapDateTimeOffsetType;
    /**
     * The JDBC type reported for xml columns.
     */
    public short xmlJdbcType = Types.LONGNVARCHAR;
    /**
     * Filled by open from the properties serverName, portNumber, databaseName, user and password.
     */
    String host;
    int port;
    String database;
    String user;
    String password;

    public SQLServerImplConnection()
    {
    }

    public void setTdsConnection(TdsConnection tdsConnection)
    {
        this.tdsConnection = tdsConnection;
        // The parser is taken from the TDS connection once, at this call.
        this.parser = tdsConnection.parser;
    }

    /**
     * portNumber goes through Integer.parseInt, so a missing or non-numeric value throws
     * NumberFormatException rather than SQLException.
     */
    public void open(BaseConnection connection, ConnectionProperties properties) throws SQLException
    {
        this.connection = connection;
        options = properties;
        host = properties.getProperty("serverName");
        port = Integer.parseInt(properties.getProperty("portNumber"));
        database = properties.getProperty("databaseName");
        user = properties.getProperty("user");
        password = properties.getProperty("password");
        // When the property is absent, equalsIgnoreCase(null) is false, so the result is true.
        // Only "false", in any case, turns the mapping off.
        mapTimeType = !"false".equalsIgnoreCase(properties.getProperty("mapTimeType"));
        // The opposite default: the mapping is on only for "true" in any case, so an absent
        // property gives false.
        mapDateTimeOffsetType = "true".equalsIgnoreCase(properties.getProperty("mapDateTimeOffsetType"));
        setTdsConnection(new TdsConnection(connection));
        // loginTimeout is in seconds and defaults to 15, so the TDS connection gets 15000
        // milliseconds; "30" gives 30000.
        tdsConnection.open(host, port, user, password, database, 1000 * Integer.parseInt(properties.getProperty("loginTimeout", "15")));
    }

    public void close() throws SQLException
    {
        // status is set before the TDS connection is closed, so it is already 1 even if that close
        // throws.
        status = 1;
        tdsConnection.close();
    }

    public StatementContext createStatementContext()
    {
        return new TdsStatementContext(this);
    }

    /**
     * The database the connection is in, as the server last reported it.
     */
    public String getDatabase()
    {
        // Asked of the TDS connection on each call; nothing is cached here.
        return tdsConnection.getDatabase();
    }

    public int getMajorVersion()
    {
        return tdsConnection.getMajorVersion();
    }

    /**
     * Each call makes a new object. A code with no case, such as 56 or anything from 79 to 150,
     * throws IllegalStateException. Cases that never touch metadata work even when it is null.
     */
    public BaseData createData(int type, ColumnMetadata metadata)
    {
        switch (type)
        {
        case 51: return new FixedIntData(connection);
        case 52: return new NullableIntData(connection);
        // The collated text types (53, 73 and 76) take their collation from the column's metadata;
        // 73 and 76 resolve it against the connection options that open set.
        case 53: return new CollatedTextData(connection, metadata);
        case 54: return new FixedCharData(connection, metadata);
        case 55: return new TinyIntData(connection);
        case 57: return new SmallIntData(connection);
        case 58: return new VarIntData(connection);
        case 59: return new FixedInt64Data(connection);
        case 60: return new VariantData(connection);
        case 61: return new RealData(connection);
        case 62: return new NullableRealData(connection);
        case 63: return new FloatData(connection);
        case 64: return new DoubleData(connection);
        case 65: return new IntegerData(connection);
        case 66: return new ShortLengthValue(connection);
        case 67: return new ConnectionBuffer(connection);
        case 68: return new BinaryValueData(connection);
        // The national character types are sized by the column length from metadata.
        case 69: return new NVarCharData(connection, metadata.getLength());
        case 70: return new NCharData(connection, metadata.getLength());
        case 71: return new FixedInt32Data(connection);
        case 72: return new NullableBitData(connection);
        case 73: return new CharacterLobData(connection, metadata.getCollation(options));
        case 74: return new VarBinaryData(connection);
        case 75: return new ChunkedBinaryData(connection);
        case 76: return new CharPlpData(connection, metadata.getCollation(options));
        // The PLP types are handed their own type code.
        case 77: return new PlpCharData(connection, 77);
        case 78: return new BinaryPlpData(connection, 78);
        case 151: return new GuidData(connection);
        case 152: return new FixedBinary8Data(connection);
        case 153: return new FixedFourByteData(connection);
        case 158: return new VariantData2(connection);
        // The decimal data takes the column's length and scale from metadata.
        case 159: return new DecimalData(connection, 17, metadata.getLength(), metadata.getScale());
        // 160 and 161 share one class, which is told which code it got. createData does not read
        // mapTimeType itself, so whoever supplies the type code picks between Time values and
        // text.
        case 160:
        case 161: return new TimeData(connection, type, metadata.getScale(), 5);
        case 162: return new DateData(connection);
        case 163: return new FixedBinaryData(connection, metadata.getLength());
        case 164: return new ShortLengthBinaryData(connection, metadata.getLength());
        case 165: return new VarDateTimeData(connection);
        case 166: return new DateTimeData(connection, metadata.getScale(), 8);
        // As with TIME, 167 and 168 share a class told its code, and mapDateTimeOffsetType is not
        // consulted here.
        case 167:
        case 168: return new DateTimeData2(connection, type, metadata.getScale(), 10);
        case 169: return new SqlVariantData(connection);
        default:
            throw new IllegalStateException("Unexpected data type " + type + ".");
        }
    }
}
