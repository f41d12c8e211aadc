package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.ClobData;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * A statement of the driver's package: the names that address its section (RDB, collection,
 * package, encoded once into their bytes), the package's consistency token and the section
 * number.
 */
public class DrdaStatement extends DrdaRequest
{
    private static String footprint = "$Revision: #1 $";

    public String rdbName;
    public String collectionId = "NULLID";
    public String packageId;
    public byte[] rdbNameBytes;
    public byte[] collectionIdBytes;
    public byte[] packageIdBytes;
    public byte[] consistencyToken = new byte[8];
    public boolean namesEncoded;
    public int sectionNumber;

    public DrdaStatement(DrdaConnection connection, int fetchSize, int resultSetType, int resultSetConcurrency, int holdability)
    {
        super(connection);
        this.fetchSize = fetchSize;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.holdability = holdability;
        packageId = new String(DrdaConstants.pkgBytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    /**
     * Encodes the three names in the identifier CCSID, each blank-padded to 18 bytes.
     */
    public void encodeNames(DrdaConnection context, DssBuffer buffer) throws DataException
    {
        rdbNameBytes = pad(context, rdbName);
        collectionIdBytes = pad(context, collectionId);
        packageIdBytes = pad(context, packageId);
        namesEncoded = true;
    }

    private static byte[] pad(DrdaConnection context, String name) throws DataException
    {
        byte[] bytes = context.ccsid500Converter.encode(name == null ? "" : name);
        byte[] padded = new byte[Math.max(18, bytes.length)];
        java.util.Arrays.fill(padded, (byte) 0x40);
        System.arraycopy(bytes, 0, padded, 0, bytes.length);
        return padded;
    }

    private static SQLException lobByLocator()
    {
        return new SQLFeatureNotSupportedException("A LOB value is read by its locator only through the DRDA statement flows, which are not written yet.");
    }

    public void fetchLob(BlobData data, long position, boolean reset, boolean inline) throws SQLException
    {
        throw lobByLocator();
    }

    public void requestLob(byte[] locator, int length, boolean inline, boolean reset) throws DataException, SQLException
    {
        throw lobByLocator();
    }

    public int readLobData(BlobData data, boolean inline, boolean reset, byte[] target, Object converter, int offset, int length) throws SQLException
    {
        throw lobByLocator();
    }

    public void skipLob(BlobData data, long count, boolean reset) throws DataException, SQLException
    {
        throw lobByLocator();
    }

    public void advance(ClobData data, long count, boolean reset) throws DataException, SQLException
    {
        throw lobByLocator();
    }

    public void readLob(byte[] locator, int length, boolean inline, boolean reset) throws DataException, SQLException
    {
        throw lobByLocator();
    }

    public int readLobChars(ClobData data, boolean inline, boolean reset, Object converter, char[] target, int offset, int length) throws SQLException
    {
        throw lobByLocator();
    }

    public void bufferLob(ClobData data, int count, boolean inline, boolean reset) throws SQLException
    {
        throw lobByLocator();
    }
}
