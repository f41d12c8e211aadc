package com.wm.driver.jdbc.oraclebase;

/**
 * The bind of a parameter, as its value fills it in.
 */
public interface BindInfo {
	void setNational(boolean national);
}
