/*
 * Runs one server-side cursor over a message channel: it writes execute or fetch requests, reads
 * typed response messages, decodes row packets into the column definitions' accessors and turns
 * server error records into SQLExceptions. startExecute, resumeExecute and fetchRows all go
 * through executeRound, which writes either a full request or a short CountMessage and then reads
 * until the session payload message (code 6) arrives. After a round, fetchRows calls ensureFetched
 * and fetchPhase, which read one row packet per call until the responses run out. Then the next
 * fetchRows starts a new round. describeCursor puts a buffering ExtendedPacketReader in place of
 * the channel's reader, and fetchPhase puts the saved reader back. context.session.activeCursor
 * marks the cursor whose responses are still unread, and other operations drain that cursor first.
 */
package com.wm.dd.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.BaseCursor;
import com.wm.driver.jdbc.oraclebase.ConnectionOwner;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.RowState;
import com.wm.driver.jdbc.oraclebase.RowStream;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.jdbc.oracle.net8.BitmapPacket;
import com.wm.dd.jdbc.oracle.net8.CountMessage;
import com.wm.dd.jdbc.oracle.net8.ErrorPacket;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.LegacyRequest;
import com.wm.dd.jdbc.oracle.net8.Message;
import com.wm.dd.jdbc.oracle.net8.Message2;
import com.wm.dd.jdbc.oracle.net8.MessageChannel;
import com.wm.dd.jdbc.oracle.net8.NewFormatRequest;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.jdbc.oracle.net8.ReferenceReader;
import com.wm.dd.jdbc.oracle.net8.ResponseReader;
import com.wm.dd.jdbc.oracle.net8.RowDataPacket;
import com.wm.dd.jdbc.oracle.net8.RpcPacket;
import com.wm.dd.jdbc.oracle.net8.SessionPacket;
import com.wm.dd.jdbc.oracle.net8.ShortFunction;
import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.LobValue;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.jdbc.oracle.XmlClobValue;
import com.wm.dd.oracleutil.NetException;
import com.wm.dd.oracleutil.RowId;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ResultCursor extends BaseCursor
{
  private static String footprint = "$Revision: #58 $";

  /**
   * Byte budget for one round trip. It is divided by the estimated row size to get the rows per
   * fetch, and fetchPhase compares the bytes still unread against it to adjust that figure.
   */
  protected static int maxBufferBytes = 64000;
  
  private char [] charBuffer = null;


  private boolean useLobPrefetch;

  private boolean cacheEnabled;

  /**
   * Rows per fetch set through setPrefetchRows. When positive, executeRound uses it instead of
   * rowsetSize, still capped at 25000.
   */
  public int prefetchRows = 0;

  /**
   * Set when a round completes, so that the next fetchRows reads pending row responses through
   * ensureFetched before deciding whether a new round is needed. Only reset clears it.
   */
  private boolean needsFlush;

  /**
   * True when fetchPhase has just received a row packet. fetchRows returns it, and when it is set
   * no new round is sent.
   */
  private boolean moreRowsPending;

  /**
   * Row packets received since the last round was written. executeRound zeroes it, and fetchPhase
   * divides the unread byte count by it to estimate the row size.
   */
  private int fetchCount;

  /**
   * Request reused across rounds. It is nulled when the first response of a round carries code
   * 1403, so the next round rebuilds it through createRequest. Code-8 messages are also received
   * into it.
   */
  private Message currentRequest;

  /**
   * Packet created on first use that decodes a row into the accessors of columnDefs. It is
   * re-initialised with the current definitions before each row, so it never decodes with a stale
   * column list.
   */
  private RowDataPacket defineRequest;

  /**
   * Receives code-4 error records. errorCode is zeroed before each read. Zero means no error, and
   * 1403 is treated as end of rows rather than as a failure.
   */
  private ErrorPacket errorResponse;

  private SessionPacket sessionState;

  /**
   * Receives code-21 messages. Its bits are sized to the column count through allocateBits, and
   * its bitmap becomes the row bitmap of the next row packet.
   */
  private BitmapPacket scratchOutput;

  /**
   * Short message carrying a cursor id and a row count. executeRound sends it instead of the full
   * request when isFirstFetch is set, and sends it with count 1 as a legacy follow-up.
   */
  private CountMessage closeCursorRequest;

  /**
   * Created the first time describeCursor runs and initialised there with the channel's reader and
   * maxBufferBytes. After describeCursor it is the channel's reader until fetchPhase or
   * ensureFetched restore savedStream.
   */
  protected ExtendedPacketReader cursorState;

  private ResponseReader responseReader;

  /**
   * The channel's reader from before describeCursor replaced it. setup, executeRound,
   * ensureFetched and fetchPhase put it back.
   */
  private PacketReader savedStream;

  private MessageChannel messageChannel;

  /**
   * True from the end of describeCursor until fetchPhase finishes or fails. While it is set,
   * fetchPhase does not mark this cursor active, and the error that describeCursor recorded is
   * raised only when the phase ends.
   */
  private boolean inCursorDefinition;

  /**
   * Latest bitmap or payload received. Each row packet gets it as rowBitmap. describeCursor and
   * drainResponses restore the value it had on entry.
   */
  byte[] sessionData;

  /**
   * Set by code 1403 or by an error. When set, fetchRows returns false at once, and closeStatement
   * skips the close call unless forceClose is set.
   */
  private boolean exhausted;
  
  /**
   * Rows per round. -1 means computeRowSize returned -1, so one row is fetched at a time. -2 means
   * the fetch size is 0 and maxBufferBytes is sent as byte prefetch. 0 means it is computed on the
   * next round.
   */
  public int rowsetSize;

  private ColumnDefinition[] columnDefs;

  /**
   * Set when startExecute sees response type 71, or from the connection state when the context is
   * resumed. It is passed to each row packet and to ColumnDefinition.configure.
   */
  public boolean useNewFormat;

  /**
   * Cleared whenever setColumnDefs installs a different array, so the next completed round
   * configures each definition's accessor once.
   */
  private boolean columnsDescribed;

  public boolean isFirstFetch;
  
  byte [][] bindBytes = null;

  int [] parsedIndexes = null;

  StatementContext context;

  /**
   * When positive, the fetch size is limited to these rows minus the rows already counted, and
   * never drops below 1.
   */
  protected int remainingRows;

  /**
   * Set by createRequest for the new row format. The next round then adds flag 0x10 and sends the
   * column definitions. It is cleared after every request write, so the definitions go out once.
   */
  protected boolean isDefining = false;

  private int currentFetchSize = 0;

  /**
   * Zero means no server cursor id is known yet. The first nonzero id seen in a code-4 or code-8
   * response is adopted and copied to context.lastCursorId.
   */
  public short cursorId;

  /**
   * Error that describeCursor found but did not throw. ensureFetched or fetchPhase throws it later
   * and clears it.
   */
  SQLException pendingError;
  
  /**
   * RowIds this cursor registered with the connection state. Because it is a set, a duplicate is
   * registered only once, and flushRowIds unregisters each entry once.
   */
  private Set<RowId> pendingRowIds = null;

  /**
   * setColumnDefs builds the LOB index list only when this equals 1003.
   */
  private int statementType;
  
  /**
   * Indexes of columns whose definition has an accessor and isLob set. Only the first
   * lobColumnCount entries are valid. fetchRows uses them to release LOB handles.
   */
  public int []lobColumnIndexes = null;
  
  public int lobColumnCount = 0;

  public OracleImplConnection connection;

  @Override
  public int getResultFormat()
  {
    return 2;
  }

  public void setDefinition(ErrorMessages definition)
  {
    super.errorMessages = definition;
  }

  public ColumnDefinition[] getColumnDefs()
  {
    return columnDefs;
  }

  /**
   * Installing the same array does nothing. Installing a different one first drains any unread
   * responses of this cursor, because drainResponses decodes rows into the current columnDefs.
   * Errors from that drain are discarded. After that, the LOB index list is rebuilt. Example: four
   * columns whose second and fourth have LOB accessors give indexes {1, 3} and a count of 2.
   */
  public void setColumnDefs(ColumnDefinition[] columnDefs)
  {
    if (columnDefs != this.columnDefs)
    {
      if (context.session.activeCursor == this)
      {
        try
        {
          drainResponses();
        } catch (Exception e)
        {
        }
      }
      this.columnDefs = columnDefs;
      columnsDescribed = false;
      
      
      // Keep an array of the LOB column indexes
      if(statementType == 1003 && 
          this.columnDefs != null){
        // The old list is discarded first. If no LOB column is found, the array stays null and the
        // count stays 0.
        if(lobColumnIndexes != null) {
           
          lobColumnIndexes = null;
          lobColumnCount = 0;
        }
        ColumnDefinition []columns = this.columnDefs;
        for(int i=0; i < columns.length; i++){
          ColumnDefinition columnDef = columns[i];
          if((columnDef != null) && 
             (columnDef.accessor != null) && 
             ((columnDef).isLob))
          {
            if(lobColumnIndexes == null){
              // Sized to the full column count, so the index can never run past the end even if
              // every column is a LOB.
              lobColumnIndexes = new int[this.columnDefs.length];
            }
            lobColumnIndexes[lobColumnCount++] = i;
          }
        }
      }
    }
  }

  /**
   * Takes the base connection from the context's connection state and opens its own MessageChannel
   * on a fresh session reader. isFirstFetch starts true, so the first round sends only the short
   * count message.
   */
  public ResultCursor(StatementContext context)
  {
    this.context = context;
    this.statementType = context.defaultStatementType;
    BaseConnection baseConnection =
      ((ConnectionState) context.connectionState).baseConnection;
    this.useLobPrefetch = baseConnection.isLobPrefetchEnabled();
    super.connection = baseConnection.implConnection;
    this.connection = (OracleImplConnection) super.connection;
    this.cacheEnabled = this.connection.cacheEnabled;
    this.isFirstFetch = true;
    this.messageChannel = new MessageChannel(this.context.session);
    this.messageChannel.reader = this.context.session.newReader();
    this.errorResponse = new ErrorPacket(this.connection);
    this.sessionState = new SessionPacket();
    this.scratchOutput = new BitmapPacket();
    pendingError = null;
  }
  
  /**
   * Clears the LOB index list. It is rebuilt only when setColumnDefs next receives a different
   * array, and only for type 1003.
   */
  public void setStatementType(int statementType) {
    this.statementType = statementType;
    this.lobColumnIndexes = null;
    this.lobColumnCount = 0;
  }

  @Override
  public void reset()
  {
    // The error message table is saved and restored around super.reset, so the cursor keeps the
    // same table after a reset.
    ErrorMessages errorMessages = super.errorMessages;
    super.reset();
    needsFlush = false;
    moreRowsPending = false;
    exhausted = false;
    currentRequest = null;
    super.errorMessages = errorMessages;
    pendingError = null;
  }

  /**
   * Rebinds the cursor to a context and id. A resumed context takes its row format from the
   * connection state and clears isFirstFetch, so the next round sends a full request. The saved
   * reader is put back unless describeCursor's buffered reader is still in use.
   */
  public void setup(StatementContext context, short cursorId) throws SQLException
  {
    this.cursorId = cursorId;
    this.context = context;
    this.isFirstFetch = true;
    if (this.context.resumed)
    {
      this.useNewFormat = this.context.connectionState.useNewRowFormat;
      this.isFirstFetch = false;
    }
    if (this.currentRequest == null)
    {
      this.createRequest();
    }
    this.currentRequest.setCursorId(cursorId);
    if (!this.inCursorDefinition && this.savedStream != null)
    {
      this.messageChannel.reader = this.savedStream;
    }
    super.errorMessages =
      ((ConnectionState) super.connection).errorMessages;
    pendingError = null;
  }

  @Override
  protected boolean isFetchAllowed(int type) throws SQLException
  {
    return true;
  }

  @Override
  public void writeRowState(RandomAccessFile stream, RowState row)
    throws SQLException, IOException
  {
    // Record layout is the data length as an int, then the data bytes, then the last-row flag.
    // readRowState reads the same fields in the same order.
    stream.writeInt(((DataRowState) row).columnData.getDataLength());
    stream.write(((DataRowState) row).columnData.getData());
    stream.writeBoolean(((DataRowState) row).isLast());
  }

  @Override
  public RowState readRowState(RandomAccessFile stream)
    throws SQLException, IOException
  {
    // Reads the data in the layout writeRowState wrote and wraps it in ColumnData with the owning
    // context's session info and connection state.
    byte[] data = new byte[stream.readInt()];
    stream.read(data);
    ColumnData cols = new ColumnData(data, false, false,
      super.owner.getEnvironment().getSessionInfo(),
      ((StatementContext) super.owner).connectionState);
    return new DataRowState(
                            cols,
      ((StatementContext) super.owner).connectionState,
                            stream.readBoolean(), null);
  }

  @Override
  public void writeRowStream(RandomAccessFile stream, RowStream row)
    throws SQLException, IOException
  {
    // Same layout as writeRowState but with no last-row flag. readRowStream reads back only the
    // length and bytes.
    stream.writeInt(((LobLocator) row).columnData.getDataLength());
    stream.write(((LobLocator) row).columnData.getData());
  }

  @Override
  public RowStream readRowStream(RandomAccessFile stream)
    throws SQLException, IOException
  {
    byte[] data = new byte[stream.readInt()];
    stream.read(data);
    // Unlike readRowState, the third ColumnData argument is true here, and the result is wrapped
    // as a LobLocator on the owner's connection.
    ColumnData cols = new ColumnData(data, false, true,
      super.owner.getEnvironment().getSessionInfo(),
      ((StatementContext) super.owner).connectionState);
    return new LobLocator(cols,
      ((OracleImplConnection) ((ConnectionOwner) super.owner).connection),
                                   null);
  }

  /**
   * Response type 71 selects the new row format. Clearing isFirstFetch makes executeRound send the
   * full request, and reportEof true makes it handle legacy follow-ups and server-sent
   * descriptions.
   */
  public void startExecute(Message request) throws SQLException
  {
    this.useNewFormat =
      ((Message2) request).responseType == 71;
    this.isFirstFetch = false;
    this.cursorId = request.getCursorId();
    this.currentRequest = request;
    this.moreRowsPending = false;
    executeRound(true, request);
  }

  /**
   * Reuses currentRequest. If it was nulled after code 1403, executeRound rebuilds it.
   */
  public void resumeExecute(short cursorId) throws SQLException
  {
    this.isFirstFetch = false;
    this.cursorId = cursorId;
    executeRound(false, this.currentRequest);
  }

  /**
   * For the new row format, flags are 80 and isDefining is set so the next round sends the
   * definitions. For the legacy format, the columns are described here. Flags are 32848 with every
   * definition attached when isDefineNeeded holds, and 64 otherwise. context.definePending records
   * which case applied.
   */
  private final void createRequest() throws SQLException
  {
    if (this.context.connectionState.useNewRowFormat)
    {
      this.currentRequest =
                            new NewFormatRequest(this.context.connectionState);
      this.currentRequest.setFlags(80);
      this.isDefining = true;
    }
    else
    {
      this.currentRequest =
                            new LegacyRequest(this.context.connectionState);
      setColumnDefs(this.context.describeColumns());
      if (isDefineNeeded())
      {
        this.currentRequest.setFlags(32848);
        int colcnt = this.columnDefs.length;
        this.currentRequest.setColumnCount(colcnt);
        this.context.setColumnDefs(this.columnDefs);
        for (int cnum = 0; cnum < colcnt; cnum++)
        {
          ColumnDefinition def = this.columnDefs[cnum];
          this.currentRequest.setColumnDef(cnum + 1, def);
        }
        this.context.definePending = true;
      }
      else
      {
        this.currentRequest.setFlags(64);
        this.context.definePending = false;
      }
    }
    this.currentRequest.setCursorId(this.cursorId);
    this.currentRequest.setDefineFlag(true);
  }

  /**
   * Each row's LOB handles are released before the accessors are overwritten by the next row. If a
   * round has unread responses, one row is read from them. A new round is sent only when no row
   * came from that read and rows are not exhausted. The return value tells whether a row was
   * decoded.
   */
  @Override
  public boolean fetchRows(int fetchSize) throws SQLException
  {
    if (this.exhausted)
    {
      return false;
    }
    //Release the existing LOB temp handles if present
    if(this.lobColumnCount > 0){
      // Only columns collected in lobColumnIndexes are checked. Accessors without a locator or
      // handle are skipped.
      final ColumnDefinition [] columns = this.columnDefs;
      final int []lobCols = this.lobColumnIndexes;
      final int colCount = this.lobColumnCount;
      for(int i=0; i < colCount; i++){
        ColumnDefinition columnDef = columns[lobCols[i]];
        if(columnDef.accessor != null) {
          LobValue lob = (LobValue)columnDef.accessor;
          if((lob.locator != null) && (lob.locator.handle != null)){
            this.connection.releaseLob(lob.locator.handle);
          }
        }
      }
    }//End of temp handles release
    if (this.needsFlush)
    {
      ensureFetched();
    }
    if (this.moreRowsPending || this.exhausted)
    {
    }
    else
    {
      executeRound(false, this.currentRequest);
      if (!this.exhausted)
      {
        ensureFetched();
      }
    }
    return this.moreRowsPending;
  }

  private final void computeRowPrefetch()
  {
    // Example: a 400-byte estimate gives 64000 / 400 = 160 rows. A 100000-byte estimate gives 0,
    // which is raised to 1. A result of -1 gives rowsetSize -1, so later rounds fetch one row at a
    // time.
    int length = StatementContext.computeRowSize(this.columnDefs,
      this.context.rowSizeLimit);
    if (length == -1)
    {
      this.currentFetchSize = 1;
      this.rowsetSize = -1;
    }
    else
    {
      this.currentFetchSize = maxBufferBytes / length;
      if (this.currentFetchSize == 0)
      {
        this.currentFetchSize = 1;
      }
      this.rowsetSize = this.currentFetchSize;
    }
  }

  /**
   * Sends one round and reads its responses up to the session payload (code 6). On return, rows
   * are left unread for fetchPhase, the request's rows are exhausted (1403), or an SQLException
   * has been thrown. context.inExecute is true for the whole call and is reset on every exit
   * shown.
   */
  final void executeRound(boolean reportEof,
                          Message request) throws SQLException
  {
    int responseType;
    this.context.inExecute = true;
    // Unread responses from this cursor's previous round must be consumed first, or they would be
    // read as replies to the new request.
    if (this.context.session.activeCursor == this)
    {
      drainResponses();
    }
    if (this.savedStream != null)
    {
      this.messageChannel.reader = this.savedStream;
    }
    boolean closeRequested = false;
    boolean isReexecute = false;
    // isFirstFetch is set by setup and at the end of every completed round. While it is set, only
    // the short CountMessage carrying cursor id and count is written. startExecute and
    // resumeExecute clear it so the full request is sent.
    if (this.isFirstFetch)
    {
      if (this.closeCursorRequest == null)
      {
        this.closeCursorRequest = new CountMessage();
      }
      this.closeCursorRequest.setValue(this.cursorId);
      closeRequested = true;
    }
    else
    {
      // A pending define with known columns and no define cache switches to byte-based prefetch
      // with fetch size 0.
      if (this.context.definePending && this.columnDefs != null
          && ((ConnectionOwner) this.context).defineCache == null)
      {
        this.rowsetSize = -2;
        this.context.definePending = false;
      }
      this.exhausted = false;
      if (request == null)
      {
        this.createRequest();
        request = this.currentRequest;
      }
      request.setCursorId(this.cursorId);
      request.setDefineFlag(true);
      if (this.isDefining)
      {
        request.setFlags(request.getFlags()
                         | 0x10
                         | 0x40);
      }
      else
      {
        request.setFlags(request.getFlags()
                         | 0x40);
      }
      // An executing legacy round with no columns leaves rowsetSize at -2 and waits for the server
      // to send descriptions (code 16). In every other case the columns are described locally and
      // the prefetch is computed from them.
      if (this.columnDefs == null)
      {
        if (reportEof && !this.context.connectionState.useNewRowFormat)
        {
          this.rowsetSize = -2;
        }
        else
        {
          setColumnDefs(this.context.describeColumns());
          this.scratchOutput.allocateBits(this.columnDefs.length);
          computeRowPrefetch();
        }
      }
      else
      {
        this.scratchOutput.allocateBits(this.columnDefs.length);
      }
      if (this.isDefining)
      {
        int colcnt = this.columnDefs.length;
        request.setColumnCount(colcnt);
        this.context.setColumnDefs(this.columnDefs);
        for (int cnum = 0; cnum < colcnt; cnum++)
        {
          ((NewFormatRequest) request).setColumnDef(cnum + 1,
                                                    this.columnDefs[cnum]);
        }
      }
    }
    // Example: rowsetSize 160, remainingRows 100, 30 rows counted and prefetchRows 0 give rowsLeft
    // 70, so the fetch size is min(160, 70) = 70. With prefetchRows 50 it is min(50, 70) = 50. Any
    // result is capped at 25000.
    int prefetchSize = 0;
    if (this.rowsetSize == -1)
    {
      this.currentFetchSize = 1;
    }
    else if (this.rowsetSize == -2)
    {
      this.currentFetchSize = 0;
      prefetchSize = maxBufferBytes;
    }
    else
    {
      if (this.rowsetSize == 0)
      {
        computeRowPrefetch();
      }
      int rowCnt = getCurrentRowCount();
      int userFetch = this.prefetchRows;
      if (this.remainingRows > 0)
      {
        int rowsLeft = this.remainingRows - rowCnt;
        if (rowsLeft <= 0)
        {
          rowsLeft = 1;
        }
        if (userFetch > 0)
        {
          this.currentFetchSize = Math.min(userFetch, rowsLeft);
        }
        else
        {
          this.currentFetchSize = Math.min(this.rowsetSize, rowsLeft);
        }
      }
      else if (userFetch > 0)
      {
        this.currentFetchSize = userFetch;
      }
      else
      {
        this.currentFetchSize = this.rowsetSize;
      }
      this.currentFetchSize =
                              this.currentFetchSize > 25000 ? 25000 : this.currentFetchSize;
    }
    if (closeRequested)
    {
      this.closeCursorRequest.setCount(this.currentFetchSize);
      this.context.requestWriter.write(this.closeCursorRequest);
    }
    else
    {
      request.setPrefetchBytes(prefetchSize);
      request.setFetchSize(this.currentFetchSize);
      this.context.requestWriter.write(request);
    }
    // The definitions travel only with the first request after createRequest.
    this.isDefining = false;
    if (reportEof)
    {
      this.context.setRequestWriter(this.context.requestWriter);
    }
    this.context.requestWriter.flush();
    this.messageChannel.reader.flushOutput();
    this.messageChannel.resetBuffers();
    // Cleared so that an error code left from an earlier round cannot be taken as this round's
    // result.
    this.errorResponse.errorCode = 0;
    responseType = processResponses((Message2) request);
    // Code 1403 before any row means the request returned nothing. Dropping the request makes the
    // next round rebuild it.
    if (this.errorResponse.errorCode == 1403)
    {
      this.currentRequest = null;
      this.errorResponse.errorCode = 0;
      this.exhausted = true;
      this.context.inExecute = false;
      return;
    }
    if (this.errorResponse.errorCode != 0)
    {
      if (this.errorResponse.isMultiByteCharset())
      {
        this.context.cacheValid = false;
        this.context.invalidated = true;
      }
      String msg = this.errorResponse.message;
      String[] args = { msg };
      SQLException e =
        this.context.session.errorFactory.create(6001, args,
                                                 this.errorResponse.getSqlState(),
                                                 this.errorResponse.errorCode);
      this.context.inExecute = false;
      this.exhausted = true;
      throw e;
    }
    // The server sent column descriptions (code 16). Those definitions replace the current ones,
    // the prefetch is computed if it was deferred with -2, the bitmap is resized, and reading
    // resumes. At the end the new definitions are pushed to the context.
    if (responseType == 16)
    {
      // The server sends the column descriptions before the rows
      ReferenceReader reference = new ReferenceReader(this.context.connectionState);
      this.messageChannel.receive(reference);
      setColumnDefs(reference.getColumnDefs());
      if (this.rowsetSize == -2)
      {
        computeRowPrefetch();
      }
      isReexecute = true;
      this.scratchOutput.allocateBits(this.columnDefs.length);
      responseType = processResponses((Message2) request);
      if (this.errorResponse.errorCode != 0 && this.errorResponse.errorCode != 1403)
      {
        if (this.errorResponse.isMultiByteCharset())
        {
          this.context.cacheValid = false;
          this.context.invalidated = true;
        }
        String msg = this.errorResponse.message;
        String[] args = { msg };
        SQLException e =
          this.context.session.errorFactory.create(6001, args,
                                                   this.errorResponse.getSqlState(),
                                                   this.errorResponse.errorCode);
        this.context.inExecute = false;
        throw e;
      }
    }
    // Reads continue until the session payload arrives. Each pass checks the error record from the
    // last read. On an executing legacy round, each pass also writes a follow-up to lastCursorId
    // and reads again.
    while (responseType != 6)
    {
      if (this.errorResponse.errorCode == 1403)
      {
        this.exhausted = true;
        if (isReexecute)
        {
          this.context.setColumnDefs(this.columnDefs);
        }
        this.context.inExecute = false;
        return;
      }
      if (this.errorResponse.errorCode != 0
          && this.errorResponse.errorCode != 1403)
      {
        if (this.errorResponse.isMultiByteCharset())
        {
          this.context.cacheValid = false;
          this.context.invalidated = true;
        }
        String msg = this.errorResponse.message;
        String[] args = { msg };
        SQLException e =
          this.context.session.errorFactory.create(6001, args,
                                             this.errorResponse.getSqlState(),
                                             this.errorResponse.errorCode);
        this.context.inExecute = false;
        throw e;
      }
      // Legacy row format on an executing round: a follow-up request goes to lastCursorId. It is
      // either a define carrying the column definitions when LOB columns need it, or a one-row
      // CountMessage.
      if (reportEof && !this.context.connectionState.useNewRowFormat)
      {
        if (isDefineNeeded())
        {
          this.context.definePending = true;
          request.setFlags(32848);
          request.setCursorId(this.context.lastCursorId);
          // A smaller positive prefetchRows lowers the fetch size of the define follow-up.
          if (this.prefetchRows > 0 && this.prefetchRows < this.currentFetchSize)
          {
            this.currentFetchSize = this.prefetchRows;
          }
          request.setFetchSize(this.currentFetchSize);
          int coljx = this.columnDefs.length;
          request.setColumnCount(coljx);
          this.context.setColumnDefs(this.columnDefs);
          for (int idx = 0; idx < coljx; idx++)
          {
            request.setColumnDef(idx + 1, this.columnDefs[idx]);
          }
          this.context.requestWriter.write(request);
        }
        else
        {
          this.context.definePending = false;
          if (this.closeCursorRequest == null)
          {
            this.closeCursorRequest = new CountMessage();
          }
          this.closeCursorRequest.setValue(this.context.lastCursorId);
          this.closeCursorRequest.setCount(1);
          this.context.requestWriter.write(this.closeCursorRequest);
        }
        this.context.requestWriter.flush();
        this.messageChannel.reader.flushOutput();
        this.messageChannel.resetBuffers();
        responseType = processResponses((Message2) request);
      }
    }
    // The payload is stored and this cursor becomes the session's active cursor, because its row
    // data has not been read yet. isFirstFetch is set so that the next round sends only the short
    // count message.
    this.messageChannel.receive(this.sessionState);
    this.sessionData = this.sessionState.getPayload();
    this.context.session.activeCursor = this;
    this.isFirstFetch = true;
    // Done once per definition array. Accessors with type code 172 are cast to XmlClobValue and
    // get session info. LOB and national LOB accessors also get session info, plus the current
    // definePending as their LOB flag.
    if (!this.columnsDescribed)
    {
      int colcnt = this.columnDefs.length;
      for (int cnum = 0; cnum < colcnt; cnum++)
      {
        ColumnDefinition def = this.columnDefs[cnum];
        def.configure(this.useNewFormat, this.connection.serverVersion);
        if ( (def.accessor).getTypeCode() == 172)
        {
          ((XmlClobValue)def.accessor).setSessionInfo(this.context.getEnvironment().getSessionInfo());
        }
        else
        {
          if ( def.accessor.isLob() ||  def.accessor.isNationalLob())
          {
            ((LobValue)def.accessor).setSessionInfo(this.context.getEnvironment().getSessionInfo());
            ((LobValue)def.accessor).setLobFlag(this.context.definePending);
          }
        }
      }
      this.columnsDescribed = true;
    }
    if (isReexecute)
    {
      this.context.setColumnDefs(this.columnDefs);
    }
    // fetchCount restarts for the row-size estimate, and needsFlush makes fetchRows read the
    // pending rows.
    this.fetchCount = 0;
    this.needsFlush = true;
    this.context.inExecute = false;
  }
  
  /**
   * True only when all four conditions hold: the server version is at or above the threshold,
   * bulkLimit is not negative, definitions exist, and at least one definition has type code 112 or
   * 113.
   */
  final boolean isDefineNeeded(){
     return(this.connection.serverVersion >= 1201000100L  &&
            this.connection.bulkLimit >= 0 && 
            columnDefs != null &&
            hasLobColumns(columnDefs));
  }
  
  final boolean hasLobColumns(ColumnDefinition[] columnDefs){
    // Null definitions are skipped. The scan returns at the first match.
    for(ColumnDefinition columnDef : columnDefs) {
      if(columnDef != null){
        if(columnDef.typeCode == 112 || 
           columnDef.typeCode == 113) {
          
          return true;
        }
      }
    }        
    return false;
  }

  /**
   * Processes pending input only when the connection has lobPrefetch and bit 8 is set in the
   * reader flags. A NetException is handed to handleBrokenConnection instead of propagating.
   */
  public void flushNetwork() throws SQLException
  {
    try
    {
      if ( this.connection.lobPrefetch &&
           (this.messageChannel.reader.getFlags() & 8) != 0)
        messageChannel.reader.processPending();
    }
    catch(NetException ne)
    {
     ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
    }
  }

  /**
   * Same check as flushNetwork, but on the reader behind responseReader, which describeCursor
   * uses.
   */
  public void flushDefines() throws SQLException
  {
    try
    {
      if ( this.connection.lobPrefetch &&
           (this.responseReader.reader.getFlags() & 8) != 0)
        this.responseReader.reader.processPending();
    }
    catch(NetException ne)
    {
      ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
    }
  }

  /**
   * Reads the round's responses through responseReader on top of cursorState, which is initialised
   * over the channel's current reader. Rows are decoded into the definitions as they arrive. An
   * error record is converted into pendingError rather than thrown. Afterwards the channel reads
   * from cursorState and inCursorDefinition is set, so ensureFetched and fetchPhase know to
   * restore savedStream later.
   */
  public void describeCursor() throws SQLException
  {
    try
    {
      this.pendingError = null;
      this.savedStream = this.messageChannel.reader;
      if (this.cursorState == null)
      {
        this.cursorState =
                           new ExtendedPacketReader(this.context.session,
                                                    this.connection.clientVersion);
        this.responseReader =
                              new ResponseReader(this.context.session,
                                                 this.cursorState);
      }
      this.cursorState.initialize(this.messageChannel.reader,
                                        maxBufferBytes);
      boolean running = true;
      byte[] savePayload = this.sessionData;
      // A bitmap (21) and then a payload (6) may come before a row (7). The loop repeats while a
      // row packet follows and ends on any other code.
      while (running)
      {
        int type;
        type = processDefineResponses((Message2) this.currentRequest);
        if (type == 21)
        {
          this.responseReader.receive(this.scratchOutput);
          this.sessionData = this.scratchOutput.getBitmap();
          type = processDefineResponses((Message2) this.currentRequest);
        }
        if (type == 6)
        {
          this.responseReader.receive(this.sessionState);
          this.sessionData = this.sessionState.getPayload();
          type = processDefineResponses((Message2) this.currentRequest);
        }
        if (type == 7)
        {
          if (this.defineRequest == null)
          {
            this.defineRequest =
                                 new RowDataPacket(this.context.connectionState, this.columnDefs,
                                                   this);
          }
          else
          {
            this.defineRequest.initColumns(this.columnDefs, this);
          }
          this.defineRequest.setEmbedded(this.useNewFormat);
          this.defineRequest.rowBitmap = this.sessionData;
          this.responseReader.receive(this.defineRequest);
        }
        else
        {
          running = false;
        }
      }
      if (this.context.session.autoFlush)
      {
        processDefineResponses((Message2) this.currentRequest);
      }
      if (this.errorResponse.errorCode != 0
          && this.errorResponse.errorCode != 1403)
      {
        String msg = this.errorResponse.message;
        String[] args = { msg };
        this.pendingError =
                           this.context.session.errorFactory.create(6001, args,
                                                      this.errorResponse.getSqlState(),
                                                      this.errorResponse.errorCode);
        this.context.inExecute = false;
      }
      this.errorResponse.errorCode = 0;
      this.messageChannel.reader = this.cursorState;
      this.cursorState.finish();
      this.inCursorDefinition = true;
      this.sessionData = savePayload;
    }
    catch (Exception e)
    {
      throw super.errorMessages.wrapException(e);
    }
    finally
    {
      // Cleared even on failure, so no later operation tries to drain this cursor.
      this.context.session.activeCursor = null;
    }
  }

  /**
   * Consumes the rest of this cursor's responses until end of input (-1) or an error record (4),
   * decoding rows into the current definitions. Code 9 does not end the loop here. Codes that are
   * not handled are skipped and the next code is read. Code 1403 marks the cursor exhausted, while
   * any other error code is cleared without being thrown.
   */
  public void drainResponses() throws SQLException
  {
    try
    {
      boolean running = true;
      byte[] savePayload = this.sessionData;
      while (running)
      {
        int type;
        type = this.messageChannel.nextMessageCode();
        if (type == 4)
        {
          flushNetwork();
          this.messageChannel.receive(this.errorResponse);
          // An error record's row number supplies the cursor id when none is known yet.
          if (this.cursorId == 0 && this.errorResponse.getRowNumber() != 0)
          {
            this.cursorId = this.errorResponse.getRowNumber();
            this.context.lastCursorId = this.cursorId;
          }
          if (this.errorResponse.truncated)
          {
            super.stream.eventOccurred(7071);
          }
          if (this.errorResponse.errorCode == 1403)
          {
            this.exhausted = true;
          }
          running = false;
        }
        else if (type == 9)
        {
          flushNetwork();
          if (this.connection.requestedProtocolVersion == 0
              && this.connection.serverVersion >= 
                           1000000000L || this.connection.requestedProtocolVersion >= 3)
          {
            this.messageChannel.reader.getFlags();
          }
        }
        else if (type == -1)
        {
          running = false;
        }
        else if (type == 23)
        {
          RpcPacket request =
                                  new RpcPacket(this.connection);
          this.messageChannel.receive(request);
        }
        else if (type == 8)
        {
          this.messageChannel.receive(this.currentRequest);
          if (this.cursorId == 0 && this.currentRequest.getCursorId() != 0)
          {
            this.cursorId = this.currentRequest.getCursorId();
            this.context.lastCursorId = this.cursorId;
          }
        }
        else if (type == 21)
        {
          this.messageChannel.receive(this.scratchOutput);
          this.sessionData = this.scratchOutput.getBitmap();
        }
        else if (type == 6)
        {
          this.messageChannel.receive(this.sessionState);
          this.sessionData = this.sessionState.getPayload();
        }
        else if (type == 7)
        {
          if (this.defineRequest == null)
          {
            this.defineRequest =
                                 new RowDataPacket(this.context.connectionState, this.columnDefs,
                                                   this);
          }
          else
          {
            this.defineRequest.initColumns(this.columnDefs, this);
          }
          this.defineRequest.setEmbedded(this.useNewFormat);
          this.defineRequest.rowBitmap = this.sessionData;
          this.messageChannel.receive(this.defineRequest);
        }
      }
      if (this.context.session.autoFlush)
      {
        processResponses((Message2) this.currentRequest);
      }
      this.errorResponse.errorCode = 0;
      this.sessionData = savePayload;
    }
    catch (Exception e)
    {
      throw super.errorMessages.wrapException(e);
    }
    finally
    {
      this.context.session.activeCursor = null;
    }
  }

  /**
   * Reads codes until one of 6, 7, 16, 19 or 21 arrives, and returns it so the caller can receive
   * that message. End of input (-1), an error record (4) or code 9 stop the loop and return 0, so
   * callers must check errorResponse. An unknown code calls handleBrokenConnection and the loop
   * continues.
   */
  protected int processResponses(Message2 request) throws SQLException
  {
    int result;
    boolean running = false;
    while (!running)
    {
      int type;
      type = this.messageChannel.nextMessageCode();
      switch (type)
      {
      case -1:
        running = true;
        break;
      case 4:
        flushNetwork();
        this.messageChannel.receive(this.errorResponse);
        if (this.cursorId == 0 && this.errorResponse.getRowNumber() != 0)
        {
          this.cursorId = this.errorResponse.getRowNumber();
          this.context.lastCursorId = this.cursorId;
        }
        if (this.errorResponse.truncated)
        {
          super.stream.eventOccurred(7071);
        }
        running = true;
        break;
      case 23:
        RpcPacket serverRequest =
                                      new RpcPacket(this.connection);
        this.messageChannel.receive(serverRequest);
        break;
      case 8:
        this.messageChannel.receive(request);
        // The cursor id is adopted from currentRequest, even though the message was received into
        // the request argument.
        if (this.cursorId == 0 && this.currentRequest.getCursorId() != 0)
        {
          this.cursorId = this.currentRequest.getCursorId();
          this.context.lastCursorId = this.cursorId;
        }
        break;
      case 6:
      case 7:
      case 16:
      case 19:
      case 21:
        return type;
      case 9:
        flushNetwork();
        if (this.connection.requestedProtocolVersion == 0
            && this.connection.serverVersion >= 
                        1000000000L || this.connection.requestedProtocolVersion >= 3)
        {
          try
          {
            this.messageChannel.reader.getFlags();
          }
          catch(NetException ne)
          {
            ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
          } 
        }
        running = true;
        break;
      default:
        ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
       } 
     }
     result = 0;
     return result;
   }

  /**
   * Same dispatch as processResponses but through responseReader. When the loop ends, the last
   * code read (-1, 4 or 9) is returned rather than 0.
   */
  protected int processDefineResponses(Message2 request) throws SQLException
  {
    boolean running = false;
    int type = 0;
    while (!running)
    {
      type = this.responseReader.nextMessageCode();
      switch (type)
      {
      case -1:
        running = true;
        break;
      case 4:
        flushDefines();
        this.responseReader.receive(this.errorResponse);
        if (this.cursorId == 0 && this.errorResponse.getRowNumber() != 0)
        {
          this.cursorId = this.errorResponse.getRowNumber();
          this.context.lastCursorId = this.cursorId;
        }
        if (this.errorResponse.truncated)
        {
          super.stream.eventOccurred(7071);
        }
        running = true;
        break;
      case 23:
        RpcPacket serverRequest =
                                      new RpcPacket(this.connection);
        this.responseReader.receive(serverRequest);
        break;
      case 8:
        this.responseReader.receive(request);
        if (this.cursorId == 0 && this.currentRequest.getCursorId() != 0)
        {
          this.cursorId = this.currentRequest.getCursorId();
          this.context.lastCursorId = this.cursorId;
        }
        break;
      case 6:
      case 7:
      case 16:
      case 19:
      case 21:
        return type;
      case 9:
        flushDefines();
        if (this.connection.requestedProtocolVersion == 0
            && this.connection.serverVersion >= 
                        1000000000L || this.connection.requestedProtocolVersion >= 3)
        {
          try
          {
            this.responseReader.reader.getFlags();
          }
          catch(NetException ne)
          {
             ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
          } 
        }
        running = true;
        break;
      default:
        ((OracleImplConnection)((ConnectionOwner)context).connection).handleBrokenConnection();
       } 
     }
     return type;
   }

  /**
   * While inside a cursor definition, any failure restores the saved reader, marks the cursor
   * exhausted, and throws the deferred describeCursor error in place of the new one when there is
   * one. Outside a definition, a deferred error is thrown before any reading is done.
   */
  final void ensureFetched() throws SQLException
  {
    if (this.inCursorDefinition)
    {
      try
      {
        fetchPhase();
      }
      catch (SQLException e)
      {
        SQLException error;
        if (this.pendingError == null)
        {
          error = e;
        }
        else
        {
          error = this.pendingError;
          this.pendingError = null;
        }
        this.messageChannel.reader = this.savedStream;
        this.inCursorDefinition = false;
        this.exhausted = true;
        throw error;
      }
    }
    else
    {
      if (this.pendingError != null)
      {
        this.exhausted = true;
        SQLException error = this.pendingError;
        this.pendingError = null;
        throw error;
      }
      fetchPhase();
    }
  }

  /**
   * Reads at most one row packet. It returns early with moreRowsPending set when a row was
   * decoded. Otherwise the round's responses are finished: the rows per round are re-estimated,
   * this cursor stops being active, and a describe phase is closed out.
   */
  final void fetchPhase() throws SQLException
  {
    boolean running = true;
    this.moreRowsPending = false;
    this.errorResponse.messageCached = true;
    int nextOp = processResponses((Message2) this.currentRequest);
    this.errorResponse.messageCached = false;
    // Error code 1013 is raised as error 6078 right away, before the other checks.
    if (this.errorResponse.errorCode == 1013)
    {
      throw this.context.session.errorFactory.create(6078);
    }
    if (this.errorResponse.errorCode == 1403)
    {
      this.exhausted = true;
      running = false;
    }
    if (nextOp == 21)
    {
      this.messageChannel.receive(this.scratchOutput);
      this.sessionData = this.scratchOutput.getBitmap();
      nextOp = processResponses((Message2) this.currentRequest);
    }
    if (nextOp == 6)
    {
      this.messageChannel.receive(this.sessionState);
      this.sessionData = this.sessionState.getPayload();
      nextOp = processResponses((Message2) this.currentRequest);
    }
    if (nextOp == 7)
    {
      if (this.defineRequest == null)
      {
        this.defineRequest =
                             new RowDataPacket(this.context.connectionState, this.columnDefs,
                                               this);
      }
      else
      {
        this.defineRequest.initColumns(this.columnDefs, this);
      }
      this.defineRequest.setEmbedded(this.useNewFormat);
      this.defineRequest.rowBitmap = this.sessionData;
      this.messageChannel.receive(this.defineRequest);
      this.fetchCount++;
      this.moreRowsPending = true;
    }
    else
    {
      running = false;
    }
    if (running)
    {
      // A row was read, so this cursor stays active and its remaining responses are read by later
      // calls. During a cursor definition the cursor is not marked active.
      if (!this.inCursorDefinition)
      {
        this.context.session.activeCursor = this;
      }
      return;
    }
    // Adjust the rows per round trip to the bytes the fetched rows took
    if (this.fetchCount > 0 && !this.exhausted && this.rowsetSize != -1)
    {
      int remaining = this.messageChannel.reader.getBytesAvailable();
      if (remaining < maxBufferBytes)
      {
        int rowSize = remaining / this.fetchCount;
        if (rowSize > 0)
        {
          int rowsLeft = (maxBufferBytes - remaining) / rowSize;
          this.currentFetchSize = this.fetchCount + rowsLeft;
          this.rowsetSize = this.currentFetchSize;
        }
      }
      else if (remaining > maxBufferBytes * 1.5)
      {
        int rowSize = remaining / this.fetchCount;
        this.currentFetchSize = maxBufferBytes / rowSize;
        this.rowsetSize = this.currentFetchSize;
      }
    }
    if (this.context.session.activeCursor == this)
    {
      this.context.session.activeCursor = null;
    }
    if (this.context.session.autoFlush)
    {
      processResponses((Message2) this.currentRequest);
    }
    if (this.inCursorDefinition)
    {
      // The describe phase ends here. The original reader is restored and the deferred error is
      // thrown before the current error record is checked.
      this.messageChannel.reader = this.savedStream;
      this.inCursorDefinition = false;
      if (this.pendingError != null)
      {
        SQLException error = this.pendingError;
        this.pendingError = null;
        throw error;
      }
    }
    if (this.errorResponse.errorCode != 0 && this.errorResponse.errorCode != 1403)
    {
      String msg = this.errorResponse.message;
      String[] args = { msg };
      SQLException e =
        this.context.session.errorFactory.create(6001, args,
                                                 this.errorResponse.getSqlState(),
                                                 this.errorResponse.errorCode);
      this.context.inExecute = false;
      this.exhausted = true;
      throw e;
    }
  }

  @Override
  public Value getColumnAccessor(int column, int currentRow) throws SQLException
  {
    // Columns are 1-based. currentRow is not used, so every row is read through the same accessor.
    return columnDefs[column - 1].accessor;
  }
  
  @Override
  public RowState createRowState(byte[] data, boolean last)
  {
    // Unlike readRowState, the connection itself is passed where readRowState passes the context's
    // connection state.
    ColumnData cols = new ColumnData(data, false, false,
      super.owner.getEnvironment().getSessionInfo(), this.connection);
    return new DataRowState(cols, this.connection, last, null);
  }

  @Override
  public String getColumnName(int column)
  {
    return columnDefs[column - 1].name;
  }

  public int getCurrentRowCount() {
    return super.currentRowCount;
  }

  /**
   * Drains this cursor's unread responses and unregisters its RowIds. The server close call is
   * sent only for a known cursor id that is not exhausted, or always when forceClose is set. The
   * id is then released, unless it is context.lastCursorId, and forgotten.
   */
  @Override
  public void closeStatement() throws SQLException
  {
    if (context.session.activeCursor == this)
    {
      drainResponses();
    }
    this.flushRowIds();
    if (this.cursorId != 0)
    {
      if (!this.exhausted || this.context.forceClose)
      {
        if (this.context.cursorIdFunction == null)
        {
          this.context.cursorIdFunction = new ShortFunction(this.cursorId);
        }
        else
        {
          this.context.cursorIdFunction.setValue(this.cursorId);
        }
        this.context.requestWriter.write(this.context.cursorIdFunction);
        this.context.requestWriter.flush();
        this.context.requestWriter.reset();
        // Zeroed before setCursorIdFunction, so only an error code recorded during that call
        // raises the exception.
        this.context.errorResponse.errorCode = 0;
        this.context.setCursorIdFunction(this.context.cursorIdFunction);
        if (context.errorResponse.errorCode != 0)
        {
          String msg = this.context.errorResponse.message;
          String[] args = { msg };
          throw this.context.session.errorFactory.create(6001, args,
                                                   this.context.errorResponse.getSqlState(),
                                                        this.context.errorResponse.errorCode);
        }
      }
      if (this.cursorId != this.context.lastCursorId)
      {
        this.context.connectionState.releaseCursor(this.cursorId);
      }
      this.cursorId = 0;
    }
    if (this.context.lastCursor == this)
    {
      this.context.lastCursor = null;
    }
    super.closeStatement();
  }

  @Override
  public void clearCursor() throws SQLException
  {
    // Forgets the id without contacting the server, then resets the fetch state.
    this.cursorId = 0;
    reset();
  }

  /*
   * method to set prefetch rows
   */
  @Override
  public void setPrefetchRows(int rows)
  {
    this.prefetchRows = rows;
  }
  
  /**
   * Only data that ColumnData.isRowIdData accepts is handled. RowId equality decides duplicates,
   * so each distinct id is registered once with count 1. clearPending is called on the accessor
   * for every accepted value, duplicates included.
   */
  public void addRowId(byte[]rowIdVal, int accSize, LobValue accessor)
  {
    final byte[] commonBuff = rowIdVal;
    if(ColumnData.isRowIdData(commonBuff, this.context.connectionState.serverVersion))
    {
     RowId rowId = new RowId(commonBuff, accSize);
     if(null == this.pendingRowIds)
     {
       this.pendingRowIds = new HashSet<RowId>();
     }
     if(this.pendingRowIds.add(rowId))
     {
       this.context.connectionState.register(rowId, 1);
     }
      accessor.clearPending();
    }
  }//End of addRowId
  
  /**
   * Unregisters each RowId that addRowId registered, then empties the set so a second call does
   * nothing. closeStatement calls it.
   */
  public void flushRowIds() throws SQLException
  {
    if((null != this.pendingRowIds) && (!this.pendingRowIds.isEmpty()))
    {
      final Iterator<RowId> it = this.pendingRowIds.iterator();
      while(it.hasNext())
      {
        final RowId id = it.next();
        this.context.connectionState.unregister(id);
      }
      this.pendingRowIds.clear();
    }
  }//End of flushRowIds()
  
  @Override
  public void setOwner(ConnectionOwner owner)
  {
    // The base setOwner may replace super.connection, so the typed copy is refreshed after it.
    super.setOwner(owner);
    this.connection = (OracleImplConnection) super.connection;
  }
}
