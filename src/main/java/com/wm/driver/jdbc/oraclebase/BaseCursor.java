package com.wm.driver.jdbc.oraclebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * Reads the rows of a result one at a time: fetchRows makes the next row the current one, whose
 * values getColumnAccessor gives.
 */
public abstract class BaseCursor {
    private static String footprint = "$Revision: #1 $";

	public ConnectionState connection;
	public ErrorMessages errorMessages;
	public ConnectionOwner owner;
	public CursorEvents stream;
	protected int currentRowCount;

	public abstract int getResultFormat();

	protected abstract boolean isFetchAllowed(int type) throws SQLException;

	/**
	 * Answers whether a next row was read.
	 */
	public abstract boolean fetchRows(int fetchSize) throws SQLException;

	public abstract Value getColumnAccessor(int column, int currentRow) throws SQLException;

	/**
	 * The columns of the result, as the server described them.
	 */
	public abstract DataDescriptor[] getColumnDefs();

	public abstract String getColumnName(int column);

	public abstract void clearCursor() throws SQLException;

	public abstract void setPrefetchRows(int rows);

	public abstract void writeRowState(RandomAccessFile stream, RowState row) throws SQLException, IOException;

	public abstract RowState readRowState(RandomAccessFile stream) throws SQLException, IOException;

	/**
	 * The row to spool whose values wrote data; last when it is the last row of the result.
	 */
	public abstract RowState createRowState(byte[] data, boolean last);

	public abstract void writeRowStream(RandomAccessFile stream, RowStream row) throws SQLException, IOException;

	public abstract RowStream readRowStream(RandomAccessFile stream) throws SQLException, IOException;

	/**
	 * Moves to the next row; answers false after the last.
	 */
	public boolean next() throws SQLException {
		if (!fetchRows(0))
			return false;
		currentRowCount++;
		return true;
	}

	public void reset() {
		currentRowCount = 0;
		errorMessages = null;
	}

	public void closeStatement() throws SQLException {
		currentRowCount = 0;
	}

	public void setOwner(ConnectionOwner owner) {
		this.owner = owner;
		connection = owner.connection;
	}
}
