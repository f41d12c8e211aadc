/*
 * Declares a byte-level stream contract: primitive reads, a bulk read into a caller buffer at an
 * offset and length, a length read, an int write and flush, each able to throw NetException or
 * SQLException.
 */
package com.wm.dd.jdbc.oracle.net8;

import java.sql.SQLException;

import com.wm.dd.oracleutil.NetException;

public interface DataStream {
   byte readByte() throws NetException, SQLException;

   int readInt() throws NetException, SQLException;

   void readBytes(byte[] buffer, int offset, int length) throws NetException, SQLException;

   boolean readBoolean() throws NetException, SQLException;

   int readLength() throws NetException, SQLException;

   void flush() throws NetException, SQLException;

   void writeInt(int value) throws NetException, SQLException;
}
