/*
 * Handles VARCHAR parameters encoded with the client mixed-CCSID converter and sent as DRDA type
 * 64. reconfigure swaps in another connection type when LOBs are allowed or the CCSID is 1200 or
 * 1386. writeValue measures the value: an unknown-length reusable stream on a LOB-capable
 * connection, or a value longer than scale, sets request.lobRequired and hands the column to type
 * 207. Otherwise it writes the type byte and the precision header.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;

import java.sql.SQLException;

/**
 * Access a DB2 VARCHAR column.
 *  This class resolves to another type when LOBs are allowed
 *  or the CCSID is 1200 or 1386.
 * 
 */
public class VarcharType3 extends VarcharType {

	private static String revision = "$Revision: #3 $";

	public VarcharType3(DrdaConnection context) {
		super(context);
		drdaType = 64;
		formatPattern = context.ccsidGraphicName;
		formatter = context.ccsidGraphicConverter;
		format = context.clientCcsidMixedName;
		converter = context.clientCcsidMixedConverter;
	}

	/**
	 * Return resolved DataType if this was better suited to a different
	 * DrdaDataType.
	 */
	@Override
	public DrdaDataType reconfigure(boolean lobAllowed, int length, int ccsid) {
		// The LOB check comes first, so a CCSID of 1200 or 1386 with LOBs allowed still resolves
		// to type 42.
		if (lobAllowed) {
			return context.getDataType(42);
		}
		if (ccsid == 1200 || ccsid == 1386) {
			return context.getDataType(58);
		}
		return this;
	}

	@Override
	public final boolean writeValue(DrdaRequest request, ColumnDescriptor cd, DB2Data value,
			byte[] typeAndScale, int offset, boolean lobGood)
			throws DataException, SQLException {
		boolean needsLob = false;
		if (lobGood && value != null && !value.isNull()) {
			int valueLength = value.getLength();
			if (valueLength == -1) {
				if (cd.unusedFieldTwo || !value.isReusable()
						                   || (request instanceof DrdaCursor)
						                   || !context.supportsLobs) {
					valueLength = value.convertStream(converter);
				} else {
					needsLob = true;
				}
			}
			if (needsLob || valueLength > scale) {
				request.lobRequired = true;
				cd.dataType = ((DrdaProtocol) request).connection.getDataType(207);
				cd.dataType.initIndicators(cd, cd.dataType.precision, 0, 0, valueLength);
				cd.dataType.writeValue(request, cd, value, typeAndScale, offset, lobGood);
				return true;
			}
			// not a long data --- fall here
		}

		typeAndScale[offset] =
			(byte) (((DrdaDataType) cd.dataType).drdaType
				    + ((!noNullIndicator && cd.nullable) ? 1 : 0));
		// The precision goes out as two bytes, high byte first, so 300 is sent as 0x01 then 0x2C.
		typeAndScale[offset + 1] = (byte) ((cd.dataType.precision >> 8) & 0xff);
		typeAndScale[offset + 2] = (byte) (cd.dataType.precision & 0xff);
		return false;
	}
}
