package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLWarning;

/**
 * A statement the driver runs for itself; queryType tells which question it asks.
 */
public class BaseImplStatement extends ConnectionOwner implements CursorEvents {
    private static String footprint = "$Revision: #1 $";

	public int queryType;
	public SQLWarning warnings;

	public void eventOccurred(int event) {
		SQLWarning warning = new SQLWarning("Event " + event, null, event);
		if (warnings == null)
			warnings = warning;
		else
			warnings.setNextWarning(warning);
	}
}
