package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.sqlserverutil.Collation;
import com.wm.dd.sqlserverutil.UtilException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the 5-byte collations of the server into the character sets its text is stored in.
 */
public class TdsParser
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The collation of the database, from the login; text without a collation of its own uses it.
     */
    public Collation defaultCollation = new Collation(Charset.forName("windows-1252"));

    private final Map<Integer, Collation> collations = new HashMap<Integer, Collation>();

    /**
     * Code pages by the primary language of a Windows locale id.
     */
    private static final Map<Integer, Integer> codePagesByLanguage = new HashMap<Integer, Integer>();

    static
    {
        int[][] table = {
            { 1256, 0x01, 0x20, 0x29 },
            { 1251, 0x02, 0x19, 0x22, 0x23, 0x2F },
            { 1250, 0x05, 0x0E, 0x15, 0x18, 0x1A, 0x1B, 0x1C, 0x24 },
            { 1252, 0x06, 0x07, 0x09, 0x0A, 0x0B, 0x0C, 0x0F, 0x10, 0x13, 0x14, 0x16, 0x1D, 0x21, 0x36, 0x38 },
            { 1253, 0x08 }, { 1255, 0x0D }, { 932, 0x11 }, { 949, 0x12 }, { 874, 0x1E }, { 1254, 0x1F },
            { 1257, 0x25, 0x26, 0x27 }, { 1258, 0x2A },
        };
        for (int[] row : table)
            for (int i = 1; i < row.length; i++)
                codePagesByLanguage.put(row[i], row[0]);
    }

    /**
     * The code page of a collation: locale id in the low 20 bits, the UTF-8 flag in bit 26, the
     * sort id (of SQL collations) in the last byte.
     */
    public int decodeCollation(byte[] collation) throws UtilException
    {
        int lcid = (collation[0] & 0xFF) | ((collation[1] & 0xFF) << 8) | ((collation[2] & 0x0F) << 16);
        int sortId = collation[4] & 0xFF;
        if ((collation[3] & 0x04) != 0)
            return 65001;
        if (sortId != 0)
        {
            if (sortId >= 30 && sortId <= 34)
                return 437;
            if (sortId >= 40 && sortId <= 49)
                return 850;
            if (sortId >= 50 && sortId <= 61 || sortId >= 183 && sortId <= 186)
                return 1252;
            if (sortId >= 80 && sortId <= 96)
                return 1250;
            if (sortId >= 104 && sortId <= 108)
                return 1251;
            if (sortId >= 112 && sortId <= 124)
                return 1253;
            throw new UtilException("Unsupported collation sort id " + sortId + ".");
        }
        int language = lcid & 0x3FF;
        if (language == 0x04)
            return (lcid == 0x0804 || lcid == 0x1004) ? 936 : 950;
        Integer codePage = codePagesByLanguage.get(language);
        if (codePage == null)
            throw new UtilException("Unsupported collation locale " + Integer.toHexString(lcid) + ".");
        return codePage;
    }

    public Collation collationFor(int codePage) throws UtilException
    {
        Collation collation = collations.get(codePage);
        if (collation == null)
        {
            Charset charset;
            if (codePage == 65001)
                charset = StandardCharsets.UTF_8;
            else if (Charset.isSupported("Cp" + codePage))
                charset = Charset.forName("Cp" + codePage);
            else if (Charset.isSupported("MS" + codePage))
                charset = Charset.forName("MS" + codePage);
            else
                throw new UtilException("Unsupported code page " + codePage + ".");
            collation = new Collation(charset);
            collations.put(codePage, collation);
        }
        return collation;
    }
}
