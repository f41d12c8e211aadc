/*
 * Exercises LengthLimitedReader, which wraps a Reader with an expected length (-1 for unknown), an
 * optional connection and ExceptionMessages. The tests pin down three rules. A readLimit cap ends
 * the stream early. A source shorter or longer than the expected length raises the message
 * numbered 6031. A closed reader or an unusable connection fails with the message for 6009, and a
 * bad array range with the one for 6065.
 */
package com.wm.dd.jdbc.mysqlbase;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.wm.testing.LengthReaderChecks;

class LengthLimitedReaderTest
{
    ExceptionMessages messages = new ExceptionMessages(new BaseMessages(), false);
    /**
     * Built straight from the catalog with no arguments, so the reader's length error must carry
     * exactly this text.
     */
    String lengthText = new MessageCatalog().getMessage(6031, null);

    LengthLimitedReader reader(String text, long expected, BaseConnection connection)
    {
        return new LengthLimitedReader(new StringReader(text), expected, connection, messages);
    }

    @Test
    void deliversAtMostTheLimit() throws IOException
    {
        LengthLimitedReader r = reader("abcdefghij", 10, null);
        // The cap wins over the expected length: 4 of 10 chars are delivered, and the stream then
        // ends with -1 without a length error.
        r.readLimit = 4;
        char[] buf = new char[10];
        assertEquals(4, r.read(buf, 0, 10));
        assertEquals("abcd", new String(buf, 0, 4));
        assertEquals(-1, r.read());
        LengthLimitedReader unknown = reader("abcdefghij", -1, null);
        unknown.readLimit = 4;
        assertEquals(4, unknown.read(new char[10], 0, 10));
        assertEquals(-1, unknown.read());
        // The factory gives each reader an expected length equal to its own text, so no length
        // mismatch can arise there.
        LengthReaderChecks.skipAndResetKeepTheCount(text -> reader(text, text.length(), null));
    }

    @Test
    void sourceMustHoldExactlyTheExpectedLength() throws IOException
    {
        LengthLimitedReader shorter = reader("abc", 5, null);
        // The shortfall is not reported while data remains; the 3 chars come back, and the error
        // waits for the next read.
        assertEquals(3, shorter.read(new char[8], 0, 8));
        assertEquals(lengthText, assertThrows(IOException.class, () -> shorter.read(new char[8], 0, 8)).getMessage());
        LengthLimitedReader longer = reader("abcd", 3, null);
        assertEquals('a', longer.read());
        assertEquals('b', longer.read());
        // Three single reads succeed; the fourth meets a char beyond the expected 3 and throws
        // instead of returning 'd'.
        assertEquals('c', longer.read());
        assertEquals(lengthText, assertThrows(IOException.class, longer::read).getMessage());
        LengthLimitedReader exact = reader("abc", 3, null);
        assertEquals(3, exact.read(new char[3]));
        assertEquals(-1, exact.read());
    }

    @Test
    void closedReaderOrUnusableConnectionAndBadRangeFail() throws IOException
    {
        String closedText = messages.createException(6009).getMessage();
        LengthLimitedReader closed = reader("abc", -1, null);
        closed.close();
        assertEquals(closedText, assertThrows(IOException.class, closed::read).getMessage());
        // A connection with no impl connection counts as unusable.
        BaseConnection connection = new BaseConnection();
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).read()).getMessage());
        connection.implConnection = new ConnectionImpl();
        assertEquals('a', reader("abc", -1, connection).read());
        // Setting state to 1 makes the connection unusable again, and skip checks it as well as
        // read.
        connection.implConnection.state = 1;
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).skip(1)).getMessage());
        // Offset 2 plus length 3 reaches 5, past the 4-char buffer.
        assertEquals(messages.createException(6065).getMessage(),
            assertThrows(IOException.class, () -> reader("abc", -1, null).read(new char[4], 2, 3)).getMessage());
    }
}
