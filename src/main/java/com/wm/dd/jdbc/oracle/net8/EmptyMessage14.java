/*
 * Message type 14 on packet type 3 with no payload either way; the header alone identifies it,
 * since write and read do nothing.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class EmptyMessage14 extends Message2 {
   private static String footprint = "$Revision: #1 $";

   public EmptyMessage14() {
      this.packetType = 3;
      this.messageType = 14;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
   }

   @Override
   public void read(PacketReader reader) throws NetException {
   }
}
