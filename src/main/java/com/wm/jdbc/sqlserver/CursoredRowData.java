package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsCursor;
import com.wm.dd.jdbc.sqlserverbase.BaseData;

import java.sql.ResultSet;
import java.sql.SQLException;

// Cursored row data.

public final class CursoredRowData extends BaseRowData
{
  private static String footprint = "$Revision: #2 $";

  public CursoredRowData()
  {
    rowDataType = 2;
  }

  /**
   * Same object as tdsReader, kept with its cursor type.
   */
  TdsCursor tdsCursor;

  /**
   * Used only in fetch mode 0, where the server cursor tracks the position instead of the base
   * class.
   */
  boolean hasRow;

  // Values cached for the current row.
  private BaseData[] cachedValues;
  /**
   * Counts cacheValue calls, not distinct columns. It is only tested against zero.
   */
  private int cachedCount;
  private boolean cacheClosed;

  @Override
  public void reset()
  {
    super.reset();
    tdsCursor = null;
    hasRow = false;
    // Also reopens a cache closed by invalidateCache.
    clearCache();
  }

  public void setTdsCursor(TdsCursor tdsCursor)
  {
    super.setTdsReader(tdsCursor);
    this.tdsCursor = tdsCursor;
  }

  @Override
  public void close() throws SQLException
  {
    // finish() releases the message, so it must not run twice.
    if (!done)
      finish();

    reset();
  }
  
  @Override
  public void discard() throws SQLException
  {
    reset();
  }

  @Override
  public void updateCurrent(int version)
  {
    tdsCursor.setFetchMode(statement.getFetchMode(), version);
  }

  @Override
  public int getConcurrency()
  {
    // -1 never equals TYPE_FORWARD_ONLY, so a failed query sends callers down the scrollable path.
    try
    {
      return tdsCursor.getConcurrency();
    }
    catch (SQLException e)
    {
      return -1;
    }
  }

  @Override
  public int getResultSetType()
  {
    try
    {
      return tdsCursor.getType();
    }
    catch (SQLException e)
    {
      return -1;
    }
  }

  @Override
  public void invalidateCache() throws SQLException
  {
    clearCache();
    // After this, any column not cached again throws error 6102 instead of reading the stream.
    cacheClosed = true;
  }

  @Override
  public BaseData getColumn(int column, int textPtrExtent) throws SQLException
  {
    // column is 1-based. Cached values take precedence over the stream.
    if (cachedCount != 0 && cachedValues != null && column <= cachedValues.length)
    {
      if (cachedValues[column - 1] != null)
        return cachedValues[column - 1];
    }

    if (cacheClosed)
    {
      String args[] = {Integer.toString(column)};
      throw exceptions.createException(6102, args);
    }

    return super.getColumn(column, textPtrExtent);
  }  

  @Override
  public boolean next(int rowNum) throws SQLException
  {
    if (done)
      return false;

    // Forward-only cursors stream rows in order. Other types fetch row rowNum from the server.
    if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
      return super.next(rowNum);

    boolean fetched = ((TdsCursor) tdsReader).absolute(rowNum, warnings);

    // Refresh the row total when the requested row could not be fetched

    if (!fetched && rowNum == totalRows)
      totalRows = tdsCursor.getRowCount(warnings); 

    return fetched;
  }  

  @Override
  protected boolean isOnRow() throws SQLException
  {
    // A fetch mode other than 0 hands navigation to the base class. Every override below follows
    // this rule.
    if (statement.getFetchMode() != 0)
      return super.isOnRow();
    else
      return hasRow;
  }

  @Override
  protected boolean moveNext() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.moveNext();
    else if (done)
      return false;

