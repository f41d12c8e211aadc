package com.wm.driver.jdbc.oraclebase;

/**
 * What a statement keeps between its executions.
 */
public class StatementContext {
    private static String footprint = "$Revision: #1 $";
}
