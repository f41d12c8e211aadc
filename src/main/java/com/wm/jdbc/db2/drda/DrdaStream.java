/*
 * Reads a stream of length-prefixed data segments (DSS) from a socket, or from an in-memory
 * pending buffer, and offers big-endian typed reads, string decoding, skipping and peeking over
 * the bytes of the current segment. A segment starts with a 6-byte header, or a 2-byte header when
 * the previous one set the continuation bit. Readers share one window (currentBuffer, currentPos,
 * available) that setState points at the socket buffer, the decompressed buffer or the segment
 * buffer. Fast paths read straight from the window; slow paths go through readFullBytes,
 * ensureAvailable and syncPosition, which charge consumed bytes to the active state, refill and
 * parse the next header. bufferAllData copies the remaining chain into pendingBuffer, and
 * writeChainTo re-emits it to a ByteBufferStream.
 */
package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.ByteBufferStream;
import com.wm.dd.db2util.CachedByteBuffer;
import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2base.ConnectionBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.sql.SQLException;

public abstract class DrdaStream implements com.wm.dd.db2util.IUtilCacheable {
   private static String footprint = "$Revision: #14 $";
   /**
    * Supplies the socket, socketBufferSize, protocol version, converters, compressor settings and
    * exception factory used throughout.
    */
   public DrdaConnection context;
   protected CharsetConverter converter;
   public Socket socket;
   /**
    * Stays null if getInputStream throws, since each place that obtains it ignores the exception.
    */
   private InputStream input = null;
   // 1 = socket buffer, 2 = decompressed buffer, 3 = segment buffer
   public int state = 1;
   /**
    * State restored by syncPosition once the segment buffer or the decompressed buffer has been
    * fully consumed.
    */
   public int prevState;
   /**
    * Count of valid bytes in readBuffer and offset of the next unconsumed byte, as of the last
    * sync; setState(1) rebuilds the window from these two.
    */
   private int readCount;
   private int readOffset;
   /**
    * Object length and code point taken from the 4-byte object header by readDssHeader;
    * isRecordComplete compares currentPos against position plus this length.
    */
   public int objectLength = 0;
   public int codePoint = 0;
   /**
    * Offset in the current buffer where the last object header began; refills subtract the old
    * buffer limit, so it can go negative.
    */
   public long position = 0L;
   public int extendedLength = 0;
   /**
    * Decompressed bytes of a type-4 segment (state 2) and the compressed input they were produced
    * from, both 32 KiB after initCompressor.
    */
   private byte[] decodedBuffer;
   private byte[] encodedBuffer;
   private int decodedLength;
   private int decodedPos;
   Compressor compressor;
   /**
    * Bytes gathered by readAllSegment across continuations, read in state 3 from segmentPos up to
    * segmentLength.
    */
   private byte[] segmentBuffer;
   private int segmentPos;
   public int segmentLength;
   private final int maxBufferSize = 65536;
   /**
    * Bytes of the current DSS consumed so far, header included, so remaining() is the header's
    * length field minus this count.
    */
   public int segmentConsumed;
   /**
    * Taken from the high nibble of header byte 3; while set, more segments follow and
    * ensureAvailable keeps refilling.
    */
   public boolean chained;
   private byte[] header;
   /**
    * Length from the last header with the top bit masked off; after decompression it is replaced
    * by the decoded length.
    */
   public int dssLength;
   /**
    * Header bytes found at the end of a buffer when a header is split across two reads.
    */
   private int partialLength;
   private boolean isType4;
   /**
    * Top bit of the last header's length field; the next header is then read as 2 bytes instead of
    * 6.
    */
   public boolean continued;
   /**
    * True for a 2-byte header whose top bit is clear, which marks the last piece of a continued
    * segment.
    */
   public boolean shortHeader;
   private int headerSize;
   /**
    * Scratch area for slow-path reads that cross a buffer boundary; it is replaced by a larger
    * array whenever a read needs more room.
    */
   protected byte[] smallBuffer;
   private byte[] readBuffer;
   /**
    * In-memory bytes that refills consume before the socket; filled by the constructor's buffer or
    * by bufferAllData.
    */
   private CachedByteBuffer pendingBuffer;
   private boolean closed;
   /**
    * Shared read window used by every fast path; available is capped at the bytes left in the DSS,
    * so readers never run into the next header.
    */
   public byte[] currentBuffer;
   public int currentPos;
   public int currentLimit;
   public int available;
   /**
    * Value of currentPos at the last sync; currentPos minus markPos is what syncPosition still has
    * to charge to the active state.
    */
   public int markPos;
   /**
    * Fallback source consulted when no buffered or socket data remains for the current chain.
    */
   public DrdaRequest overflowReader;
   public int protocolVersion;
   public boolean ownsBuffer;
   protected boolean autoCommitFlag;
   private byte[] savedHeader;

   /**
    * Fields are set before the socket so initBuffers can size readBuffer from
    * context.socketBufferSize.
    */
   public DrdaStream(CharsetConverter converter, DrdaConnection context) {
      this.prevState = this.state;
      this.decodedBuffer = DrdaConstants2.EMPTY_BYTES;
      this.encodedBuffer = DrdaConstants2.EMPTY_BYTES;
      this.segmentBuffer = DrdaConstants2.EMPTY_BYTES;
      this.header = DrdaConstants2.EMPTY_BYTES;
      this.isType4 = false;
      this.smallBuffer = DrdaConstants2.EMPTY_BYTES;
      this.readBuffer = DrdaConstants2.EMPTY_BYTES;
      this.closed = false;
      this.currentBuffer = DrdaConstants2.EMPTY_BYTES;
      this.protocolVersion = -1;
      this.ownsBuffer = false;
      this.autoCommitFlag = false;
      this.socket = context.getSocket();
      this.converter = converter;
      this.context = context;
      this.protocolVersion = this.context.protocolVersion;

      try {
         this.input = this.socket.getInputStream();
      } catch (Exception ignored) {
      }

      this.initBuffers();
   }

