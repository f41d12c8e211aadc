/*
 * Encodes a transaction-branch command (message type 104) for the Xid given to setTransaction,
 * which must run before write because write dereferences xid. The header holds the op, the data
 * presence and length, the Xid format and part lengths, the area size, timeout and flags. The
 * bodies follow: the optional data, a version-gated zero int, the two Xid parts and padding. read
 * stores one int in returnCode, which stays -1 until then; timeout defaults to 60.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

public class XaCommandRequest extends Message2 {
   private static String footprint = "$Revision: #2 $";
   private byte op;
   private byte[] data;
   private Xid xid;
   public int returnCode;
   private int timeout;
   private int flags;
   private OracleImplConnection connection;

   public XaCommandRequest(OracleImplConnection connection) {
      this.returnCode = -1;
      this.timeout = 60;
      this.packetType = 3;
      this.messageType = 104;
      this.connection = connection;
   }

   public void setTransaction(byte op, int timeout, int flags, byte[] data, Xid xid) {
      this.op = op;
      this.timeout = timeout;
      this.flags = flags;
      this.data = data;
      this.xid = xid;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeShort((short)this.op);
      // Op 5 is sent with a zero presence byte and zero length, and its data is never written even
      // when non-null; every other op flags presence and sends the data length, 0 when data is
      // null.
      if (this.op == 5) {
         writer.writeByte((byte)0);
      } else {
         writer.writeByte((byte)1);
      }

      if (this.op == 5) {
         writer.writeInt(0);
      } else if (this.data != null) {
         writer.writeInt(this.data.length);
      } else {
         writer.writeInt(0);
      }

      writer.writeInt(this.xid.getFormatId());
      byte[] globalTransactionId = this.xid.getGlobalTransactionId();
      byte[] branchQualifier = this.xid.getBranchQualifier();
      writer.writeInt(globalTransactionId.length);
      writer.writeInt(branchQualifier.length);
      writer.writeByte((byte)1);
      writer.writeInt(128);
      writer.writeInt(this.timeout);
      writer.writeInt(this.flags);
      writer.writeByte((byte)1);

      if (this.op != 5 && this.data != null) {
         writer.writeBytes(this.data, 0, this.data.length);
      }

      // An extra zero int appears at version 0 with serverVersion at least 1002000000, or at
      // version 4 and up.
      if (this.connection.requestedProtocolVersion == 0) {
         if (this.connection.serverVersion >= 1002000000L) {
            writer.writeInt(0);
         }
      } else if (this.connection.requestedProtocolVersion >= 4) {
         writer.writeInt(0);
      }

      writer.writeBytes(globalTransactionId, 0, globalTransactionId.length);
      writer.writeBytes(branchQualifier, 0, branchQualifier.length);
      // the xid area is padded to 128 bytes
      int padding = 128 - (globalTransactionId.length + branchQualifier.length);
      // A 20-byte global id and a 10-byte branch qualifier leave 98 padding bytes; parts totalling
      // 128 or more add no padding.
      if (padding > 0) {
         writer.writePadding(padding);
      }

   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      this.returnCode = reader.readInt();
   }
}
