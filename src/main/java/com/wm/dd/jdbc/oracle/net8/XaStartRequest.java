/*
 * Encodes a transaction start request (message type 103) for the Xid given to setTransaction. It
 * reads back a return code and a length-prefixed byte buffer, which getBuffer returns, null until
 * read runs. Unlike XaCommandRequest, flags come before timeout and three marker bytes follow. At
 * protocol version 5 and up, the connection's xaName and xaComment are announced in the header and
 * appended as strings at the end.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class XaStartRequest extends Message2 {
   private static String footprint = "$Revision: #2 $";
   private byte op;
   private byte[] data;
   private Xid xid;
   public int returnCode;
   private int timeout;
   private int flags;
   OracleImplConnection connection;

   public XaStartRequest(OracleImplConnection connection) {
      this.returnCode = -1;
      this.timeout = 60;
      this.packetType = 3;
      this.messageType = 103;
      this.connection = connection;
   }

   public void setTransaction(byte op, int timeout, int flags, Xid xid) {
      this.op = op;
      this.timeout = timeout;
      this.flags = flags;
      this.xid = xid;
   }

   public byte[] getBuffer() {
      return this.data;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      boolean sendData = false;
      writer.writeShort((short)this.op);
      // Op 1 sends no data. Any other op writes data.length and then the data, so data must be
      // non-null; only read assigns it, because setTransaction does not.
      if (this.op == 1) {
         writer.writeByte((byte)0);
         writer.writeInt(0);
      } else {
         writer.writeByte((byte)1);
         writer.writeInt(this.data.length);
         sendData = true;
      }

      writer.writeInt(this.xid.getFormatId());
      byte[] globalTransactionId = this.xid.getGlobalTransactionId();
      byte[] branchQualifier = this.xid.getBranchQualifier();
      writer.writeInt(globalTransactionId.length);
      writer.writeInt(branchQualifier.length);
      writer.writeByte((byte)1);
      writer.writeInt(128);
      writer.writeInt(this.flags);
      writer.writeInt(this.timeout);
      writer.writeByte((byte)1);
      writer.writeByte((byte)1);
      writer.writeByte((byte)1);
      byte protocolVersion = this.connection.requestedProtocolVersion;
      if (protocolVersion >= 5) {
         // For the name, and likewise the comment, a presence byte and the String's char count are
         // sent, or 0 and 0 when it is null.
         if (this.connection.xaName != null) {
            writer.writeByte((byte)1);
            writer.writeInt(this.connection.xaName.length());
         } else {
            writer.writeByte((byte)0);
            writer.writeInt(0);
         }

         if (this.connection.xaComment != null) {
            writer.writeByte((byte)1);
            writer.writeInt(this.connection.xaComment.length());
         } else {
            writer.writeByte((byte)0);
            writer.writeInt(0);
         }
      }

      if (sendData) {
         writer.writeBytes(this.data, 0, this.data.length);
      }

      writer.writeBytes(globalTransactionId, 0, globalTransactionId.length);
      writer.writeBytes(branchQualifier, 0, branchQualifier.length);
      // the xid area is padded to 128 bytes
      int padding = 128 - (globalTransactionId.length + branchQualifier.length);
      if (padding > 0) {
         writer.writePadding(padding);
      }

      // A zero byte follows the padded Xid area; the name and comment strings then appear only at
      // version 5 and up, only when non-null, and in header order.
      writer.writeByte((byte)0);
      if (protocolVersion >= 5) {
         if (this.connection.xaName != null) {
            writer.writeString(this.connection.xaName);
         }

         if (this.connection.xaComment != null) {
            writer.writeString(this.connection.xaComment);
         }
      }

   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      // The reply is a return code, then an int length and that many bytes into a fresh array that
      // replaces data.
      this.returnCode = reader.readInt();
      int length = reader.readInt();
      this.data = new byte[length];
      reader.readFully(this.data, 0, length);
   }
}
