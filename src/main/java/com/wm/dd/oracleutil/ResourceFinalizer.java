package com.wm.dd.oracleutil;

/**
 * Frees a server resource held for a stream once the stream is closed.
 */
public interface ResourceFinalizer {
	void release(boolean closing) throws NetException;
}
