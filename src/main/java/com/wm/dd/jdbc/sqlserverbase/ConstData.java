/*
 * Holds a value the driver sets itself through setValue or setNull, starting as null. getObject
 * gives that value back, first draining a Reader into a String or an InputStream into a byte
 * array.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.sql.SQLException;

/**
 * A value set by the driver itself rather than read from a column: a computed metadata value, or
 * a stream over a long value.
 */
public class ConstData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    Object value;

    public ConstData(BaseConnection connection, int type)
    {
        super(connection, type);
        isNull = true;
    }

    public Object getObject() throws SQLException
    {
        try
        {
            if (value instanceof Reader)
            {
                StringWriter text = new StringWriter();
                ((Reader) value).transferTo(text);
                // The drained result replaces the stream, so later calls return the same value
                // instead of reading an exhausted stream.
                value = text.toString();
            }
            else if (value instanceof InputStream)
            {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ((InputStream) value).transferTo(bytes);
                value = bytes.toByteArray();
            }
        }
        catch (IOException e)
        {
            throw connection.getErrorHandler().wrapException(e);
        }
        return isNull ? null : value;
    }

    public void setNull()
    {
        isNull = true;
        value = null;
    }

    public void setValue(int jdbcType, Object value)
    {
        // jdbcType is not used; the null state follows only from whether value is null.
        this.value = value;
        isNull = value == null;
    }
}