   /**
    * Wraps the given buffer as pendingBuffer so refills read it before the socket; at least six
    * bytes, one full header, marks the stream as chained so ensureAvailable will go and parse that
    * header.
    */
   public DrdaStream(ByteBufferStream buffer, int bufferSize, CharsetConverter converter, DrdaConnection context) throws com.wm.dd.db2util.DataException {
      this.prevState = this.state;
      this.decodedBuffer = DrdaConstants2.EMPTY_BYTES;
      this.encodedBuffer = DrdaConstants2.EMPTY_BYTES;
      this.segmentBuffer = DrdaConstants2.EMPTY_BYTES;
      this.header = DrdaConstants2.EMPTY_BYTES;
      this.isType4 = false;
      this.smallBuffer = DrdaConstants2.EMPTY_BYTES;
      this.readBuffer = DrdaConstants2.EMPTY_BYTES;
      this.closed = false;
      this.currentBuffer = DrdaConstants2.EMPTY_BYTES;
      this.protocolVersion = -1;
      this.ownsBuffer = false;
      this.autoCommitFlag = false;
      this.socket = context.getSocket();
      this.pendingBuffer = new CachedByteBuffer(buffer, bufferSize);
      this.converter = converter;
      this.context = context;
      this.protocolVersion = this.context.protocolVersion;
      if (bufferSize >= 6) {
         this.chained = true;
      } else {
         this.chained = false;
      }

      try {
         this.input = this.socket.getInputStream();
      } catch (Exception ignored) {
      }

      this.initBuffers();
   }

   /**
    * Six bytes is the longest header form; readBuffer matches the largest read that refills
    * request.
    */
   private final void initBuffers() {
      this.smallBuffer = new byte[256];
      this.segmentBuffer = new byte[65536];
      this.header = new byte[6];
      this.savedHeader = new byte[6];
      this.readBuffer = new byte[this.context.socketBufferSize];
   }

   /**
    * Switches the source for later refills; bytes already in readBuffer and pendingBuffer are
    * kept.
    */
   public final void setSocket(Socket socket) {
      this.socket = socket;

      try {
         this.input = this.socket.getInputStream();
      } catch (Exception ignored) {
      }

   }

   /**
    * Builds a fresh compressor for this stream and copies the settings and options of the shared
    * one, so decompression state is not shared between streams.
    */
   public final void initCompressor(Compressor compressor) throws SQLException {
      this.compressor = new Compressor(this.context, 1);
      this.compressor.apply(compressor.settings);
      this.compressor.apply(compressor.options);
      this.decodedBuffer = new byte[32768];
      this.encodedBuffer = new byte[32768];
   }

