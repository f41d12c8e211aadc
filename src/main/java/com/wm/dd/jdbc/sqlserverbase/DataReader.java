package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Where a value written by a DataWriter is read back from.
 */
public interface DataReader
{
    boolean readBoolean() throws SQLException;

    byte readByte() throws SQLException;

    void readBytes(byte[] bytes, int offset, int length) throws SQLException;

    int readInt() throws SQLException;
}
