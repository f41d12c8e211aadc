package com.wm.driver.jdbc.oraclebase;

import java.util.ArrayList;

/**
 * The rows of an OracleRowCursor.
 */
public class ColumnValuesList extends ArrayList<ColumnValues> {
    private static String footprint = "$Revision: #1 $";
}
