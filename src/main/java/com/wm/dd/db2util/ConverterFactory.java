package com.wm.dd.db2util;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the converter of a CCSID by its number: 1208 is UTF-8, 1200 and 13488 UTF-16 (big-endian),
 * 1252 windows-1252, 819 ISO-8859-1, 367 US-ASCII, and any other the JDK's IBM charset of that
 * number (Cp500, Cp037, ...). Converters are kept, up to cacheSize. With conversion disabled, a
 * CCSID other than the Unicode ones passes bytes through as ISO-8859-1.
 */
public class ConverterFactory
{
    private static String footprint = "$Revision: #1 $";

    private final boolean conversionEnabled;
    private final Map<String, CharsetConverter> converters;

    public ConverterFactory(final int cacheSize, boolean conversionEnabled)
    {
        this.conversionEnabled = conversionEnabled;
        converters = new LinkedHashMap<String, CharsetConverter>(16, 0.75f, true)
        {
            protected boolean removeEldestEntry(Map.Entry<String, CharsetConverter> eldest)
            {
                return size() > cacheSize;
            }
        };
    }

    public synchronized CharsetConverter getConverter(String ccsid) throws DataException
    {
        CharsetConverter converter = converters.get(ccsid);
        if (converter == null)
        {
            converter = new CharsetConverter(ccsid, charset(ccsid));
            converters.put(ccsid, converter);
        }
        return converter;
    }

    private Charset charset(String ccsid) throws DataException
    {
        switch (ccsid)
        {
        case "1208":
            return Charset.forName("UTF-8");
        case "1200":
        case "13488":
            return Charset.forName("UTF-16BE");
        }
        if (!conversionEnabled)
            return Charset.forName("ISO-8859-1");
        switch (ccsid)
        {
        case "1252":
            return Charset.forName("windows-1252");
        case "819":
            return Charset.forName("ISO-8859-1");
        case "367":
            return Charset.forName("US-ASCII");
        }
        try
        {
            return Charset.forName("Cp" + Integer.parseInt(ccsid.trim()));
        }
        catch (IllegalArgumentException e)
        {
            throw new DataException(1024, ccsid);
        }
    }
}
