/*
 * Checks DRDA framing by writing requests with DssBuffer, letting a local socket echo them back,
 * and reading them with DrdaStream. echoConnection builds the connection graph the buffer and
 * stream need: a base connection with empty properties, an impl connection linked to it both ways
 * with an English exception factory, and a DrdaConnection to the echo port with its CCSIDs set up.
 * Each test opens its own echo socket, and the AfterEach method closes it.
 */
package com.wm.jdbc.db2.drda;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.dd.db2util.DataException;
import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.DriverMessages;
import com.wm.jdbc.db2base.ExceptionFactory;

/**
 * Requests written by DssBuffer come back through an echoing socket and are read by DrdaStream.
 */
class DrdaFramingTest
{
    private ServerSocket echo;

    /** A DRDA connection whose socket reaches a server that sends back every byte it gets. */
    static DrdaConnection echoConnection(ServerSocket echo) throws Exception
    {
        // The server thread accepts one client and writes back what it reads until end of stream;
        // any error just ends it, and as a daemon it never keeps the JVM alive.
        Thread t = new Thread(() -> {
            try (Socket s = echo.accept())
            {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0;)
                    out.write(b, 0, n);
            }
            catch (Exception e)
            {
            }
        });
        t.setDaemon(true);
        t.start();
        BaseConnection base = new BaseConnection();
        base.properties = new Properties();
        DB2ImplConnection impl = new DB2ImplConnection();
        impl.driver = base;
        impl.exceptionFactory = new ExceptionFactory(new DriverMessages("en"));
        base.impl = impl;
        DrdaConnection conn = new DrdaConnection(impl, "127.0.0.1", Integer.toString(echo.getLocalPort()), impl.exceptionFactory);
        impl.drdaConnection = conn;
        conn.initCcsids(500);
        conn.initClientCcsids();
        return conn;
    }

    @AfterEach
    void close() throws Exception
    {
        echo.close();
    }

    @Test
    void chainWithLongObjectAndExtdtaReadsBack() throws Exception
    {
        echo = new ServerSocket(0);
        DrdaConnection conn = echoConnection(echo);
        DssBuffer out = new DssBuffer(conn, conn.ccsid500Converter);
        byte[] big = new byte[40000];
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) (i * 7);
        // Three requests form one chain: the first two pass 0x40 as the first argument and the
        // last passes 0, after which the reader reports the chain's end.
        int dss = out.beginRequest((short) 0x40, (short) 1, 1);
        int obj = out.beginObject((short) 0x1041);
        out.writeShortLengthStringWith("EXTNAM", conn.ccsid500Converter);
        out.finishObject(obj);
        out.writeChainedLength(dss);
        dss = out.beginRequest((short) 0x40, (short) 3, 1);
        obj = out.beginObject((short) 0x2414);
        // The 40000-byte object comes back with objectLength 0x8008 and its real size in
        // extendedLength.
        out.writeBytes(big);
        out.finishObject(obj);
        out.writeChainedLength(dss);
        dss = out.beginRequest((short) 0, (short) 3, 1);
        obj = out.beginObject((short) 0x146C);
        out.writeBytes(new byte[] { 1, 2, 3 });
        out.finishObject(obj);
        out.writeChainedLength(dss);
        out.flush();

        DrdaStream in = conn.newBufferedStream();
        in.readFirstChunk();
        assertEquals(0x1041, in.readDssHeader());
        assertEquals("EXTNAM", in.readStringWithConverter(in.readShort(), conn.ccsid500Converter));
        assertEquals(0x2414, in.readDssHeader());
        assertEquals(0x8008, in.objectLength);
        assertEquals(big.length, in.extendedLength);
        byte[] read = new byte[big.length];
        assertEquals(big.length, in.readBytes(read, 0, read.length));
        assertArrayEquals(big, read);
        assertTrue(in.isNextExtData(true));
        assertEquals(0x146C, in.readDssHeader());
        // objectLength 7 is the three data bytes plus the object's four-byte header of length and
        // code point.
        assertEquals(7, in.objectLength);
        byte[] ext = new byte[3];
        in.readBytes(ext, 0, 3);
        assertArrayEquals(new byte[] { 1, 2, 3 }, ext);
        assertTrue(in.isChainEnd());
    }

    @Test
    void stringsKeepTheirTextInEachCcsidAndUnmappableCharactersFail() throws Exception
    {
        echo = new ServerSocket(0);
        DrdaConnection conn = echoConnection(echo);
        String text = "Grüße, Zürich";
        // The same text goes out once per CCSID, each with its short length prefix, and is read
        // back in the same order with the same converter.
        String[] ccsids = { "500", "1208", "1200" };
        DssBuffer out = new DssBuffer(conn, conn.ccsid500Converter);
        int dss = out.beginRequest((short) 0, (short) 3, 1);
        int obj = out.beginObject((short) 0x2414);
        for (String ccsid : ccsids)
            out.writeShortLengthStringWith(text, conn.converterFactory.getConverter(ccsid));
        out.finishObject(obj);
        out.writeChainedLength(dss);
        out.flush();
        DrdaStream in = conn.newBufferedStream();
        in.readFirstChunk();
        in.readDssHeader();
        for (String ccsid : ccsids)
        {
            CharsetConverter converter = conn.converterFactory.getConverter(ccsid);
            assertEquals(text, in.readStringWithConverter(in.readShort(), converter), ccsid);
        }
        // One known byte is pinned, so a converter that left the text in ASCII would fail here.
        assertEquals((byte) 0xC7, conn.ccsid500Converter.encode("G")[0]);

        // 中 has no CCSID 500 mapping, so encoding throws a DataException, which the factory turns
        // into an SQLException with code 1000 and the CCSID in its message.
        DataException e = assertThrows(DataException.class, () -> out.writeEncodedString("\u4e2d", conn.ccsid500Converter));
        SQLException sqle = conn.exceptionFactory.toSQLException(e);
        assertEquals("A character cannot be converted to or from CCSID 500.", sqle.getMessage());
        assertEquals(1000, sqle.getErrorCode());
    }
}
