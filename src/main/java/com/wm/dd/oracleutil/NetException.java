package com.wm.dd.oracleutil;

/**
 * A failure of the network layer, known by its message id.
 */
public class NetException extends Exception {
    private static String footprint = "$Revision: #1 $";

	public final int id;

	public NetException(int id) {
		super("Net error " + id);
		this.id = id;
	}
}
