package com.wm.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.util.function.Function;

/**
 * What every driver family's length-limited reader does alike: skipped characters count toward
 * the declared length, and a reset takes the count back to the mark.
 */
public final class LengthReaderChecks
{
    /**
     * declared gives a reader over a text that is declared with the text's own length.
     */
    public static void skipAndResetKeepTheCount(Function<String, Reader> declared) throws IOException
    {
        Reader skipping = declared.apply("abcdef");
        assertEquals(2, skipping.skip(2));
        assertEquals(4, skipping.read(new char[10], 0, 10));
        assertEquals(-1, skipping.read());
        Reader marking = declared.apply("abcdef");
        assertEquals('a', marking.read());
        marking.mark(6);
        assertEquals(3, marking.read(new char[3], 0, 3));
        marking.reset();
        assertEquals(5, marking.read(new char[10], 0, 10));
        assertEquals(-1, marking.read());
    }
}
