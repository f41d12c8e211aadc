package com.wm.driver.jdbc.oraclebase;

/**
 * Hears what happens to a cursor while it reads, such as a value the server truncated (7071).
 */
public interface CursorEvents {
	void eventOccurred(int event);
}
