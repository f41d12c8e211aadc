/*
 * Builds a describe request (message type 98) that names either a numeric type code or a text
 * string, and parses the reply into an array of column definitions. write encodes the text with
 * the writer's converter. It sends the length either in bytes or in characters, as the
 * connection's byteLengthMode chooses, and then the body. read takes a row count and decodes each
 * entry with the static readRow, which needs only a connection and a reader. Many fields are read
 * only to advance the stream, and several are present or absent depending on the requested
 * protocol version or the server version.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class ColumnDescribeMessage extends Message2 {
   private static String footprint = "$Revision: #8 $";
   private short sqlType;
   private String text;
   private ColumnDefinition[] rows;
   private int rowCount;
   private boolean byteMode = true;
   private OracleImplConnection connection;

   public ColumnDescribeMessage(short sqlType, OracleImplConnection connection) {
      this.packetType = 3;
      this.messageType = 98;
      this.byteMode = connection.byteLengthMode;
      this.connection = connection;
      this.sqlType = sqlType;
      this.text = "";
      this.rowCount = -1;
   }

   public ColumnDescribeMessage(String text, OracleImplConnection connection) {
      this.packetType = 3;
      this.messageType = 98;
      this.byteMode = connection.byteLengthMode;
      this.connection = connection;
      this.sqlType = 0;
      this.text = text;
      this.rowCount = -1;
   }

   @Override
   public void write(PacketWriter writer) throws NetException {
      byte[] encoded = writer.getConverter().encode(this.text);
      writer.writeByte((byte)7);
      writer.writeShort(this.sqlType);
      // The presence flag is true only for non-empty text; the short-code constructor sets text to
      // "", so it sends false and no text bytes.
      writer.writeBoolean(encoded.length > 0);
      if (this.byteMode) {
         writer.writeInt(encoded.length);
      } else {
         // In character mode the length is the String's char count, which can differ from the
         // encoded byte count under a multibyte charset.
         writer.writeInt(this.text.length());
      }

      writer.writeInt(2);
      writer.writeByte((byte)1);
      writer.writeByte((byte)1);
      if (this.byteMode) {
         writer.writeBytes(encoded, 0, encoded.length);
      } else if (encoded.length > 0) {
         writer.writeCharBytes(encoded, 0, encoded.length);
      }

   }

   @Override
   public void read(PacketReader reader) throws NetException, SQLException {
      this.rowCount = reader.readShort();
      // rows holds exactly rowCount entries in wire order; rowCount stays -1 and rows stays null
      // until read runs.
      this.rows = new ColumnDefinition[this.rowCount];

      for(int i = 0; i < this.rowCount; ++i) {
         ColumnDefinition row = readRow(this.connection, reader);
         this.rows[i] = row;
      }

   }

   public static ColumnDefinition readRow(OracleImplConnection connection, PacketReader reader) throws NetException, SQLException {
      // readByte is signed, so adding 256 maps negatives into 0..255 (for example -76 becomes
      // 180), letting type codes above 127 match the checks below.
      int dataType = reader.readByte();
      if (dataType < 0) {
         dataType += 256;
      }

      reader.readByte();
      byte precision = reader.readByte();
      short scale;
      // For these five type codes the scale field is two bytes, otherwise one; choosing wrongly
      // would misalign every field after it.
      if (dataType == 2 || dataType == 180 || dataType == 181 || dataType == 183 || dataType == 231) {
         scale = reader.readShort();
      } else {
         scale = reader.readByte();
      }

      int maxLength = reader.readInt();
      reader.readInt();
      reader.readInt();
      reader.readByteChunk();
      reader.readShort();
      short charsetId = reader.readShort();
      byte charsetForm = reader.readByte();
      int reportedCharLength = -1;
      // The reported character length is on the wire for any nonzero requested protocol version,
      // or for version 0 when serverVersion is at least 900000000.
      if (connection.requestedProtocolVersion >= 1 || connection.requestedProtocolVersion == 0 && connection.serverVersion >= 900000000L) {
         reportedCharLength = reader.readInt();
      }

      // charset 2000 in national form takes two bytes per character
      int charLength = reportedCharLength != -1 && !connection.ignoreReportedCharLength ? reportedCharLength : (dataType != 1 && dataType != 96 || charsetId != 2000 || charsetForm != 2 ? maxLength : maxLength / 2);
      byte nullable = reader.readByte();
      reader.readByte();
      byte[] nameBytes = reader.readByteChunk();
      String columnName = reader.getConverter().decode(nameBytes, 0, nameBytes.length);
      byte[] schemaBytes = reader.readByteChunk();
      String schemaName;
      // An empty or null chunk yields a null schema name rather than an empty string; the type
      // name below follows the same rule.
      if (schemaBytes != null && schemaBytes.length > 0) {
         schemaName = reader.getConverter().decode(schemaBytes, 0, schemaBytes.length);
      } else {
         schemaName = null;
      }

      byte[] typeBytes = reader.readByteChunk();
      String typeName;
      if (typeBytes != null && typeBytes.length > 0) {
         typeName = reader.getConverter().decode(typeBytes, 0, typeBytes.length);
      } else {
         typeName = null;
      }

      CharsetConverter converter;
      // Only types 1, 96 and 112 in charset form 2 decode their values with the national
      // converter.
      if ((dataType == 1 || dataType == 96 || dataType == 112) && charsetForm == 2) {
         converter = reader.getNationalConverter();
      } else {
         converter = reader.getConverter();
      }

      // Trailing ints are skipped only to stay aligned: none at version 0 with an older server or
      // at versions 1 and 2, one at version 0 with serverVersion at least 1000000000 or at
      // versions 3 to 5, two at version 6 and up.
      if (connection.requestedProtocolVersion == 0) {
         if (connection.serverVersion >= 1000000000L) {
            reader.readInt();
         }
      } else {
         if (connection.requestedProtocolVersion >= 3) {
            reader.readInt();
         }

         if (connection.requestedProtocolVersion >= 6) {
            reader.readInt();
         }
      }

      return new ColumnDefinition(dataType, columnName, maxLength, precision, charLength, scale, nullable, charsetId, charsetForm, schemaName, typeName, connection, converter);
   }

   public ColumnDefinition[] getRows() {
      return this.rows;
   }
}
