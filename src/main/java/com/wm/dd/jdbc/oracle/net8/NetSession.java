package com.wm.dd.jdbc.oracle.net8;

import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The transport under the two-task messages: a socket carrying packets of an 8-byte header (the
 * packet length with the header as 2 bytes, 2 zero bytes, the type, a flags byte, 2 zero bytes)
 * and a payload.
 * <ul>
 * <li>1 CONNECT: the version (2 bytes), the length of the connect data (2 bytes) and the connect
 * data, "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=h)(PORT=p))(CONNECT_DATA=(SERVICE_NAME=s)))".</li>
 * <li>2 ACCEPT: the version and the largest packet the server takes (2 bytes each).</li>
 * <li>4 REFUSE: two reason bytes, the length of the text (2 bytes) and the text.</li>
 * <li>6 DATA: data flags (2 bytes) and message bytes; flag 0x40 marks the last packet of a request
 * or a reply.</li>
 * <li>12 MARKER: the bytes 1, 0 and 1 for a break or 2 for a reset.</li>
 * </ul>
 */
public class NetSession {
    private static String footprint = "$Revision: #1 $";

	static final int CONNECT = 1, ACCEPT = 2, REFUSE = 4, DATA = 6, MARKER = 12;
	static final int END_OF_MESSAGE = 0x40;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private int packetSize = 8192;
	private final ReplyStream reply = new ReplyStream();

	CharsetConverter converter = new CharsetConverter("UTF-8");
	CharsetConverter nationalConverter = new CharsetConverter("UTF-16BE");

	/**
	 * The cursor whose rows the connection is reading, so that another can drain them first.
	 */
	public Object activeCursor;
	public boolean autoFlush;
	public ErrorMessages errorFactory;

	public NetSession(String host, int port, String serviceName, ErrorMessages errorFactory) throws NetException {
		this.errorFactory = errorFactory;
		try {
			// The connect waits at most DriverManager's login timeout (0 waits without limit).
			socket = new Socket();
			socket.connect(new java.net.InetSocketAddress(host, port), 1000 * java.sql.DriverManager.getLoginTimeout());
			socket.setTcpNoDelay(true);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			byte[] data = ("(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + host + ")(PORT=" + port
				+ "))(CONNECT_DATA=(SERVICE_NAME=" + serviceName + ")))").getBytes(StandardCharsets.US_ASCII);
			ByteArrayOutputStream connect = new ByteArrayOutputStream();
			connect.write(1);
			connect.write(0x3A);
			connect.write(data.length >> 8);
			connect.write(data.length);
			connect.write(data);
			writePacket(CONNECT, connect.toByteArray(), 0, connect.size());
			int type = readHeader();
			byte[] payload = new byte[reply.packetLength];
			in.readFully(payload);
			if (type == ACCEPT) {
				packetSize = ((payload[2] & 0xFF) << 8) | (payload[3] & 0xFF);
				return;
			}
		} catch (IOException e) {
			close();
			throw new NetException(1030);
		}
		close();
		throw new NetException(1030);
	}

	public void setConverters(CharsetConverter converter, CharsetConverter nationalConverter) {
		this.converter = converter;
		this.nationalConverter = nationalConverter;
	}

	/**
	 * A reader of the replies; each reply ends where the server marked its last packet.
	 */
	public PacketReader newReader() {
		PacketReader reader = new PacketReader(reply, converter, nationalConverter);
		reader.session = this;
		return reader;
	}

	public PacketWriter newWriter() {
		return new PacketWriter(converter);
	}

	/**
	 * Sends a request in DATA packets.
	 */
	public void send(byte[] request) throws NetException {
		try {
			int max = packetSize - 10;
			int offset = 0;
			do {
				int n = Math.min(max, request.length - offset);
				byte[] payload = new byte[n + 2];
				if (offset + n == request.length)
					payload[1] = END_OF_MESSAGE;
				System.arraycopy(request, offset, payload, 2, n);
				writePacket(DATA, payload, 0, payload.length);
				offset += n;
			} while (offset < request.length);
			out.flush();
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	/**
	 * The requests are sent whole by send, so nothing is held back.
	 */
	public void flush() throws NetException {
		try {
			out.flush();
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	/**
	 * Makes the readers read the next reply, once what is left of the last one is dropped.
	 */
	public void nextReply() throws NetException {
		try {
			while (reply.read() >= 0) {
			}
		} catch (IOException e) {
			throw new NetException(1030);
		}
		reply.ended = false;
		reply.length = 0;
	}

	/**
	 * The bytes of the current reply read so far.
	 */
	public int replyLength() {
		return reply.length;
	}

	/**
	 * Asks the server to stop the call it is running.
	 */
	public void sendBreak() throws NetException {
		try {
			writePacket(MARKER, new byte[] { 1, 0, 1 }, 0, 3);
			out.flush();
		} catch (IOException e) {
			throw new NetException(1030);
		}
	}

	public void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
	}

	private void writePacket(int type, byte[] payload, int offset, int length) throws IOException {
		int total = length + 8;
		out.writeShort(total);
		out.writeShort(0);
		out.write(type);
		out.write(0);
		out.writeShort(0);
		out.write(payload, offset, length);
	}

	/**
	 * Reads a packet header and answers its type; the payload length is left in the reply stream.
	 */
	private int readHeader() throws IOException {
		int total = in.readUnsignedShort();
		in.readUnsignedShort();
		int type = in.readUnsignedByte();
		in.readUnsignedByte();
		in.readUnsignedShort();
		reply.packetLength = total - 8;
		return type;
	}

	/**
	 * The message bytes of the DATA packets of one reply; -1 once its last packet is read.
	 */
	class ReplyStream extends InputStream {
		int packetLength;
		int left;
		int length;
		boolean last;
		boolean ended = true;

		private boolean fill() throws IOException {
			while (left == 0) {
				if (last) {
					last = false;
					ended = true;
				}
				if (ended)
					return false;
				int type = readHeader();
				left = packetLength;
				if (type == DATA) {
					int flags = in.readUnsignedShort();
					left -= 2;
					last = (flags & END_OF_MESSAGE) != 0;
				} else {
					in.skipNBytes(left);
					left = 0;
				}
			}
			return true;
		}

		public int read() throws IOException {
			if (!fill())
				return -1;
			left--;
			length++;
			return in.readUnsignedByte();
		}

		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0)
				return 0;
			if (!fill())
				return -1;
			int n = in.read(b, off, Math.min(len, left));
			if (n < 0)
				throw new IOException("closed");
			left -= n;
			length += n;
			return n;
		}

		public int available() {
			return left;
		}

		int segmentRemaining() {
			return left;
		}
	}
}
