package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseLocalMessages;

/**
 ** <pre>
 ** Error messages for the Oracle driver.
 ** </pre>
 **/


public class
    OracleLocalMessages
    extends BaseLocalMessages
{
    /**
     * Adds no messages of its own; all come from BaseLocalMessages.
     */
    private static String	footprint = "$Revision: #8 $";
}
