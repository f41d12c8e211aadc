package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Where a value is written to be kept outside the driver's objects.
 */
public interface DataWriter
{
    void writeBoolean(boolean value) throws SQLException;

    void writeByte(byte value) throws SQLException;

    void writeBytes(byte[] bytes, int offset, int length) throws SQLException;

    void writeInt(int value) throws SQLException;
}
