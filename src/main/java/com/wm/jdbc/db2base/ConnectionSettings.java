package com.wm.jdbc.db2base;

/**
 * A structure with public fields.
 *
 */
public class ConnectionSettings {

    private static String footprint = "$Revision: #1 $";

    public String message;
    /**
     * Integer rather than int, so an unset code stays null.
     */
    public Integer errorCode;
    public String sqlState;
    public String language;

} // ConnectionSettings
