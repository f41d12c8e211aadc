package com.wm.jdbc.db2base;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

/**
 * Text helpers of the driver.
 */
public class StringUtil
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The bytes of value in the converter's CCSID (a CharsetConverter), or in UTF-8 without one.
     */
    public static byte[] encode(String value, Object converter, ExceptionFactory exceptionFactory) throws SQLException
    {
        if (!(converter instanceof CharsetConverter))
            return value.getBytes(StandardCharsets.UTF_8);
        try
        {
            return ((CharsetConverter) converter).encode(value);
        }
        catch (DataException e)
        {
            throw exceptionFactory.toSQLException(e);
        }
    }
}
