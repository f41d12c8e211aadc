package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;

import java.sql.SQLException;
import java.sql.Types;

/**
 * Access a DB2 LONG VARCHAR FOR BIT DATA column.
 */
public class LongVarcharBitDataType extends VarcharForBitDataType {
	/**
	 * Whether the type reports itself as LONGVARBINARY rather than VARBINARY.
	 */
	boolean useLongVarbinary;


    private static String revision = "$Revision: #1 $";
    
	/**
	 * Only the type code, names and precision differ from VarcharForBitDataType. useLongVarbinary
	 * picks which JDBC type is reported.
	 */
	public LongVarcharBitDataType(DrdaConnection context) {
		super(context);
		drdaType = 42;
		maxLength = 456;
		sqlTypeName = "LONG VARCHAR FOR BIT DATA";
		if (useLongVarbinary) {
			jdbcType = Types.LONGVARBINARY;
		} else {
			jdbcType = Types.VARBINARY;
		}
		jdbcTypeName = DrdaConstants2.jdbcTypeName(jdbcType);
		precision = 32704;
	}

	/**
	 * Format the FD:OCA type and length header, switching to a LOB type
	 * when the value is too long or is a reusable stream.
	 */
	@Override
	public boolean writeValue(DrdaRequest request, ColumnDescriptor cd, DB2Data value,
			byte[] typeAndScale, int offset, boolean lobGood)
			throws DataException, SQLException {
		// Null values, or lobGood being false, skip the LOB check and always write a long varchar
		// header.
		if (lobGood && value != null && !value.isNull()) {
			boolean needsLob = false;
			int valueLength = value.getLength();
			if (valueLength == -1) {
				// A stream whose length is unknown is converted to measure it, unless a long
				// locator can be used. In that case it goes straight to a LOB.
				if (cd.unusedFieldTwo || !context.supportsLobs || !value.isReusable()
						|| (request instanceof DrdaCursor)) {
					valueLength = value.convertStream(converter);
				} else {
					needsLob = true;
				}
			}
			
			// lobRequired is set before delegating, and the value is re-described as type 201.
			if (needsLob || valueLength > scale) {
				request.lobRequired = true;
				cd.dataType = ((DrdaProtocol) request).connection.getDataType(201);
				cd.dataType.initIndicators(cd, cd.dataType.precision, 0, 0, valueLength);
				cd.dataType.writeValue(request, cd, value, typeAndScale, offset, lobGood);
				return true;
			}
			// Fall through to writing varchar headers.
		}
		typeAndScale[offset] = (byte) (((DrdaDataType) cd.dataType).drdaType + ((!noNullIndicator && cd.nullable) ? 1
				: 0));
		// The precision is written high byte first. For example, 32704 becomes 0x7F, 0xC0.
		typeAndScale[offset + 1] = (byte) ((cd.dataType.precision >> 8) & 0xff);
		typeAndScale[offset + 2] = (byte) (cd.dataType.precision & 0xff);
		return false;
	}

}
