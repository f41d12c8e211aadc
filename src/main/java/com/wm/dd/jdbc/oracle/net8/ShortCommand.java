/*
 * Sends message type 8 whose whole body is the short given at construction; no reply body is read.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class ShortCommand extends Message2 {
   private static String footprint = "$Revision: #1 $";
   private short value;

   public ShortCommand(short value) {
      this.packetType = 3;
      this.messageType = 8;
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
