/*
 * Message type 15 on packet type 3 with no payload; both write and read are no-ops, leaving the
 * header to identify it.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class EmptyMessage15 extends Message2 {
   private static String footprint = "$Revision: #1 $";

   public EmptyMessage15() {
      this.packetType = 3;
      this.messageType = 15;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
   }

   @Override
   public void read(PacketReader reader) throws NetException {
   }
}
