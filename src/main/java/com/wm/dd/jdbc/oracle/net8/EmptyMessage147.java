/*
 * Message type 147 on packet type 3 with an empty body; write and read do nothing, so only the
 * header carries meaning.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

public class EmptyMessage147 extends Message2 {
   private static String footprint = "$Revision: #1 $";

   public EmptyMessage147() {
      this.packetType = 3;
      this.messageType = 147;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
   }

   @Override
   public void read(PacketReader reader) throws NetException {
   }
}
