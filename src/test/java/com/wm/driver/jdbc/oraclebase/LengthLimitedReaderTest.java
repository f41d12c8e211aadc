/*
 * Covers the Oracle LengthLimitedReader. A stream must deliver exactly its declared length, and a
 * maxLength field caps delivery when the length is unknown (-1). A closed reader or an unusable
 * connection fails with the message text for 6009, and a bad array range with the one for 6065. A
 * length mismatch gives 6031.
 */
package com.wm.driver.jdbc.oraclebase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.jdbc.oracle.OracleImplConnection;

import java.io.IOException;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.wm.testing.LengthReaderChecks;

class LengthLimitedReaderTest {

	ErrorMessages messages = new ErrorMessages(new BaseMessages(), false);
	String lengthText = new BaseLocalMessages().getMessage(6031, null);

	LengthLimitedReader reader(String text, long length, BaseConnection connection) {
		return new LengthLimitedReader(new StringReader(text), length, connection, messages);
	}

	@Test
	void readsExactlyTheDeclaredLengthAndStopsAtTheCap() throws IOException {
		LengthLimitedReader exact = reader("abcde", 5, null);
		char[] buf = new char[8];
		// Five chars fill part of the 8-char buffer, and the next bulk read gives -1 with no
		// error.
		assertEquals(5, exact.read(buf, 0, 8));
		assertEquals(-1, exact.read(buf, 0, 8));
		assertEquals("abcde", new String(buf, 0, 5));
		LengthLimitedReader capped = reader("abcdefghij", -1, null);
		// With unknown length, the cap of 4 ends the stream after "abcd" without error.
		capped.maxLength = 4;
		assertEquals(4, capped.read(buf, 0, 8));
		assertEquals(-1, capped.read());
		LengthReaderChecks.skipAndResetKeepTheCount(text -> reader(text, text.length(), null));
	}

	@Test
	void shorterOrLongerStreamFails() throws IOException {
		LengthLimitedReader shorter = reader("abc", 5, null);
		assertEquals(3, shorter.read(new char[8], 0, 8));
		// The 3 chars come back first, and the shortfall of 2 is raised on the next read.
		assertEquals(lengthText, assertThrows(IOException.class, () -> shorter.read(new char[8], 0, 8)).getMessage());
		LengthLimitedReader longer = reader("abcd", 3, null);
		// An extra char makes the first bulk read fail.
		assertEquals(lengthText, assertThrows(IOException.class, () -> longer.read(new char[8], 0, 8)).getMessage());
	}

	@Test
	void closedReaderOrConnectionAndBadRangeFail() throws Exception {
		String closedText = messages.createException(6009).getMessage();
		LengthLimitedReader closed = reader("abc", -1, null);
		closed.close();
		assertEquals(closedText, assertThrows(IOException.class, closed::read).getMessage());
		BaseConnection connection = new BaseConnection();
		assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).read()).getMessage());
		connection.implConnection = new OracleImplConnection();
		assertEquals('a', reader("abc", -1, connection).read());
		// Status 1 makes the connection unusable, and skip checks it as well.
		connection.implConnection.status = 1;
		assertEquals(closedText, assertThrows(IOException.class, () -> reader("abc", -1, connection).skip(1)).getMessage());
		// Offset 2 plus length 3 is 5, past the 4-char buffer.
		assertEquals(messages.createException(6065).getMessage(),
			assertThrows(IOException.class, () -> reader("abc", -1, null).read(new char[4], 2, 3)).getMessage());
	}
}
