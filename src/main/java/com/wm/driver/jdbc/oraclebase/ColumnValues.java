/*
 * Plain holder for one row: three strings and one integer.
 */
package com.wm.driver.jdbc.oraclebase;

public class ColumnValues
{
    private static String footprint = "$Revision: #1 $";
    public String stringValueA, stringValueC, stringValueD;
    public Integer integerValue;
}
