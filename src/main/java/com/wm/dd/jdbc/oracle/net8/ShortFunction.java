/*
 * Sends message type 20 carrying one short. setValue resets the packet and message type along with
 * the value, so one instance can be reused for another value; no reply body is read.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class ShortFunction extends Message2 {
   private static String footprint = "$Revision: #1 $";
   private short value;

   public ShortFunction(short value) {
      this.packetType = 3;
      this.messageType = 20;
      this.value = value;
   }

   public void setValue(short value) {
      this.packetType = 3;
      this.messageType = 20;
      this.value = value;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeShort(this.value);
   }

   @Override
   public void read(PacketReader reader) throws NetException {
   }
}
