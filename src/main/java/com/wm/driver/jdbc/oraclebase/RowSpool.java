/*
 * Gives random access over rows that a cursor otherwise yields one at a time through next, by
 * copying each fetched row into a temporary file and replaying it from there. fetchTo advances the
 * cursor only as far as asked and appends each row's encoded values, recording where each row
 * starts. load seeks to a recorded start and reads the stored values back into the cursor's column
 * accessors, so the cursor's current values become those of the loaded row. Writer and Reader
 * encode values with DataOutputStream and DataInputStream, giving byte arrays and strings an int
 * length prefix. close releases and deletes the file.
 */
package com.wm.driver.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a scrollable result, spooled to a temporary file as the cursor reads them: each row
 * is what its values write (Value.writeTo), kept by the cursor's writeRowState, and loaded back into
 * the values by readFrom.
 */
class RowSpool {
    private static String footprint = "$Revision: #1 $";

	private final BaseCursor cursor;
	private final ErrorMessages errors;
	private final java.io.File path;
	private final RandomAccessFile file;
	/**
	 * Start offset in the file of each spooled row, in fetch order; element i holds row i+1, so
	 * the list size is the number of rows spooled so far.
	 */
	private final List<Long> offsets = new ArrayList<Long>();
	/**
	 * Set once cursor.next returns false; after that fetchTo never calls the cursor again.
	 */
	private boolean complete;

	RowSpool(BaseCursor cursor, ErrorMessages errors) throws SQLException {
		this.cursor = cursor;
		this.errors = errors;
		try {
			// The file goes to the default temporary directory; deleteOnExit removes it at JVM
			// exit if close never ran.
			path = java.io.File.createTempFile("rows", ".spool");
			path.deleteOnExit();
			file = new RandomAccessFile(path, "rw");
		} catch (IOException e) {
			throw errors.wrapException(e);
		}
	}

	/**
	 * Reads rows from the cursor until row is spooled; answers whether the result has it.
	 */
	boolean fetchTo(int row) throws SQLException {
		try {
			// Stops when row rows are spooled or the result has ended; e.g. with 3 rows spooled,
			// fetchTo(5) reads up to two more rows and fetchTo(2) reads none.
			while (offsets.size() < row && !complete) {
				if (!cursor.next()) {
					complete = true;
					break;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				Writer writer = new Writer(new DataOutputStream(bytes));
				int columns = cursor.getColumnDefs().length;
				// Accessor index 0 is used for every column both here and in load, so both sides
				// address the same accessors in the same column order and the read consumes
				// exactly what was written.
				for (int i = 1; i <= columns; i++)
					cursor.getColumnAccessor(i, 0).writeTo(writer);
				// The row's offset is the current end of file, taken before the seek and write
				// that append the row there.
				offsets.add(file.length());
				file.seek(file.length());
				cursor.writeRowState(file, cursor.createRowState(bytes.toByteArray(), false));
			}
		} catch (IOException e) {
			throw errors.wrapException(e);
		}
		// True when row is within the spooled rows; false means the result has fewer rows than
		// row.
		return offsets.size() >= row;
	}

	int rowCount() throws SQLException {
		// Spools the whole remaining result just to count it, so every remaining row is read from
		// the cursor.
		fetchTo(Integer.MAX_VALUE);
		return offsets.size();
	}

	/**
	 * Puts the values of a spooled row, counted from 1, back in the cursor's columns.
	 */
	void load(int row) throws SQLException {
		try {
			// row must lie between 1 and the number already spooled, so fetchTo must reach it
			// first; otherwise offsets.get throws IndexOutOfBoundsException.
			file.seek(offsets.get(row - 1));
			byte[] data = cursor.readRowState(file).getData();
			Reader reader = new Reader(new DataInputStream(new ByteArrayInputStream(data)));
			int columns = cursor.getColumnDefs().length;
			for (int i = 1; i <= columns; i++)
				cursor.getColumnAccessor(i, 0).readFrom(reader);
		} catch (IOException e) {
			throw errors.wrapException(e);
		}
	}

	void close() {
		try {
			// An error on closing is ignored so that the file is still deleted.
			file.close();
		} catch (IOException e) {
		}
		path.delete();
	}

	/**
	 * Encodes one row's values into an in-memory stream, turning each IOException into a driver
	 * SQLException through the error messages.
	 */
	private final class Writer implements MessageWriter {
		private final DataOutputStream out;

		Writer(DataOutputStream out) {
			this.out = out;
		}

		public void writeBoolean(boolean value) throws SQLException {
			try {
				out.writeBoolean(value);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public void writeInt(int value) throws SQLException {
			try {
				out.writeInt(value);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public void writeLong(long value) throws SQLException {
			try {
				out.writeLong(value);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public void writeString(String value) throws SQLException {
			// Strings go out as UTF-8 bytes with the same int length prefix as byte arrays, so
			// readString can reverse it through readBytes.
			writeBytes(value.getBytes(StandardCharsets.UTF_8), false);
		}

		public void writeBytes(byte[] bytes, int offset, int length) throws SQLException {
			try {
				// The slice is written with no length prefix; the reader must already know the
				// length, as Reader.readBytes(bytes, offset, length) does.
				out.write(bytes, offset, length);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public void writeBytes(byte[] bytes, boolean asStream) throws SQLException {
			try {
				// asStream makes no difference here: the data is always an int length followed by
				// the bytes.
				out.writeInt(bytes.length);
				out.write(bytes);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}
	}

	/**
	 * Decodes one row's bytes in the same order and encoding that Writer produced them.
	 */
	private final class Reader implements MessageReader {
		private final DataInputStream in;

		Reader(DataInputStream in) {
			this.in = in;
		}

		public boolean readBoolean() throws SQLException {
			try {
				return in.readBoolean();
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public int readInt() throws SQLException {
			try {
				return in.readInt();
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public long readLong() throws SQLException {
			try {
				return in.readLong();
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public String readString() throws SQLException {
			return new String(readBytes(), StandardCharsets.UTF_8);
		}

		public byte[] readBytes() throws SQLException {
			try {
				// Reads the int length that Writer.writeBytes put first, then exactly that many
				// bytes; a row that ends early gives EOFException, wrapped as SQLException.
				byte[] bytes = new byte[in.readInt()];
				in.readFully(bytes);
				return bytes;
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public void readBytes(byte[] bytes, int offset, int length) throws SQLException {
			try {
				in.readFully(bytes, offset, length);
			} catch (IOException e) {
				throw errors.wrapException(e);
			}
		}

		public InputStream readStream() throws SQLException {
			// A stream column comes back as its whole stored byte array held in memory.
			return new ByteArrayInputStream(readBytes());
		}
	}
}
