package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * A long character value, gathered in a CharacterBuffer. socketBufferSize, when not -1, sets the
 * buffer's first size.
 */
public abstract class LobData extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public CharacterBuffer buffer;
    public int socketBufferSize = -1;
    public boolean loaded;
    public boolean reuseBuffer;

    protected LobData(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    /**
     * Forgets the value before the next one is read.
     */
    public void reset()
    {
        loaded = false;
    }

    /**
     * Done with the current value.
     */
    public void finish() throws SQLException
    {
        reset();
    }

    public Object getObject() throws SQLException
    {
        return isNull() ? null : buffer.toString();
    }
}
