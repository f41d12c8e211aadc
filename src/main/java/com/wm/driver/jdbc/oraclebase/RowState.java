package com.wm.driver.jdbc.oraclebase;

/**
 * A row as a cursor spools it to a file.
 */
public abstract class RowState {
    private static String footprint = "$Revision: #1 $";

	/**
	 * The bytes the values of the row wrote.
	 */
	public abstract byte[] getData();
}