   /**
    * Syncing first makes segmentConsumed, decodedPos and segmentPos include bytes read through the
    * fast paths; any other state value returns false.
    */
   final boolean isSegmentEnd() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.markPos < this.currentPos) {
         this.syncPosition();
      }

      switch(this.state) {
      case 1:
         if (this.dssLength == this.segmentConsumed && !this.continued) {
            return true;
         }
         break;
      case 2:
         if (this.decodedPos == this.decodedLength) {
            return true;
         }
         break;
      case 3:
         if (this.segmentPos == this.segmentLength) {
            return true;
         }
      }

      return false;
   }

   /**
    * True only when no further segment is flagged and the current DSS has no bytes left.
    */
   public final boolean isChainEnd() throws com.wm.dd.db2util.DataException {
      return !this.chained && this.remaining() == 0;
   }

   /**
    * Gathers the rest of the current DSS and every continuation into segmentBuffer; the caller
    * must setState(3) to read from it. Example: 40 bytes left, then a continuation header with
    * length 50 gives 48 more, so segmentLength ends at 88.
    */
   public final void readAllSegment() throws com.wm.dd.db2util.DataException, SQLException {
      int remaining = this.remaining();
      int pos = 0;

      while(true) {
         while(remaining > 0) {
            int newSize;
            byte[] temp;
            // Grows to at least 64 KiB and keeps the bytes already gathered, because later pieces
            // are appended after pos.
            if (this.segmentBuffer.length < pos + remaining) {
               newSize = Math.max(pos + remaining, 65536);
               temp = new byte[newSize];
               System.arraycopy(this.segmentBuffer, 0, temp, 0, pos);
               this.segmentBuffer = temp;
            }

            pos += this.readFullBytes(this.segmentBuffer, pos, remaining, false);
            // After a continued piece the 2-byte continuation header is already consumed, hence
            // dssLength minus 2 bytes of payload.
            if (this.chained && this.continued) {
               this.syncPosition();
               this.readChainHeader(false);
               this.resetCurrentBuffer();
               remaining = this.dssLength - 2;
            } else {
               remaining = 0;
            }
         }

         this.segmentLength = pos;
         this.segmentPos = 0;
         return;
      }
   }

   /**
    * Reads a 4-byte object header. The first two bytes go to objectLength and the next two to
    * codePoint, both unsigned big-endian.
    */
   public final int readDssHeader() throws com.wm.dd.db2util.DataException, SQLException {
      this.extendedLength = 0;
      // Fast path when the whole 4-byte header sits in the window.
      if (this.available >= 4) {
         int curPos = this.currentPos;
         this.objectLength = (this.currentBuffer[curPos] & 255) << 8 | this.currentBuffer[curPos + 1] & 255;
         this.codePoint = (this.currentBuffer[curPos + 2] & 255) << 8 | this.currentBuffer[curPos + 3] & 255;
         this.available -= 4;
         this.currentPos += 4;
      } else if (this.available == 0 && this.ensureAvailable() && this.available >= 4) {
         int curPos = this.currentPos;
         this.objectLength = (this.currentBuffer[curPos] & 255) << 8 | this.currentBuffer[curPos + 1] & 255;
         this.codePoint = (this.currentBuffer[curPos + 2] & 255) << 8 | this.currentBuffer[curPos + 3] & 255;
         this.available -= 4;
         this.currentPos += 4;
      } else {
         // Header straddles buffers, so it is assembled in smallBuffer.
         this.readFullBytes(this.smallBuffer, 0, 4, false);
         this.objectLength = (this.smallBuffer[0] & 255) << 8 | this.smallBuffer[1] & 255;
         this.codePoint = (this.smallBuffer[2] & 255) << 8 | this.smallBuffer[3] & 255;
      }

      // isRecordComplete measures the record end from this offset.
      this.position = (long)(this.currentPos - 4);
      // For this length value the real length follows as a 4-byte int, read into extendedLength.
      if (this.objectLength == 32776) {
         this.extendedLength = this.readInt();
      }

      return this.codePoint;
   }

   /**
    * Layout: a 2-byte length for a graphic string, then a 2-byte length for a single-byte string.
    * A nonzero first length decodes with the graphic converter and skips the two bytes after it;
    * otherwise a zero second length yields defaultValue. Example: 00 00 00 03 plus three bytes
    * decodes those three bytes with the single-byte converter.
    */
   public final String readStringOrDefault(String defaultValue) throws com.wm.dd.db2util.DataException, SQLException {
      Object unused = null;
      short lengthGraphic = this.readShort();
      if (lengthGraphic != 0) {
         String value = this.readStringWithConverter(lengthGraphic, this.context.ccsidGraphicConverter);
         this.skipBytes(2);
         return value;
      } else {
         short length = this.readShort();
         return length == 0 ? defaultValue : this.readStringWithConverter(length, this.context.ccsidSbcsConverter);
      }
   }

   /**
    * Same layout as readStringOrDefault, but a zero single-byte length yields the text that
    * DrdaConstants2.ccsidString gives for defaultCcsid.
    */
   public final String readStringOrCcsid(int defaultCcsid) throws com.wm.dd.db2util.DataException, SQLException {
      Object unused = null;
      short lengthGraphic = this.readShort();
      if (lengthGraphic != 0) {
         String value = this.readStringWithConverter(lengthGraphic, this.context.ccsidGraphicConverter);
         this.skipBytes(2);
         return value;
      } else {
         short length = this.readShort();
         return length == 0 ? DrdaConstants2.ccsidString(defaultCcsid) : this.readStringWithConverter(length, this.context.ccsidSbcsConverter);
      }
   }

   /**
    * Returns length on both paths; the slow path may draw on the overflow reader.
    */
   public final int readBytes(byte[] buffer, int offset, int length) throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= length) {
         System.arraycopy(this.currentBuffer, this.currentPos, buffer, offset, length);
         this.currentPos += length;
         this.available -= length;
         return length;
      } else {
         return this.readFullBytes(buffer, offset, length, true);
      }
   }

   public final byte readByte() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 1) {
         --this.available;
         return this.currentBuffer[this.currentPos++];
      } else {
         return this.readByteSlow();
      }
   }

   /**
    * The mask yields 0 to 255 instead of a sign-extended value.
    */
   public final short readUnsignedByteAsShort() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 1) {
         --this.available;
         return (short)(this.currentBuffer[this.currentPos++] & 255);
      } else {
         return (short)(this.readByteSlow() & 255);
      }
   }

   public final int readUnsignedByteAsInt() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 1) {
         --this.available;
         return this.currentBuffer[this.currentPos++] & 255;
      } else {
         return this.readByteSlow() & 255;
      }
   }

   /**
    * The first byte is not masked, so its sign carries into the result: bytes FF FE give -2.
    */
   public final short readShort() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 2) {
         int curPos = this.currentPos;
         this.currentPos += 2;
         this.available -= 2;
         return (short)(this.currentBuffer[curPos] << 8 | this.currentBuffer[curPos + 1] & 255);
      } else {
         this.readFullBytes(this.smallBuffer, 0, 2, true);
         return (short)(this.smallBuffer[0] << 8 | this.smallBuffer[1] & 255);
      }
   }

   /**
    * Signed big-endian: bytes 00 00 01 00 give 256, FF FF FF FF give -1.
    */
   public final int readInt() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 4) {
         int curPos = this.currentPos;
         this.currentPos += 4;
         this.available -= 4;
         return (this.currentBuffer[curPos] << 24) + ((this.currentBuffer[curPos + 1] & 255) << 16) + ((this.currentBuffer[curPos + 2] & 255) << 8) + (this.currentBuffer[curPos + 3] & 255);
      } else {
         this.readFullBytes(this.smallBuffer, 0, 4, true);
         return (this.smallBuffer[0] << 24) + ((this.smallBuffer[1] & 255) << 16) + ((this.smallBuffer[2] & 255) << 8) + (this.smallBuffer[3] & 255);
      }
   }

   /**
    * Goes through the subclass's readIntValue rather than readInt, so byte order follows the
    * subclass.
    */
   public final float readFloat() throws com.wm.dd.db2util.DataException, SQLException {
      return Float.intBitsToFloat(this.readIntValue());
   }

   /**
    * The low word is masked with 0xFFFFFFFF so its sign bit does not subtract from the high word.
    */
   public final long readLong() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 8) {
         int curPos = this.currentPos;
         this.currentPos += 8;
         this.available -= 8;
         return ((long)((this.currentBuffer[curPos] << 24) + ((this.currentBuffer[curPos + 1] & 255) << 16) + ((this.currentBuffer[curPos + 2] & 255) << 8) + (this.currentBuffer[curPos + 3] & 255)) << 32) + ((long)((this.currentBuffer[curPos + 4] << 24) + ((this.currentBuffer[curPos + 5] & 255) << 16) + ((this.currentBuffer[curPos + 6] & 255) << 8) + (this.currentBuffer[curPos + 7] & 255)) & 4294967295L);
      } else {
         this.readFullBytes(this.smallBuffer, 0, 8, true);
         return ((long)((this.smallBuffer[0] << 24) + ((this.smallBuffer[1] & 255) << 16) + ((this.smallBuffer[2] & 255) << 8) + (this.smallBuffer[3] & 255)) << 32) + ((long)((this.smallBuffer[4] << 24) + ((this.smallBuffer[5] & 255) << 16) + ((this.smallBuffer[6] & 255) << 8) + (this.smallBuffer[7] & 255)) & 4294967295L);
      }
   }

   /**
    * Bit pattern comes from the subclass's readLongValue.
    */
   public final double readDouble() throws com.wm.dd.db2util.DataException, SQLException {
      return Double.longBitsToDouble(this.readLongValue());
   }

   /**
    * Zero returns an empty string without touching the stream; the slow path gathers all bytes
    * first so the stream converter decodes them in one call.
    */
   public final String readStringOfLength(int length) throws com.wm.dd.db2util.DataException, SQLException {
      if (length == 0) {
         return "";
      } else if (this.available >= length) {
         String value = this.converter.decode(this.currentBuffer, this.currentPos, length);
         this.available -= length;
         this.currentPos += length;
         return value;
      } else {
         if (this.smallBuffer.length < length) {
            this.smallBuffer = new byte[length];
         }

         int actualRead = this.readFullBytes(this.smallBuffer, 0, length, true);
         return this.converter.decode(this.smallBuffer, 0, actualRead);
      }
   }

   /**
    * Same as readStringOfLength but decodes with the caller's converter, as readStringOrDefault
    * does for graphic and single-byte text.
    */
   public final String readStringWithConverter(int length, CharsetConverter converter) throws com.wm.dd.db2util.DataException, SQLException {
      if (length == 0) {
         return "";
      } else if (this.available >= length) {
         String value = converter.decode(this.currentBuffer, this.currentPos, length);
         this.available -= length;
         this.currentPos += length;
         return value;
      } else {
         if (this.smallBuffer.length < length) {
            this.smallBuffer = new byte[length];
         }

         int actualLength = this.readFullBytes(this.smallBuffer, 0, length, true);
         return converter.decode(this.smallBuffer, 0, actualLength);
      }
   }

   /**
    * Returns the char count reported by the converter, which can differ from the byte count for
    * multi-byte encodings.
    */
   public final int readChars(char[] buffer, int offset, int length, CharsetConverter converter) throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= length) {
         int charLength = converter.decodeInto(this.currentBuffer, this.currentPos, length, buffer, offset);
         this.available -= length;
         this.currentPos += length;
         return charLength;
      } else {
         if (this.smallBuffer.length < length) {
            this.smallBuffer = new byte[length];
         }

         int actualLength = this.readFullBytes(this.smallBuffer, 0, length, true);
         return converter.decodeInto(this.smallBuffer, 0, actualLength, buffer, offset);
      }
   }

   public final boolean hasPendingData() {
      return this.pendingBuffer != null && this.pendingBuffer.available() > 0;
   }

   /**
    * Drains every remaining byte of the chain, then clears counters so the next reply starts from
    * a fresh header; once closed it does nothing.
    */
   public final void resetBuffers() throws com.wm.dd.db2util.DataException, SQLException {
      if (!this.closed) {
         while(this.ensureAvailable()) {
            this.skipBytes(this.remaining());
         }

         if (this.pendingBuffer != null) {
            this.pendingBuffer.clear();
         }

         this.readCount = 0;
         this.readOffset = 0;
         this.segmentConsumed = 0;
         this.chained = false;
         this.dssLength = 0;
         this.shortHeader = false;
         this.setState(1);
      }
   }

   /**
    * resetBuffers runs before closed is set, because it skips its work on a closed stream.
    */
   public final void close() throws SQLException, com.wm.dd.db2util.DataException {
      this.resetBuffers();
      if (this.pendingBuffer != null) {
         this.pendingBuffer.release();
         this.pendingBuffer = null;
      }

      this.overflowReader = null;
      this.closed = true;
   }

   /**
    * Starts a new reply: dssLength 0 leaves available at 0, so the next ensureAvailable sees
    * unread bytes with segmentConsumed 0 and parses the first header.
    */
   public final void readFirstChunk() throws SQLException {
      this.segmentConsumed = 0;
      this.chained = true;
      this.dssLength = 0;
      this.shortHeader = false;
      this.readOffset = 0;

      try {
         this.readCount = this.input.read(this.readBuffer, 0, this.context.socketBufferSize);
         // End of stream clears chained before raising the error with SQL state 08000.
         if (this.readCount == -1) {
            this.chained = false;
            throw this.context.exceptionFactory.createException(new com.wm.dd.db2util.DataException(1002), "08000");
         }

         this.setState(1);
      } catch (InterruptedIOException e) {
         throw new SQLException("SOCKETTIMEOUT");
      } catch (IOException e) {
         throw this.context.exceptionFactory.createException(new com.wm.dd.db2util.DataException(1018, e.getMessage()), "08000");
      }
   }

   /**
    * Pending bytes take priority over the socket. Position is rebased onto the new buffer:
    * position 100 with an old limit of 120 becomes -20, a header that began 20 bytes before the
    * new buffer.
    */
   private final void refillBuffer() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.pendingBuffer != null && this.pendingBuffer.available() > 0) {
         this.readCount = this.pendingBuffer.read(this.readBuffer, 0, this.context.socketBufferSize);
         this.readOffset = 0;
      } else {
         try {
            this.readCount = this.input.read(this.readBuffer, 0, this.context.socketBufferSize);
            this.readOffset = 0;
            if (this.readCount == -1) {
               throw new com.wm.dd.db2util.DataException(1002);
            }
         } catch (InterruptedIOException e) {
            throw new SQLException("SOCKETTIMEOUT");
         } catch (IOException e) {
            throw new com.wm.dd.db2util.DataException(1018, e.getMessage());
         }
      }

      this.position -= (long)this.currentLimit;
      this.setState(1);
   }

   /**
    * Used when a header is split across reads. With idleTimeout true the socket is read even if
    * pendingBuffer has data, so bufferAllData does not read back the bytes it is copying into
    * pendingBuffer.
    */
   private final void fillBufferAtLeast(int minSize, boolean idleTimeout) throws com.wm.dd.db2util.DataException, SQLException {
      if (!idleTimeout && this.pendingBuffer != null && this.pendingBuffer.available() > 0) {
         this.readCount = this.pendingBuffer.read(this.readBuffer, 0, this.context.socketBufferSize);
         this.readOffset = 0;
      } else {
         // Nothing more is expected from this reply, so a socket read here is refused.
         if (!this.continued && !this.chained && this.remaining() == 0) {
            throw new com.wm.dd.db2util.DataException(1001);
         }

         try {
            int count = this.input.read(this.readBuffer, 0, this.context.socketBufferSize);
            if (count == -1) {
               throw new com.wm.dd.db2util.DataException(1002);
            }

            // Keeps reading into readBuffer until at least minSize bytes are present.
            for(this.readCount = count; this.readCount < minSize; this.readCount += count) {
               count = this.input.read(this.readBuffer, this.readCount, this.context.socketBufferSize - this.readCount);
               if (count == -1) {
                  throw new com.wm.dd.db2util.DataException(1002);
               }
            }

            this.readOffset = 0;
         } catch (InterruptedIOException e) {
            throw new SQLException("SOCKETTIMEOUT");
         } catch (IOException e) {
            throw new com.wm.dd.db2util.DataException(1018, e.getMessage());
         }
      }

      this.position -= (long)this.currentLimit;
      this.setState(1);
   }

   /**
    * Retries through recursion after ensureAvailable or a pending refill; with nothing left, one
    * byte comes from the overflow reader, otherwise DataException 1001.
    */
   public final byte readByteSlow() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available >= 1) {
         --this.available;
         return this.currentBuffer[this.currentPos++];
      } else {
         if (!this.ensureAvailable()) {
            if (!this.hasPendingData()) {
               if (this.overflowReader != null) {
                  this.overflowReader.read(this.smallBuffer, 0, 1, ((ConnectionBase)this.context.baseConnection).readMode);
                  return this.smallBuffer[0];
               }

               throw new com.wm.dd.db2util.DataException(1001);
            }

            this.refillBuffer();
         }

         return this.readByteSlow();
      }
   }

   /**
    * Copies from the window, then refills or parses headers until length bytes are delivered; an
    * overflow read is counted as the full remaining length.
    */
   public final int readFullBytes(byte[] buffer, int offset, int length, boolean noReset) throws com.wm.dd.db2util.DataException, SQLException {
      int actualRead = 0;

      while(length > 0) {
         if (this.available >= length) {
            System.arraycopy(this.currentBuffer, this.currentPos, buffer, offset, length);
            this.currentPos += length;
            this.available -= length;
            actualRead += length;
            length = 0;
         } else if (this.available > 0) {
            int availb4 = this.available;
            System.arraycopy(this.currentBuffer, this.currentPos, buffer, offset, availb4);
            this.currentPos += availb4;
            this.available = 0;
            length -= availb4;
            offset += availb4;
            actualRead += availb4;
         } else if (!this.ensureAvailable()) {
            if (this.hasPendingData()) {
               this.refillBuffer();
            } else {
               if (this.overflowReader == null) {
                  throw new com.wm.dd.db2util.DataException(1001);
               }

               this.overflowReader.read(buffer, offset, length, ((ConnectionBase)this.context.baseConnection).readMode);
               actualRead += length;
               length = 0;
            }
         }
      }

      return actualRead;
   }

   /**
    * Skips the current DSS and then every continuation of it.
    */
   public final void skipRemainingChunk() throws com.wm.dd.db2util.DataException, SQLException {
      int remaining = this.remaining();
      if (remaining != 0) {
         this.skipBytes(remaining);

         while((this.continued || this.shortHeader) && this.ensureAvailable()) {
            this.skipBytes(this.remaining());
         }

      }
   }

   /**
    * In state 1 available is the smaller of the unread buffer bytes and the bytes left in the DSS:
    * readCount 500, readOffset 100, dssLength 200, segmentConsumed 50 give 150. A negative result
    * becomes 0.
    */
   public final void setState(int newState) {
      this.prevState = this.state;
      this.state = newState;
      if (newState == 1) {
         this.currentBuffer = this.readBuffer;
         this.currentPos = this.readOffset;
         this.currentLimit = this.readCount;
         this.available = this.readCount - this.readOffset < this.dssLength - this.segmentConsumed ? this.readCount - this.readOffset : this.dssLength - this.segmentConsumed;
         if (this.available < 0) {
            this.available = 0;
         }
      } else if (newState == 3) {
         this.currentBuffer = this.segmentBuffer;
         this.currentPos = this.segmentPos;
         this.currentLimit = this.segmentLength;
         this.available = this.segmentLength - this.segmentPos;
      } else if (newState == 2) {
         this.currentBuffer = this.decodedBuffer;
         this.currentPos = this.decodedPos;
         this.currentLimit = this.decodedLength;
         this.available = this.decodedLength - this.decodedPos;
      }

      this.markPos = this.currentPos;
   }

   // Reads more data or the next DSS header until bytes of the current segment are available.
   public final boolean ensureAvailable() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.markPos < this.currentPos) {
         this.syncPosition();
      }

      // A refill is needed when the buffer is used up but the segment or chain still has bytes; a
      // header is needed when unread bytes exist and no byte of a DSS has been consumed yet.
      boolean needRefill = this.currentLimit - this.currentPos == 0 && (this.remaining() > 0 || this.chained || this.continued);
      boolean needHeader = this.currentLimit - this.currentPos != 0 && this.segmentConsumed == 0;

      // A refill can expose a header and a header can empty the buffer, so the loop alternates
      // until data is available or neither applies.
      while(this.available == 0 && (needRefill || needHeader)) {
         if (needRefill) {
            this.refillBuffer();
            needRefill = false;
            needHeader = this.currentLimit - this.currentPos != 0 && this.segmentConsumed == 0;
         }

         if (needHeader) {
            this.readChainHeader(false);
            this.resetCurrentBuffer();
            needHeader = false;
            needRefill = this.currentLimit - this.currentPos == 0 && (this.remaining() > 0 || this.chained || this.continued);
         }
      }

      return this.available > 0;
   }

   // Carries the bytes consumed from the current buffer over to the offsets of the active state.
   public final void syncPosition() throws com.wm.dd.db2util.DataException {
      int consumed = this.currentPos - this.markPos;
      // On reaching the DSS length the chain counters reset, so the next ensureAvailable parses a
      // new header.
      if (this.state == 1) {
         // Consumed beyond the valid bytes of the buffer raises DataException 1001.
         if (this.readOffset + consumed > this.readCount) {
            throw new com.wm.dd.db2util.DataException(1001);
         }

         this.readOffset += consumed;
         this.segmentConsumed += consumed;
         if (this.segmentConsumed == this.dssLength) {
            this.resetChain();
         }
      } else if (this.state == 3) {
         if (this.segmentPos + consumed > this.segmentLength) {
            throw new com.wm.dd.db2util.DataException(1001);
         }

         this.segmentPos += consumed;
         if (this.segmentPos == this.segmentLength) {
            this.setState(this.prevState);
         }
      } else if (this.state == 2) {
         if (this.decodedPos + consumed > this.decodedLength) {
            throw new com.wm.dd.db2util.DataException(1001);
         }

         this.decodedPos += consumed;
         this.segmentConsumed += consumed;
         if (this.decodedPos == this.decodedLength) {
            this.resetChain();
            this.setState(this.prevState);
         }
      }

      this.markPos = this.currentPos;
   }

   /**
    * Rebuilds the window from the active state's offsets like setState, without changing state or
    * prevState and without clamping available at zero.
    */
   public final void resetCurrentBuffer() {
      if (this.state == 1) {
         this.currentBuffer = this.readBuffer;
         this.currentPos = this.readOffset;
         this.currentLimit = this.readCount;
         this.available = this.readCount - this.readOffset < this.dssLength - this.segmentConsumed ? this.readCount - this.readOffset : this.dssLength - this.segmentConsumed;
      } else if (this.state == 3) {
         this.currentBuffer = this.segmentBuffer;
         this.currentPos = this.segmentPos;
         this.currentLimit = this.segmentLength;
         this.available = this.segmentLength - this.segmentPos;
      } else if (this.state == 2) {
         this.currentBuffer = this.decodedBuffer;
         this.currentPos = this.decodedPos;
         this.currentLimit = this.decodedLength;
         this.available = this.decodedLength - this.decodedPos;
      }

      this.markPos = this.currentPos;
   }

   /**
    * Skips what is in the window, then refills or parses a header and recurses for the rest; the
    * overflow reader absorbs the remainder into smallBuffer.
    */
   public final void skipBytes(int count) throws com.wm.dd.db2util.DataException, SQLException {
      if (count <= 0) {
         return;
      }

      if (this.available >= count) {
         this.currentPos += count;
         this.available -= count;
         return;
      }

      if (this.available != 0) {
         count -= this.available;
         this.currentPos += this.available;
         this.available = 0;
      }

      if (!this.ensureAvailable()) {
         if (!this.hasPendingData()) {
            if (this.overflowReader != null) {
               if (this.smallBuffer.length < count) {
                  this.smallBuffer = new byte[count];
               }

               this.overflowReader.read(this.smallBuffer, 0, count, ((ConnectionBase)this.context.baseConnection).readMode);
               return;
            }

            throw new com.wm.dd.db2util.DataException(1001);
         }

         this.refillBuffer();
      }

      this.skipBytes(count);
   }

   // Checks whether the next object carries code point 0x146C.
   public final boolean isNextExtData(boolean force) throws com.wm.dd.db2util.DataException, SQLException {
      // Unless forced, it answers false while the current record still has bytes.
      if (!force && !this.isRecordComplete()) {
         return false;
      }

      if (this.available >= 4) {
         // Bytes 2 and 3 of the 4-byte object header hold the code point big-endian.
         return this.currentBuffer[this.currentPos + 2] == 20 && this.currentBuffer[this.currentPos + 3] == 108;
      }

      if (this.markPos < this.currentPos) {
         this.syncPosition();
      }

      boolean needRefill = this.currentLimit - this.currentPos == 0 && (this.remaining() > 0 || this.chained || this.continued);
      boolean needHeader = this.currentLimit - this.currentPos != 0 && this.segmentConsumed == 0;
      if (!needRefill && !needHeader) {
         return false;
      }

      return this.peekByte(2) == 20 && this.peekByte(3) == 108;
   }

   /**
    * Returns the byte offset places ahead without consuming it, recursing after a refill or header
    * parse.
    */
   public final byte peekByte(int offset) throws com.wm.dd.db2util.DataException, SQLException {
      if (this.available != 0 && this.available >= offset) {
         return this.currentBuffer[this.currentPos + offset];
      }

      if (!this.ensureAvailable()) {
         if (!this.hasPendingData()) {
            if (this.overflowReader != null) {
               this.overflowReader.read(this.smallBuffer, 0, 1 + offset, ((ConnectionBase)this.context.baseConnection).readMode);
               this.currentPos -= 1 + offset;
               this.available += 1 + offset;
               return this.smallBuffer[offset];
            }

            throw new com.wm.dd.db2util.DataException(1001);
         }

         this.refillBuffer();
      }

      return this.peekByte(offset);
   }

   // Reads the next DSS header (6 bytes, or 2 for a continuation) and updates the segment flags.
   public final void readChainHeader(boolean raw) throws com.wm.dd.db2util.DataException, SQLException {
      if (!this.continued) {
         this.headerSize = 6;
      } else {
         this.headerSize = 2;
      }

      // When fewer than headerSize bytes remain, the partial bytes are saved and the rest read
      // after a refill that overwrites readBuffer.
      if (this.currentLimit - this.currentPos >= this.headerSize) {
         System.arraycopy(this.currentBuffer, this.currentPos, this.header, 0, this.headerSize);
         this.currentPos += this.headerSize;
      } else {
         this.partialLength = this.currentLimit - this.currentPos;
         System.arraycopy(this.currentBuffer, this.currentPos, this.header, 0, this.partialLength);
         this.currentPos += this.partialLength;
         this.segmentConsumed = this.partialLength;
         this.fillBufferAtLeast(this.headerSize - this.partialLength, raw);
         System.arraycopy(this.currentBuffer, this.currentPos, this.header, this.partialLength, this.headerSize - this.partialLength);
         this.currentPos += this.headerSize - this.partialLength;
      }

      // The top bit of the 16-bit length is the continuation flag: 80 10 gives dssLength 16 with
      // continued true.
      this.dssLength = (this.header[0] & 127) << 8 | this.header[1] & 255;
      this.continued = (this.header[0] & 128) != 0;
      // Low nibble 4 of byte 3 marks a compressed segment; a nonzero high nibble marks that more
      // segments are chained.
      this.isType4 = (this.header[3] & 15) == 4;
      this.chained = (this.header[3] & 240) != 0;
      this.shortHeader = !this.continued && this.headerSize == 2;
      // Charges the header bytes to both readOffset and segmentConsumed, matching a length field
      // that includes the header.
      this.readOffset += this.currentPos - this.markPos;
      this.segmentConsumed += this.currentPos - this.markPos;
      this.markPos = this.currentPos;
      // In raw mode compressed bytes stay undecoded, which bufferAllData needs to copy segments
      // unchanged.
      if (this.isType4) {
         if (!raw) {
            this.decompressSegment();
         } else if (this.state == 2) {
            this.setState(1);
         }
      } else if (this.state == 2) {
         this.setState(1);
      }
   }

   /**
    * Sets the state field straight back to 1 without setState, so the window is left for the
    * caller to rebuild.
    */
   protected final void resetChain() throws com.wm.dd.db2util.DataException {
      this.segmentConsumed = 0;
      this.dssLength = 0;
      if (this.shortHeader) {
         this.shortHeader = false;
      }

      if (this.state == 2) {
         this.state = 1;
      }

   }

   /**
    * Includes bytes read since the last sync, so it is exact even before syncPosition runs.
    */
   public final int remaining() {
      return this.markPos < this.currentPos ? this.dssLength - (this.segmentConsumed + (this.currentPos - this.markPos)) : this.dssLength - this.segmentConsumed;
   }

   /**
    * Reads the compressed payload and calls decompressComplete for a standalone segment,
    * decompressLast after a final short header, or decompressContinued otherwise. The decoded size
    * then replaces dssLength and segmentConsumed restarts at 0, so remaining() counts decoded
    * bytes.
    */
   private final void decompressSegment() throws com.wm.dd.db2util.DataException, SQLException {
      if (this.compressor == null) {
         this.initCompressor(this.context.compressor);
      }

      this.resetCurrentBuffer();
      this.decodedLength = 0;
      this.decodedPos = 0;
      if (!this.continued && !this.shortHeader) {
         int len = this.readFullBytes(this.encodedBuffer, 0, this.remaining(), false);
         this.decodedLength = this.compressor.decompressComplete(this.encodedBuffer, 0, len, this.decodedBuffer, 0);
      } else if (this.shortHeader) {
         int len = this.readFullBytes(this.encodedBuffer, 0, this.remaining(), false);
         this.decodedLength = this.compressor.decompressLast(this.encodedBuffer, 0, len, this.decodedBuffer, 0);
      } else {
         int len = this.readFullBytes(this.encodedBuffer, 0, this.remaining(), false);
         this.decodedLength = this.compressor.decompressContinued(this.encodedBuffer, 0, len, this.decodedBuffer, 0);
      }

      this.syncPosition();
      this.dssLength = this.decodedLength;
      this.decodedPos = 0;
      this.segmentConsumed = 0;
      this.setState(2);
   }

   /**
    * Copies the rest of the current DSS and every following chained or continued DSS, headers
    * included and undecoded, into pendingBuffer, then restores the header fields so reading
    * resumes. Returns true in both branches.
    */
   public final boolean bufferAllData() throws SQLException, com.wm.dd.db2util.DataException {
      this.syncPosition();
      if (!this.chained && this.dssLength == 0) {
         return true;
      } else {
         if (this.pendingBuffer == null) {
            this.pendingBuffer = new CachedByteBuffer(0);
         }

         int saveDssLength = this.dssLength;
         int saveSegmentConsumed = this.segmentConsumed;
         boolean saveContinued = this.continued;
         boolean saveShortHeader = this.shortHeader;
         boolean saveChained = this.chained;
         boolean saveIsType4 = this.isType4;
         int saveState = this.state;
         this.savedHeader[0] = this.header[0];
         this.savedHeader[1] = this.header[1];
         this.savedHeader[2] = this.header[2];
         this.savedHeader[3] = this.header[3];
         this.savedHeader[4] = this.header[4];
         this.savedHeader[5] = this.header[5];
         // If the current DSS still has bytes, they are copied first without reading a header.
         boolean firstTime = false;
         if (this.remaining() != 0) {
            firstTime = true;
         }

         if (!this.isRecordComplete()) {
            // objectLength is reduced by the bytes consumed since position, and position is set to 0.
            // Example: position 10, currentPos 30, objectLength 100 gives objectLength 80.
            if (this.objectLength != 32776 && this.objectLength != 32772) {
               this.objectLength = (int)((long)this.objectLength - ((long)this.currentPos - this.position));
            }

            this.position = 0L;
         }

         while(this.chained || firstTime || this.continued) {
            if (!firstTime) {
               this.resetCurrentBuffer();
               this.readChainHeader(true);
               this.pendingBuffer.write(this.header, 0, this.headerSize);
            } else {
               firstTime = false;
            }

            int copyTodo = this.remaining();
            int todoThisTime;
            // Bytes still waiting in the segment buffer are copied before socket bytes.
            if (this.state == 3) {
               todoThisTime = copyTodo <= this.segmentLength - this.segmentPos ? copyTodo : this.segmentLength - this.segmentPos;
               this.pendingBuffer.write(this.segmentBuffer, this.segmentPos, todoThisTime);
               this.segmentPos += todoThisTime;
               if (this.segmentPos == this.segmentLength) {
                  this.state = this.prevState;
               }

               copyTodo -= todoThisTime;
            }

            // Copies from readBuffer, reading the socket as needed through fillBufferAtLeast with
            // idleTimeout true.
            if (this.state != 2) {
               if (this.readCount - this.readOffset >= copyTodo) {
                  this.pendingBuffer.write(this.readBuffer, this.readOffset, copyTodo);
                  this.readOffset += copyTodo;
                  this.segmentConsumed += copyTodo;
               } else {
                  todoThisTime = this.readCount - this.readOffset;
                  this.pendingBuffer.write(this.readBuffer, this.readOffset, todoThisTime);
                  this.segmentConsumed += todoThisTime;
                  copyTodo -= todoThisTime;

                  while(copyTodo > 0) {
                     this.fillBufferAtLeast(1, true);
                     todoThisTime = Math.min(copyTodo, this.readCount - this.readOffset);
                     this.pendingBuffer.write(this.readBuffer, this.readOffset, todoThisTime);
                     this.readOffset += todoThisTime;
                     this.segmentConsumed += todoThisTime;
                     copyTodo -= todoThisTime;
                  }
               }
            }

            // Marks the DSS fully consumed so the next pass reads a new header.
            this.resetChain();
         }

         // Restores the header fields so the current segment reads as it did before the copy.
         this.dssLength = saveDssLength;
         this.segmentConsumed = saveSegmentConsumed;
         this.continued = saveContinued;
         this.shortHeader = saveShortHeader;
         this.chained = saveChained;
         this.isType4 = saveIsType4;
         this.state = saveState;
         this.header[0] = this.savedHeader[0];
         this.header[1] = this.savedHeader[1];
         this.header[2] = this.savedHeader[2];
         this.header[3] = this.savedHeader[3];
         this.header[4] = this.savedHeader[4];
         this.header[5] = this.savedHeader[5];
         this.resetCurrentBuffer();
         return true;
      }
   }

   /**
    * Copies the current DSS and its continuations to byteBuffer at outPos and returns the new
    * offset, or 0 when nothing is available. The first header gets codePoint and correlationId,
    * plus the 4-byte extendedLength when codePoint is 32776.
    */
   public final int writeChainTo(int outPos, int codePoint, int correlationId, ByteBufferStream byteBuffer) throws SQLException, com.wm.dd.db2util.DataException {
      if (this.available == 0 && !this.ensureAvailable()) {
         return 0;
      } else {
         boolean firstTime = true;
         byte[] xhdr = new byte[]{this.header[0], this.header[1], this.header[2], this.header[3], this.header[4], this.header[5]};

         int extraBytes;
         do {
            if (!firstTime) {
               xhdr[0] = this.header[0];
               xhdr[1] = this.header[1];
               if (this.headerSize == 6) {
                  xhdr[2] = this.header[2];
                  xhdr[3] = this.header[3];
                  xhdr[4] = this.header[4];
                  xhdr[5] = this.header[5];
               }
            }

            // Decompressed segments are written out as type 3 with adjusted length.
            if (this.isType4) {
               // Length counts payload, header and, for the first header, the 4 code point and
               // correlation bytes: 100 payload with a 6-byte header gives 110, written as 00 6E.
               extraBytes = this.remaining() + this.headerSize;
               if (firstTime) {
                  extraBytes += 4;
               }

               if (this.continued) {
                  extraBytes = 0x8000 | extraBytes;
               }

               xhdr[0] = (byte)(extraBytes >>> 8);
               xhdr[1] = (byte)extraBytes;
               xhdr[3] = (byte)(this.header[3] & 240 | 3);
            }

            outPos += byteBuffer.write(outPos, xhdr, 0, this.headerSize);
            if (firstTime) {
               byteBuffer.write((long)(outPos++), (byte)(codePoint >>> 8 & 255));
               byteBuffer.write((long)(outPos++), (byte)(codePoint & 255));
               byteBuffer.write((long)(outPos++), (byte)(correlationId >>> 8 & 255));
               byteBuffer.write((long)(outPos++), (byte)(correlationId & 255));
               if (codePoint == 32776) {
                  byteBuffer.write((long)(outPos++), (byte)(this.extendedLength >>> 24 & 255));
                  byteBuffer.write((long)(outPos++), (byte)(this.extendedLength >>> 16 & 255));
                  byteBuffer.write((long)(outPos++), (byte)(this.extendedLength >>> 8 & 255));
                  byteBuffer.write((long)(outPos++), (byte)(this.extendedLength & 255));
               }

               firstTime = false;
            }

            // Copies the segment's bytes, stopping early if ensureAvailable finds no more.
            extraBytes = this.remaining();
            while(extraBytes > 0) {
               if (this.available >= extraBytes) {
                  outPos += byteBuffer.write(outPos, this.currentBuffer, this.currentPos, extraBytes);
                  this.currentPos += extraBytes;
                  this.available -= extraBytes;
                  extraBytes = 0;
               } else if (this.available > 0) {
                  int chunkSize = this.available;
                  outPos += byteBuffer.write(outPos, this.currentBuffer, this.currentPos, chunkSize);
                  this.currentPos += chunkSize;
                  this.available = 0;
                  extraBytes -= chunkSize;
               } else if (!this.ensureAvailable()) {
                  break;
               }
            }
         } while(this.continued && this.ensureAvailable());

         return outPos;
      }
   }

   /**
    * For code point 32772, the record is complete once no continuation is pending and the DSS is
    * fully read. Otherwise it ends objectLength bytes after position, or 4 + extendedLength bytes
    * after it for 32776. It is complete once currentPos has reached that end.
    */
   public final boolean isRecordComplete() {
      long nestedPos;
      if (this.objectLength == 32772) {
         if (this.continued && !this.shortHeader) {
            return false;
         }

         if (this.remaining() != 0) {
            return false;
         }
      } else {
         if (this.objectLength == 32776) {
            nestedPos = this.position + 4L + (long)this.extendedLength;
         } else {
            nestedPos = this.position + (long)this.objectLength;
         }

         if (nestedPos > (long)this.currentPos) {
            return false;
         }
      }

      return true;
   }

   public final void setAutoCommitFlag(boolean autoCommitFlag) {
      this.autoCommitFlag = autoCommitFlag;
   }

   @Override
   public final void onReuse(com.wm.dd.db2util.IUtilCacheableArgs callerArgs) {
      this.closed = false;
   }

   @Override
   public final void onCache(com.wm.dd.db2util.IUtilCacheableArgs callerArgs) {
   }

   @Override
   public final void onRemove(com.wm.dd.db2util.IUtilCacheableArgs callerArgs) {
      try {
         this.close();
      } catch (com.wm.dd.db2util.DataException e) {
      } catch (SQLException e) {
      }

   }

   @Override
   public final void onLookup(com.wm.dd.db2util.IUtilCacheableArgs callerArgs) {
   }

   public int getAvailable() {
      return this.available;
   }

   public byte[] getCurrentBuffer() {
      return this.currentBuffer;
   }

   public int getCurrentPos() {
      return this.currentPos;
   }

   /**
    * Callers must keep amount within available; syncPosition later charges these bytes to the
    * active state.
    */
   public void advance(int amount) {
      this.available -= amount;
      this.currentPos += amount;
   }

   /**
    * Subclasses supply these readers; readFloat and readDouble depend on readIntValue and
    * readLongValue.
    */
   public abstract int readLength() throws com.wm.dd.db2util.DataException, SQLException;

   public abstract short readShortValue() throws com.wm.dd.db2util.DataException, SQLException;

   public abstract int readIntValue() throws com.wm.dd.db2util.DataException, SQLException;

   public abstract long readLongValue() throws com.wm.dd.db2util.DataException, SQLException;
}
