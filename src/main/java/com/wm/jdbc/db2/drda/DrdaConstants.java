/*
 * Holds fixed byte sequences and string values as public static fields, so the rest of the code
 * can refer to them from one place.
 */
package com.wm.jdbc.db2.drda;

public class DrdaConstants
{
    static String footprint = "$Revision: #7 $";
    
    /**
     * Both arrays are final references, but their elements can still be changed by any code that
     * reaches them.
     */
    public static final byte[]  versionBytes = {118, -48};
    public static final byte[]  initBytes = {6, 113, -28, -48, 0, 1};
    
    /**
     * These string fields are not final, so any code that sees this class can reassign them at run
     * time.
     */
    public static String        trueValue                 = "true";
    public static String        falseValue                = "false";
    public static String        publicSchema              = "PUBLIC";
    public static String        dotSeparator              = ".";
    public static String        sqlLevelString            = "31";
    public static String        quoteChar                 = "'";
    public static String        cursorStability           = "CS";
    public static String        isoFormat                 = "ISO";
    public static String        isoFormatDate             = "ISO";
    public static String        sysdName                  = "SYSD";
    public static String        neValue                   = "NE";
    public static String        nullIdPackage             = "NULLID";
    public static String        vendorName                = "VENDR";
    public static String        pkgVersion                = "01";
    public static String        codeLevel                 = "200";

    /**
     * Eight single-byte character values; as with the other arrays, only the reference is fixed.
     */
    public static final byte[]  pkgBytes                  = {'J','D','B','C','4','D','B','2'};
}
