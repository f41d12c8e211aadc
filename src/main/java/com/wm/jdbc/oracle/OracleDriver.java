/*
 * Registers an OracleDriver instance with BaseDriver as soon as the class is loaded. main hands a
 * new instance to runMain.
 */
package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseDriver;

/**
 ** Definition of the Oracle driver class.
 **/

public class
    OracleDriver
    extends BaseDriver
{
    private static String	footprint = "$Revision: #1 $";

    static {
	register(new OracleDriver());
    }

    public
    OracleDriver()
    {
	super();
    }

    public static void
    main(String[] args)
    {
	try {
	    runMain(new OracleDriver());
	} catch (Exception e) {
	    // Only the exception message is printed; the stack trace is not shown.
	    System.err.println(e.getMessage());
	}
    }
}
