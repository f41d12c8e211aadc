package com.wm.dd.jdbc.db2;

import java.sql.SQLException;

/**
 * Something that stands for a connection of a statement (a Db2Connection).
 */
public interface Db2Handle
{
    Object getConnection() throws SQLException;
}
