/*
 * Checks a reader that passes through a declared number of characters from another reader. It
 * raises IOException with a driver message when the source holds fewer or more characters than
 * declared, when the reader or its connection is closed, or when a read range falls outside the
 * buffer. With a length of -1 it reads to the end of the source unless maxCount caps it.
 */
package com.wm.jdbc.db2base;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbc.db2.DB2ImplConnection;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.wm.testing.LengthReaderChecks;

class LengthLimitedReaderTest
{
    DriverMessages messages = new DriverMessages(new BaseMessages(), true);
    /**
     * Expected text of the length-mismatch error, formatted from message 6031 with no arguments.
     */
    String lengthText = new BaseMessages().getFormatter().format(6031, null);

    LengthLimitedReader reader(String text, long length, BaseConnection connection)
    {
        return new LengthLimitedReader(new StringReader(text), length, connection, messages);
    }

    @Test
    void readsExactlyTheDeclaredLength() throws IOException
    {
        LengthLimitedReader exact = reader("abcde", 5, null);
        char[] buf = new char[8];
        assertEquals(5, exact.read(buf, 0, 8));
        assertEquals(-1, exact.read(buf, 0, 8));
        assertEquals("abcde", new String(buf, 0, 5));
        LengthLimitedReader unknown = reader("abcdefghij", -1, null);
        unknown.maxCount = 4;
        assertEquals(4, unknown.read(new char[10], 0, 10));
        assertEquals(-1, unknown.read());
        LengthReaderChecks.skipAndResetKeepTheCount(text -> reader(text, text.length(), null));
    }

    @Test
    void shorterOrLongerStreamFails() throws IOException
    {
        LengthLimitedReader shorter = reader("abc", 5, null);
        assertEquals(3, shorter.read(new char[8], 0, 8));
        // The first read gives the three characters there are; the shortfall against the declared
        // five is reported on the next read.
        assertEquals(lengthText, assertThrows(IOException.class, () -> shorter.read(new char[8], 0, 8)).getMessage());
        LengthLimitedReader longer = reader("abcd", 3, null);
        // A fourth character beyond the declared three makes the very first read fail.
        assertEquals(lengthText, assertThrows(IOException.class, () -> longer.read(new char[8], 0, 8)).getMessage());
    }

    @Test
    void closedReaderOrConnectionAndBadRangeFail() throws IOException
    {
        String closedText = messages.createException(6009).getMessage();
        LengthLimitedReader closed = reader("abc", -1, null);
        closed.close();
        assertEquals(closedText, assertThrows(IOException.class, closed::read).getMessage());
        BaseConnection connection = new BaseConnection();
        // A connection with no impl counts as closed.
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).read()).getMessage());
        connection.impl = new DB2ImplConnection();
        assertEquals('a', reader("abc", -1, connection).read());
        // State 1 on the impl makes the connection unusable again, and skip checks this just as
        // read does.
        connection.impl.state = 1;
        assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).skip(1)).getMessage());
        // Offset 2 plus length 3 runs past the four-element buffer, which gives message 6065.
        assertEquals(messages.createException(6065).getMessage(),
            assertThrows(IOException.class, () -> reader("abc", -1, null).read(new char[4], 2, 3)).getMessage());
    }
}
