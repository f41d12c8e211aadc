package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseData;

import java.sql.SQLException;

// Row data read column by column from the TDS stream.

public class SequentialRowData extends BaseRowData
{
  /**
   * Columns must be read in ascending order, because the stream is never rewound.
   */
  public SequentialRowData()
  {
    rowDataType = 3;
  }

  @Override
  public int getTypeId()
  {
    return 1;
  }

  // Skips forward to the requested column and returns its value.

  @Override
  public BaseData getColumn(int column, int textPtrExtent) throws SQLException
  {
    DataValue value = null;
    BaseData valueOut = null;

    // Scan to the column passed in.

    while(column > tdsReader.currentColumn + 1)
    {
      // Skipping a column; only columns that are not NULL have data to skip

      int nccurrentColumn = tdsReader.currentColumn;
      value = tdsReader.columns[nccurrentColumn];
      
      // The NULL bit for column c is bit (c & 7) of byte c >> 3, so column 10 is bit 2 of byte 1.
      // NULL columns have no bytes in the stream.
      byte ob = tdsReader.nullBitmap[nccurrentColumn >> 3];
      if (((ob == 0) || ((ob & (1<< (nccurrentColumn & 0x07))) == 0)))        
      {
        value.listener.onEnd(tdsReader);
      }
      tdsReader.currentColumn ++;
    }

    // Now return the column value requested
    
    int cc = tdsReader.currentColumn;
    value = tdsReader.columns[cc];
    valueOut = value.streamValue;

    byte nbc = tdsReader.nullBitmap[cc >> 3];

    // The column is NULL
		
    if (nbc != 0 && (nbc & (1<< (cc & 0x07))) != 0)      
    {
      valueOut.setNull();
    }
    else
    {
      if (value.typeInfo != null)
      {
        valueOut = value.typeInfo.getValue(tdsReader, textPtrExtent);
      }
      else
      {
        value.listener.onToken(tdsReader);
      }
    }
    // Advancing here means each column can be returned only once per row.
    tdsReader.currentColumn ++;

    return valueOut;
  }
}
