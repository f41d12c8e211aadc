/*
 * An XML type that keeps XmlType's setup but overrides the DRDA type code to 196 and the maximum
 * length to 988.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2.drda.DrdaConnection;

public class NonNullXmlType extends XmlType {
    private static String revision = "$Revision: #1 $";


    public NonNullXmlType(DrdaConnection drdaconnection)
    {
        super(drdaconnection);
        drdaType = 196;
        maxLength = 988;
    }
}
