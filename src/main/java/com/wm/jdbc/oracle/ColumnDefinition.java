package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.CharsetConverter;

import java.util.Properties;

/**
 * A column of a result as the server described it; accessor holds its value in the current row.
 */
public class ColumnDefinition implements DataDescriptor {

	private static String footprint = "$Revision: #1 $";

	public final int typeCode;
	public final String name;
	public final int maxLength;
	public final int precision;
	public final int charLength;
	public final int scale;
	public final boolean nullable;
	public final int charsetId;
	public final int charsetForm;
	public final String schemaName;
	public final String typeName;
	public final boolean isLob;
	public Value accessor;
	private final CharsetConverter converter;

	public ColumnDefinition(int dataType, String name, int maxLength, byte precision, int charLength, short scale,
			byte nullable, short charsetId, byte charsetForm, String schemaName, String typeName,
			OracleImplConnection connection, CharsetConverter converter) {
		this.typeCode = dataType;
		this.name = name;
		this.maxLength = maxLength;
		this.precision = precision;
		this.charLength = charLength;
		this.scale = scale;
		this.nullable = nullable != 0;
		this.charsetId = charsetId;
		this.charsetForm = charsetForm;
		this.schemaName = schemaName;
		this.typeName = typeName;
		this.converter = converter;
		this.isLob = dataType == 112 || dataType == 113;
		accessor = connection.createValue(dataType, this, 1);
	}

	/**
	 * In the new row format the values of a row follow each other; the old one puts an indicator
	 * after each value.
	 */
	public void configure(boolean newFormat, long serverVersion) {
		((DataAccessor) accessor).setHandler(newFormat ? ProtocolStep.noOp : ProtocolStep.connect);
	}

	/**
	 * The server's name of the column's type; an object or collection column gives its type's own.
	 */
	public String getTypeName() {
		return typeName != null ? typeName : OracleImplConnection.toTypeName(typeCode, charsetForm);
	}

	public int getSqlType() {
		return OracleImplConnection.toSqlType(typeCode);
	}

	/**
	 * For the timestamp kinds, the length of the text of a value.
	 */
	public int getPrecision() {
		if (typeCode == 180 || typeCode == 181 || typeCode == 231)
			return scale > 0 ? 20 + scale : 19;
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getSize() {
		return maxLength;
	}

	public int getRowCount() {
		return 1;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public CharsetConverter getCharset(Properties properties) {
		return converter;
	}
}
