/*
 * Abstract base for cursors over rows the driver already holds. Subclasses supply the column
 * count, the cell values and close, and fill in rowCount, columnNames and columnTypes. fetchRows
 * moves currentRow forward one row per call. getColumnAccessor asks getValue for a column of that
 * row, passing the column's declared type.
 */
package com.wm.driver.jdbc.oraclebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

/**
 * A cursor over rows the driver holds itself: currentRow counts from 1 on the first row, and
 * getValue makes the value of a cell with valueFactory. columnNames and columnTypes describe the
 * columns.
 */
public abstract class BaseRowCursor extends BaseCursor {
    private static String footprint = "$Revision: #1 $";

	protected int currentRow;
	protected int rowCount;
	public ValueFactory valueFactory;
	public String[] columnNames;
	public int[] columnTypes;

	public abstract int getColumnCount();

	public abstract Value getValue(int pos, int type) throws SQLException;

	public abstract void close() throws SQLException;

	public int getResultFormat() {
		return 1;
	}

	protected boolean isFetchAllowed(int type) {
		return true;
	}

	public boolean fetchRows(int fetchSize) {
		// With rowCount 2, the calls give true, true, false; with rowCount 0, the first call gives
		// false. fetchSize has no effect here.
		if (currentRow >= rowCount)
			return false;
		currentRow++;
		return true;
	}

	public Value getColumnAccessor(int column, int row) throws SQLException {
		// Columns count from 1 while the array counts from 0, so column 0 throws
		// ArrayIndexOutOfBoundsException. The row argument is not used; getValue reads the current
		// row.
		return getValue(column, columnTypes[column - 1]);
	}

	public DataDescriptor[] getColumnDefs() {
		// The size comes from getColumnCount, but the loop reads columnTypes, which must hold at
		// least that many entries.
		DataDescriptor[] columns = new DataDescriptor[getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			// Each descriptor captures its own copy of the type for its column.
			final int type = columnTypes[i];
			columns[i] = new DataDescriptor() {
				public int getSqlType() {
					return type;
				}

				public int getPrecision() {
					return 0;
				}

				public int getScale() {
					return 0;
				}

				public int getSize() {
					return 0;
				}

				public int getRowCount() {
					// Every descriptor reports one row and zero for its precision, scale, size and
					// length.
					return 1;
				}

				public int getMaxLength() {
					return 0;
				}

				public com.wm.dd.oracleutil.CharsetConverter getCharset(Properties properties) {
					return null;
				}
			};
		}
		return columns;
	}

	public String getColumnName(int column) {
		return columnNames[column - 1];
	}

	public void closeStatement() throws SQLException {
		// Closes the subclass's rows before the parent closes the statement.
		close();
		super.closeStatement();
	}

	public void clearCursor() {
		// Returns to before the first row, so the next fetchRows lands on row 1.
		currentRow = 0;
	}

	public void setPrefetchRows(int rows) {
	}

	public void writeRowState(RandomAccessFile stream, RowState row) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowState readRowState(RandomAccessFile stream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowState createRowState(byte[] data, boolean last) {
		// Throws an unchecked exception because this signature declares none.
		throw new UnsupportedOperationException();
	}

	public void writeRowStream(RandomAccessFile stream, RowStream row) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowStream readRowStream(RandomAccessFile stream) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
