/*
 * Buffers fetched rows in a byte area whose size comes from the connection's fetch buffer setting,
 * and decodes column values through a ChunkBuffer that appendData fills and close clears.
 * fetchColumns stores a length for each column of the current row and moves dataOffset on. hasMore
 * reports whether that offset is still below the limit. fetchChunk joins a row's chained segments
 * before advancing currentRow.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.FetchContext;

import com.wm.dd.oracleutil.ChunkBuffer;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

class ChunkedFetcher extends RowBuffer
{
  /**
   * Filled through appendData, read by each column reader in fetchColumns, and emptied in close.
   */
  private ChunkBuffer decoder;
  private int limit;

  ChunkedFetcher(OracleImplConnection paramOracleImplConnection, ColumnDefinition[] paramArrayOfColumnDefinition, ErrorMessages paramErrorMessages, FetchContext paramFetchContext, int[] paramArrayOfInt, int paramInt1, int paramInt2)
    throws SQLException
  {
    super(paramOracleImplConnection, paramArrayOfColumnDefinition, paramErrorMessages, paramFetchContext, paramArrayOfInt, paramInt1, paramInt2);

    this.fetchMode = 12;
    this.decoder = new ChunkBuffer();
    // buffer size is configured in kilobytes
    this.limit = (paramOracleImplConnection.fetchBufferKb << 10);
  }

  @Override
  public void fetchColumns()
    throws SQLException
  {
    // A full row area gets a new allocation sized to limit before any column is decoded.
    if (this.currentRow == rowCapacity) {
      allocate(this.limit);
    }
    int i = this.dataOffset;
    try {
      for (int j = 0; j < columnReaders.length; j++) {
        ColumnReader localColumnReader = columnReaders[j];
        if (localColumnReader.isNull()) {
          // -1 marks a null column, which adds nothing to the running offset.
          columnLengths[j][this.currentRow] = -1;
        } else {
          int k = localColumnReader.read(this.decoder, i);
          columnLengths[j][this.currentRow] = k;
          i += k;
        }
      }
    } catch (NetException localNetException) {
      throw errorMessages.wrapException(localNetException);
    }

    // Written only after every column is read, so a wrapped NetException leaves dataOffset where
    // the row began.
    this.dataOffset = i;
  }

  @Override
  public boolean hasMore()
  {
    // For example, a 64 KB setting makes limit 65536, so rows keep coming until dataOffset reaches
    // 65536.
    return this.dataOffset < this.limit;
  }

  @Override
  public void fetchChunk()
    throws NetException
  {
    int[] arrayOfInt1 = new int[1];
    int[] arrayOfInt2 = new int[1];
    byte[] arrayOfByte = new byte[1];
    arrayOfInt1[0] = 0;
    arrayOfInt2[0] = 1;

    int i = chunkStart(this.currentRow);

    // Integer.MAX_VALUE from chunkStart means the row has no chained segment, so the parent's
    // handling is used.
    if (i == 2147483647)
    {
      super.fetchChunk();
    }
    else
    {
      int j = rowOffset(this.currentRow, 0);
      int k = copySegment(null, this.currentRow, 1, i, j, arrayOfInt1, arrayOfInt2);

      int i1 = i;
      // a status of 3 marks that another chunk follows
      do
      {
        int m = nextChunkLength(this.currentRow, i1, k, arrayOfByte);
        // The count starts at 1 for the segment copied above and grows by one each time the loop
        // runs, so a loop that runs twice ends with 3.
        arrayOfInt2[0] += 1;
        k = copySegment(null, this.currentRow, i1, m, k, arrayOfInt1, arrayOfInt2);
        i1 += m - 1;
      }
      while (arrayOfByte[0] == 3);

      // The row's segment count goes into the running total and into segmentCounts before the row
      // type is set and currentRow advances.
      totalSegments += arrayOfInt2[0];
      this.segmentCounts[this.currentRow] = arrayOfInt2[0];
      rowTypes[this.currentRow] = 9;
      this.currentRow += 1;
    }
  }

  @Override
  public void close()
    throws NetException
  {
    super.close();
    // The decoder is cleared only after the parent has closed.
    this.decoder.clear();
  }

  @Override
  public void appendData(int paramInt1, byte[] paramArrayOfByte, int paramInt2, int paramInt3)
    throws NetException
  {
    this.decoder.append(paramInt1, paramArrayOfByte, paramInt2, paramInt3);
  }
}
