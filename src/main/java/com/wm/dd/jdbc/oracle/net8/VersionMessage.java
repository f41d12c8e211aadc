/*
 * Sends packet type 17, message type 107: the major and minor numbers parsed from decimal strings,
 * then a constant 1. Integer.parseInt throws NumberFormatException on a null or non-numeric string
 * before anything is sent, and no reply body is read.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class VersionMessage extends Message2 {
   private static String footprint = "$Revision: #1 $";
   public int major = 0;
   public int minor = 0;

   public VersionMessage(String major, String minor) {
      this.packetType = 17;
      this.messageType = 107;
      this.major = Integer.parseInt(major);
      this.minor = Integer.parseInt(minor);
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      writer.writeInt(this.major);
      writer.writeInt(this.minor);
      writer.writeInt(1);
   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
   }
}
