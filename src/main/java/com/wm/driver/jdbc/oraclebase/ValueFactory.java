package com.wm.driver.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * Makes the value of a cell of a cursor the driver fills itself: type 4 an int, 10 text.
 */
public interface ValueFactory {
	Value create(int type, ValueContext context, Object value) throws SQLException;
}
