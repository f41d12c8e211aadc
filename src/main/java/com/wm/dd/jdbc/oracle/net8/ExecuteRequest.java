/*
 * Encodes an execute request (message type 96) whose header markers, counts and trailing fields
 * change with requestedProtocolVersion and, at version 0, with serverVersion. setParams must run
 * before write, because it sets the packet and message type, resets every field and stores the
 * connection that write reads. write emits presence markers and lengths first, then the
 * version-dependent scn and flags block, then the bodies in matching order. read fills data in
 * place and reads back rowid, rowsAffected and result according to which flags were set.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class ExecuteRequest extends Message2 {
   private static String footprint = "$Revision: #2 $";
   public byte[] data;
   public int dataLength;
   public long scn;
   public int flags;
   public int count;
   public boolean hasScn;
   public boolean hasLob;
   public int fetchSize;
   public short rowid;
   public long rowsAffected;
   public int[] indexes;
   public short result = 0;
   private OracleImplConnection connection;

   public void setParams(int fetchSize, OracleImplConnection connection, byte[] data, int dataLength) {
      this.packetType = 3;
      this.messageType = 96;
      this.data = data;
      this.dataLength = dataLength;
      this.scn = 0L;
      this.flags = 0;
      this.count = 0;
      this.hasScn = true;
      this.hasLob = false;
      this.fetchSize = fetchSize;
      this.rowid = 0;
      this.rowsAffected = 0L;
      this.indexes = null;
      // A fetchSize of exactly 2 seeds scn with 1; any other fetchSize leaves it 0.
      if (this.fetchSize == 2) {
         this.scn = 1L;
      }

      this.connection = connection;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      // A non-null data array is announced by a presence flag, true only when dataLength is above
      // zero, plus the length; null writes two zero bytes instead, and count and indexes use the
      // same pair-of-zeros form.
      if (this.data != null) {
         writer.writeBoolean(this.dataLength > 0);
         writer.writeInt(this.dataLength);
      } else {
         writer.writeByte((byte)0);
         writer.writeByte((byte)0);
      }

      if (this.count != 0) {
         writer.writeByte((byte)1);
         writer.writeInt(this.count);
      } else {
         writer.writeByte((byte)0);
         writer.writeByte((byte)0);
      }

      // Three layouts exist: version 0 picks one by serverVersion at 1000000000, versions 1 and 2
      // match version 0 with an older server, and version 3 and up match version 0 with a newer
      // one.
      byte protocolVersion = this.connection.requestedProtocolVersion;
      if (protocolVersion == 0) {
         if (this.connection.serverVersion >= 1000000000L) {
            writer.writeByte((byte)0);
            writer.writeByte((byte)0);
         } else {
            writer.writeLong(this.scn);
            writer.writeInt(this.flags);
         }
      } else if (protocolVersion >= 3) {
         writer.writeByte((byte)0);
         writer.writeByte((byte)0);
      } else {
         writer.writeLong(this.scn);
         writer.writeInt(this.flags);
      }

      writer.writeBoolean(this.rowid != 0);
      // The marker for the older rowsAffected slot is 1 only when hasScn is set and the older
      // layout applies.
      if (protocolVersion == 0) {
         if (this.hasScn && this.connection.serverVersion < 1000000000L) {
            writer.writeByte((byte)1);
         } else {
            writer.writeByte((byte)0);
         }
      } else if (this.hasScn && protocolVersion < 3) {
         writer.writeByte((byte)1);
      } else {
         writer.writeByte((byte)0);
      }

      writer.writeBoolean(this.hasLob);
      writer.writeInt(this.fetchSize);
      if (this.indexes != null) {
         writer.writeBoolean(this.indexes.length > 0);
         writer.writeInt(this.indexes.length);
      } else {
         writer.writeByte((byte)0);
         writer.writeByte((byte)0);
      }

      // In the newer layout scn, flags and hasScn follow the indexes header, plus 6 padding bytes
      // at version 4 and up or at version 0 with serverVersion at least 1002000000.
      if (protocolVersion == 0) {
         if (this.connection.serverVersion >= 1000000000L) {
            writer.writeLong(this.scn);
            writer.writeInt(this.flags);
            writer.writeBoolean(this.hasScn);
            if (this.connection.serverVersion >= 1002000000L) {
               writer.writePadding(6);
            }
         }
      } else if (protocolVersion >= 3) {
         writer.writeLong(this.scn);
         writer.writeInt(this.flags);
         writer.writeBoolean(this.hasScn);
         if (protocolVersion >= 4) {
            writer.writePadding(6);
         }
      }

      // Bodies follow in header order: data, rowid, the older rowsAffected slot, indexes, then the
      // newer slot; when hasScn is set rowsAffected goes into exactly one of the two slots.
      if (this.data != null) {
         writer.writeBytes(this.data, 0, this.dataLength);
      }

      if (this.rowid != 0) {
         writer.writeShort(this.rowid);
      }

      if (protocolVersion == 0) {
         if (this.hasScn && this.connection.serverVersion < 1000000000L) {
            writer.writeLong(this.rowsAffected);
         }
      } else if (this.hasScn && protocolVersion < 3) {
         writer.writeLong(this.rowsAffected);
      }

      if (this.indexes != null) {
         for(int i = 0; i < this.indexes.length; ++i) {
            writer.writeInt(this.indexes[i]);
         }
      }

      if (protocolVersion == 0) {
         if (this.hasScn && this.connection.serverVersion >= 1000000000L) {
            writer.writeLong(this.rowsAffected);
         }
      } else if (this.hasScn && protocolVersion >= 3) {
         writer.writeLong(this.rowsAffected);
      }

   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      // The reply is read into the caller's data buffer, which must hold at least dataLength
      // bytes.
      if (this.data != null) {
         reader.readFully(this.data, 0, this.dataLength);
      }

      if (this.rowid != 0) {
         this.rowid = reader.readShort();
      }

      // rowsAffected is read whenever hasScn is set, whatever the version; setParams clears
      // hasLob, so result is read only if hasLob is set afterwards.
      if (this.hasScn) {
         this.rowsAffected = reader.readLong();
      }

      if (this.hasLob) {
         this.result = reader.readShort();
      }

   }
}
