/*
 * Sends message type 5 carrying a short value and an int count, both set through the setters and
 * zero if never set; no reply body is consumed.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class CountMessage extends Message2 {
   private static String footprint = "$Revision: #1 $";
   private short value;
   private int count;

   public CountMessage() {
      this.packetType = 3;
      this.messageType = 5;
   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeShort(this.value);
      writer.writeInt(this.count);
   }

   public void setCount(int count) {
      this.count = count;
   }

   public void setValue(short value) {
      this.value = value;
   }
}
