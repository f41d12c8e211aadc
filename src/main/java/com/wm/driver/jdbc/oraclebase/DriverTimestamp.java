package com.wm.driver.jdbc.oraclebase;

import java.sql.Timestamp;

/**
 * A timestamp the driver made from text.
 */
public class DriverTimestamp extends Timestamp {
    private static String footprint = "$Revision: #1 $";

	public DriverTimestamp(long millis, int nanos) {
		super(millis);
		setNanos(nanos);
	}

	public static DriverTimestamp valueOf(String text) {
		Timestamp t = Timestamp.valueOf(text);
		return new DriverTimestamp(t.getTime(), t.getNanos());
	}

	/**
	 * Like valueOf, but a date alone is taken as its midnight and spaces around are dropped.
	 */
	public static DriverTimestamp parse(String text, BaseConnection context) {
		text = text.trim();
		return valueOf(text.indexOf(' ') < 0 ? text + " 00:00:00" : text);
	}
}
