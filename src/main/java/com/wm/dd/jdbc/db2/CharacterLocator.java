package com.wm.dd.jdbc.db2;

import com.wm.dd.db2util.LobBuffer;
import com.wm.dd.db2util.UtilException;
import com.wm.jdbc.db2.data.ClobData;

import java.sql.SQLException;

/**
 * The characters of a CLOB column as the user reads them, through the ClobData that holds or
 * reads them.
 */
public class CharacterLocator
{
    private static String footprint = "$Revision: #1 $";

    private final DB2ImplConnection connection;
    private final ClobData data;

    public CharacterLocator(DB2ImplConnection connection, ClobData data)
    {
        this.connection = connection;
        this.data = data;
    }

    /**
     * The characters held in memory, null when they are read from the server or a buffer.
     */
    public char[] getChars()
    {
        return data.getChars();
    }

    public LobBuffer getRawValue()
    {
        return data.getLobLocator();
    }

    /**
     * The characters of the value (getLong gives the bytes they take at their widest).
     */
    public long getLength() throws SQLException
    {
        return data.getLength();
    }

    /**
     * count characters from position (1-based).
     */
    public String getSubString(long position, int count) throws SQLException
    {
        if (position < 1 || count < 0)
            throw connection.exceptionFactory.createException(6065);
        char[] chars = new char[(int) Math.max(0, Math.min(count, getLength() - position + 1))];
        try
        {
            int read = 0;
            while (read < chars.length)
            {
                int n = data.readChars(position - 1 + read, chars, read, chars.length - read);
                if (n <= 0)
                    break;
                read += n;
            }
            return new String(chars, 0, read);
        }
        catch (UtilException e)
        {
            throw connection.exceptionFactory.toSQLException(e);
        }
    }
}
