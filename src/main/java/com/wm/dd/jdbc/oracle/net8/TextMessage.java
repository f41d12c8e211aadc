/*
 * Sends message type 59 with a fixed four-field body that uses no state. The reply is a short
 * length, the text, then an int stored in count.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class TextMessage extends Message2 {
   private static String footprint = "$Revision: #1 $";
   public String text;
   public int count;
   private boolean unicode;

   public TextMessage(boolean unicode) {
      this.unicode = unicode;
      this.packetType = 3;
      this.messageType = 59;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeByte((byte)1);
      writer.writeShort((short)256);
      writer.writeByte((byte)1);
      writer.writeByte((byte)1);
   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      short length = reader.readShort();
      // With unicode set, readString decodes using the length; otherwise exactly length raw bytes
      // are read and decoded with the reader's converter.
      if (this.unicode) {
         this.text = reader.readString(length);
      } else {
         CharsetConverter converter = reader.getConverter();
         byte[] bytes = reader.readBytes(length);
         this.text = converter.decode(bytes, 0, bytes.length);
      }

      this.count = reader.readInt();
   }
}
