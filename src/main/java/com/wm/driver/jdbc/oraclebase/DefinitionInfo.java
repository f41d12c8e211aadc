package com.wm.driver.jdbc.oraclebase;

/**
 * The definition of a column, as its value reads it.
 */
public interface DefinitionInfo {
	boolean isNational();
}
