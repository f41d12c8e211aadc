package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseData;

import java.sql.SQLException;

/**
 * Implemented by sources that produce a column value from a TDS message.
 */
public interface ColumnValueSource
{
  public BaseData getValue(TdsMessage reader, int textPtrExtent) throws SQLException;
  public void finish() throws SQLException;
}
