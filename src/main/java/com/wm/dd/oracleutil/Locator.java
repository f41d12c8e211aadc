package com.wm.dd.oracleutil;

/**
 * The locator of a LOB the server holds; release tells the server it is no longer used.
 */
public interface Locator {
	byte[] getBytes();

	void release(boolean closing) throws NetException;
}
