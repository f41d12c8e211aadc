/*
 * Checks LengthCheckedReader, which wraps a character source with a declared length (or -1 when
 * unknown), a connection and a message handler. The reader helper builds each case over a
 * StringReader. The tests compare thrown messages against text fetched from the message catalog or
 * handler rather than literals. They cover a cap set after construction, a source holding more or
 * fewer characters than declared, failures from a closed reader, an unusable connection or a bad
 * buffer range, and measuring an unknown length.
 */
package com.wm.driver.jdbc.sybasebase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.wm.testing.LengthReaderChecks;

class LengthCheckedReaderTest
{
    MessageHandler messages = new MessageHandler(new BaseMessages(), false);
    /**
     * Catalog text that the length-mismatch cases below expect as the IOException message.
     */
    String lengthText = new MessageCatalog().getMessage(6031, null);

    LengthCheckedReader reader(String text, long length, BaseConnection connection)
    {
        return new LengthCheckedReader(new StringReader(text), length, connection, messages);
    }

    @Test
    void deliversAtMostTheLimit() throws IOException
    {
        LengthCheckedReader r = reader("abcdefghij", 10, null);
        // maxLength is assigned after construction and caps delivery below the declared 10, so a
        // ten-char request yields 4 and the next read reports end of stream.
        r.maxLength = 4;
        char[] buf = new char[10];
        assertEquals(4, r.read(buf, 0, 10));
        assertEquals(-1, r.read());
        // With length -1 the cap still applies, so an unknown length does not lift it.
        LengthCheckedReader unknown = reader("abcdefghij", -1, null);
        unknown.maxLength = 4;
        assertEquals(4, unknown.read(new char[10], 0, 10));
        assertEquals(-1, unknown.read());
        // The shared check gets a factory that declares each text's exact length, so no mismatch
        // error can come from the length itself.
        LengthReaderChecks.skipAndResetKeepTheCount(text -> reader(text, text.length(), null));
    }

    @Test
    void sourceMustHoldExactlyTheExpectedLength() throws IOException
    {
        LengthCheckedReader shorter = reader("abc", 5, null);
        // Declared 5 but only three characters exist: the first read returns the 3, and only the
        // next read, finding the source ended short, fails.
        assertEquals(3, shorter.read(new char[8], 0, 8));
        assertEquals(lengthText, assertThrows(IOException.class, () -> shorter.read(new char[8], 0, 8)).getMessage());
        LengthCheckedReader longer = reader("abcd", 3, null);
        // Declared 3 with four characters present: the very first read fails, though the buffer
        // could hold them all.
        assertEquals(lengthText, assertThrows(IOException.class, () -> longer.read(new char[8], 0, 8)).getMessage());
    }

    @Test
    void closedReaderOrUnusableConnectionAndBadRangeFail() throws IOException
    {
        String closedText = messages.createException(6009).getMessage();
        LengthCheckedReader closed = reader("abc", -1, null);
        closed.close();
        // After close, a read fails with the closed-reader text.
        assertEquals(closedText, assertThrows(IOException.class, closed::read).getMessage());
        BaseConnection connection = new BaseConnection();
        // A connection with no implConnection gives the same failure as a closed reader.
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).read()).getMessage());
        connection.implConnection = new BaseImplConnection();
        assertEquals('a', reader("abc", -1, connection).read());
        // A fresh impl connection let read return 'a'; setting its state to 1 makes even reset
        // fail with the closed-reader text.
        connection.implConnection.state = 1;
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).reset()).getMessage());
        // Offset 2 plus 3 characters runs past the 4-char buffer, so the range check fails before
        // any read.
        assertEquals(messages.createException(6065).getMessage(),
            assertThrows(IOException.class, () -> reader("abc", -1, null).read(new char[4], 2, 3)).getMessage());
    }

    @Test
    void unknownLengthIsMeasuredByBufferingTheStream() throws SQLException, IOException
    {
        LengthCheckedReader r = reader("h\u00e9llo \ud83d\ude00", -1, null);
        // getLength counts UTF-16 units: h, é, l, l, o and the space give 6, and the emoji is a
        // surrogate pair, so 8.
        assertEquals(8, r.getLength());
        char[] buf = new char[16];
        // Measuring buffers the stream, so all 8 units are still delivered afterwards.
        assertEquals(8, r.read(buf, 0, 16));
        assertEquals("h\u00e9llo \ud83d\ude00", new String(buf, 0, 8));
        assertEquals(-1, r.read());
        java.io.Reader failing = new java.io.FilterReader(new StringReader("x")) {
            @Override public int read() throws IOException { throw new IOException("gone"); }
        };
        // An IOException while measuring comes out of getLength as an SQLException keeping the
        // message "gone".
        SQLException e = assertThrows(SQLException.class, () -> new LengthCheckedReader(failing, -1, null, messages).getLength());
        assertEquals("gone", e.getMessage());
    }
}
