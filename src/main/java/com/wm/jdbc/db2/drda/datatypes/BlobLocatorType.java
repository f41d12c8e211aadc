/*
 * Describes a BLOB column that is carried as a locator. The constructor registers the type code,
 * name and flags. initIndicators fills a ColumnDescriptor's length, display size, precision and
 * scale from the described length. readValue hands back a new BlobData bound to the connection
 * context on every read.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.BlobData;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2base.ConnectionBase;

import java.sql.SQLException;

public class BlobLocatorType extends DrdaDataType {
    private static String revision = "$Revision: #2 $";


    public BlobLocatorType(DrdaConnection drdaconnection)
    {
        super(drdaconnection, (short)24, 960, "BLOB", 2004);
        isLocatorType = true;
        isStreamable = true;
        isVaryingLength = true;
        lengthIndicatorSize = 1;
        isReadable = true;
        sendable = true;
    }

    @Override
    public final void initIndicators(ColumnDescriptor columndescriptor, int precision, int maxLength, int js, long l)
    {
        // A length that cannot fit in an int is clamped to 0x7fffffff, and the pair maxLength 0
        // with precision 32777 is treated the same way. Otherwise the long length l is used as is;
        // for example, l = 1000 gives length 1000 and displaySize 2000.
        if(maxLength == 0 && precision == 32777) {
            columndescriptor.length = 0x7fffffff;
            columndescriptor.displaySize = Integer.MAX_VALUE;
        } else if(l > 0x7fffffffL) {
            columndescriptor.length = 0x7fffffff;
            columndescriptor.displaySize = Integer.MAX_VALUE;
        } else {
            columndescriptor.length = (int)l;
            // Display size is twice the length. Past 0x3fffffff, doubling would overflow int
            // (0x40000000 << 1 is negative), so large lengths report MAX_VALUE instead.
            if(columndescriptor.length > 0x3fffffff)
                columndescriptor.displaySize = Integer.MAX_VALUE;
            else
                columndescriptor.displaySize = columndescriptor.length << 1;
        }
        // Precision is taken straight from the caller, while scale and its copy are always zero
        // for this type.
        columndescriptor.precision = precision;
        columndescriptor.scale = 0;
        columndescriptor.scaleCopy = 0;
    }

    @Override
    public DB2Data readValue(ColumnDescriptor columndescriptor)
    {
        return new BlobData(((ConnectionBase)context.baseConnection).driver, context);
    }

    @Override
    public boolean writeValue(DrdaRequest drdarequest, ColumnDescriptor columndescriptor, DB2Data db2data2, byte abyte0[], int i, boolean flag)
    throws DataException, SQLException
    {
        internalError("writeFDODSC not yet implemented on DRDABlobLocatorType");
        return false;
    }
}
