/*
 * Message type 9 on packet type 3 that carries nothing; write and read are empty, so only its
 * header is sent.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class EmptyMessage9 extends Message2 {
   private static String footprint = "$Revision: #1 $";

   public EmptyMessage9() {
      this.packetType = 3;
      this.messageType = 9;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
   }

   @Override
   public void read(PacketReader reader) throws NetException {
   }
}
