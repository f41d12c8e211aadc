package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.CharsetConverter;

import java.util.Properties;

/**
 * Describes a column or a parameter to the value that holds its data.
 */
public interface DataDescriptor {
	int getSqlType();

	int getPrecision();

	int getScale();

	int getSize();

	int getRowCount();

	int getMaxLength();

	/**
	 * The character set of the data; properties may be null.
	 */
	CharsetConverter getCharset(Properties properties);
}