    if (tdsCursor.next(warnings))
    {
      hasRow = true;
      if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
      {
        // rowPosition counts rows only for forward-only cursors, and getRow() returns it for them.
        rowPosition++;
      }
      return true;
    }
    else
    {
      // Running off the end of a forward-only cursor drains and releases the message.
      if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
        finish();  
      hasRow = false;
      return false;
    }
  }

  @Override
  protected boolean movePrevious() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.movePrevious();
    else if (done)
      return false;

    if (tdsCursor.previous(warnings))
    {
      hasRow = true;
      return true;
    }
    else
    {
      hasRow = false;
      return false;
    }
  }

  @Override
  protected boolean moveFirst() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.moveFirst();
    else if (done)
      return false;

    if (tdsCursor.first(warnings))
    {
      hasRow = true;
      return true;
    }
    else
    {
      hasRow = false;
      return false;
    }
  }

  @Override
  protected boolean moveLast() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.moveLast();
    else if (done)
      return false;

    if (tdsCursor.last(warnings))
    {
      hasRow = true;
      return true;
    }
    else
    {
      hasRow = false;
      return false;
    }
  }
  
  @Override
  protected void moveBeforeFirst() throws SQLException
  {
    if (statement.getFetchMode() != 0)
    {
      super.moveBeforeFirst();
    }
    else
    {
      if (done)
        return;

      tdsCursor.beforeFirst(warnings);
      hasRow = false;
    }
  }
  
  @Override
  protected void moveAfterLast() throws SQLException
  {
    if (statement.getFetchMode() != 0)
    {
      super.moveAfterLast();
    }
    else
    {
      if (done)
        return;

      tdsCursor.afterLast(warnings);
      hasRow = false;
    }
  }

  @Override
  protected boolean moveAbsolute(int rowNum) throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.moveAbsolute(rowNum);
    else if (done)
      return false;

    if (tdsCursor.absolute(rowNum, warnings))
    {
      hasRow = true;
      return true;
    }
    else
    {
      hasRow = false;
      return false;
    }
  }

  // Moving relative requires a current row.

  @Override
  protected boolean moveRelative(int rowNum) throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.moveRelative(rowNum);
    else if (done)
      return false;

    // hasRow false means there is no current row, which raises SQL state HY109.
    if (!hasRow)
      throw exceptions.createExceptionWithState(6042, "HY109");    

    if (tdsCursor.relative(rowNum, warnings))
    {
      hasRow = true;
      return true;
    }
    else
    {
      hasRow = false;
      return false;
    }
  }

  @Override
  protected int getRow() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.getRow();
    else if (done)
      return 0;
    else if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
      return rowPosition;
    else
      return tdsCursor.getRow(warnings);
  }

  @Override
  protected boolean isAfterLast() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.isAfterLast();

    if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
    {
      // A forward-only cursor is after the last row once a row was read and none is current.
      if (!(rowPosition == 0 || hasRow))
        return true;
      else
        return false;
    }
    
    if (done)
      return false;

    return tdsCursor.isAfterLast(warnings);
  }

  @Override
  protected boolean isBeforeFirst() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.isBeforeFirst();

    if (getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
    {
      if (rowPosition == 0)
        return true;
      else
        return false;
    }
    
    if (done)
      return false;

    return tdsCursor.isBeforeFirst(warnings);
  }

  @Override
  protected boolean isFirst() throws SQLException
  {
    // For forward-only cursors, isFirst is left to the base class.
    if (statement.getFetchMode() != 0 || getResultSetType() == ResultSet.TYPE_FORWARD_ONLY)
      return super.isFirst();
    
    if (done)
      return false;

    return tdsCursor.isFirst(warnings);
  }

  @Override
  protected boolean isLast() throws SQLException
  {
    if (statement.getFetchMode() != 0)
      return super.isLast();
    else if (done)
      return false;
    else
      return tdsCursor.isLast(warnings);
  }
  
  @Override
  protected void refreshRow() throws SQLException
  {
    if (statement.getFetchMode() != 0)
    {
      super.refreshRow();
    }
    else
    {
      // A relative move by 0 refetches the current row. A miss is ignored.
      if (!moveRelative(0))
      {
      }
    }
  }

  @Override
  public boolean rowDeleted() throws SQLException
  {
    if (tdsCursor.hasDeletedFlag())
    {
      return tdsCursor.isRowDeleted();
    }
    else if (getResultSetType() != ResultSet.TYPE_SCROLL_SENSITIVE)
    {
      // Without a deleted flag, only scroll-sensitive cursors can see deletions.
      return false;
    }
    else
    {
      // The row status column tells whether the row was deleted
      if (getColumn(tdsCursor.getStatusColumn(), 4).getInt(exceptions) == 2)
        return true;
      else
        return false;
    }
  }

  // Invalidate cache.

  @Override
  public void clearCache()
  {
    if (cachedValues != null)
    {
      for (int i = 0; i < cachedValues.length; i ++)
      {
        cachedValues[i] = null;
      }
    }

    cachedCount = 0;
    cacheClosed = false;
  }

  // Cache value setter.

  @Override
  public void cacheValue(int i, BaseData value) throws SQLException
  {
    // i is 1-based. The array is sized to the cursor's column count.
    if (cachedValues == null)
    {
      cachedValues = new BaseData[tdsCursor.columns.length];
    }
    else if (i > cachedValues.length)
    {
      BaseData[] largerArray = new BaseData[tdsCursor.columns.length];

      for (int local = 0; local < cachedValues.length; local ++)
      {
        largerArray[local] = cachedValues[local];
      }
      cachedValues = largerArray;
    }
    // Storing the same column twice counts twice in cachedCount.
    cachedValues[i - 1] = value;
    cachedCount ++;
  }

  @Override
  public void sendCacheRead() throws SQLException
  {
    if (cachedCount > 0)
    {
      tdsCursor.modifyRow(1, cachedValues, warnings);
    }
  }

  @Override
  public void sendCacheClose() throws SQLException
  {
    tdsCursor.modifyRow(2, null, warnings);
  }

  @Override
  public void sendCacheUpdate() throws SQLException
  {
    // With nothing cached, an update is still sent, carrying null.
    if (cachedCount > 0)
      tdsCursor.modifyRow(4, cachedValues, warnings);
    else
      tdsCursor.modifyRow(4, null, warnings);
  }

  @Override
  protected int getCurrentRow() throws SQLException
  {
    return getRow();
  }
}
