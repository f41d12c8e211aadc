package com.wm.dd.jdbc.sqlserverbase;

/**
 * How the columns of a statement are encrypted.
 */
public class ColumnEncryptionSetting
{
    private static String footprint = "$Revision: #1 $";
}
