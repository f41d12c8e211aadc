package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.RowData;

import java.sql.SQLException;

/**
 * Row data read directly from a TDS message.
 */

public class   BaseRowData extends RowData
{
  private static String footprint = "$Revision: #2 $";

  TdsMessage tdsReader;

  /**
   * Set once the message is drained and released. After that, next() returns false.
   */
  boolean done;

  @Override
  public void reset()
  {
    super.reset();
    done = false;
    tdsReader = null;
  }

  public void setTdsReader(TdsMessage reader)
  {
    this.tdsReader = reader;
  }

  // Skips the remaining rows and releases the message.

  public void finish() throws SQLException
  {
    // The remaining rows are skipped before release so the message is not left in the middle of a
    // result.
    tdsReader.skipRemainingRows(warnings);
    tdsReader.release();
    done = true;
  }

  @Override
  public void close() throws SQLException
  {
    // This guard keeps finish() from running on a message that is already released.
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
  public int getTypeId()
  {
    // Type id 2. SequentialRowData reports 1.
    return 2;
  }

  @Override
  public boolean next(int rowNum) throws SQLException
  {
    if (done)
      return false;
    
    if (tdsReader.nextRow(warnings))
      return true;
    else
    {
      finish();
      return false;
    }
  }

  @Override
  public BaseData getColumn(int column, int textPtrExtent) throws SQLException
  {
    DataValue value = tdsReader.readColumn(column, textPtrExtent);
    return value.streamValue;
  }
}
