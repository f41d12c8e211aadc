package com.wm.jdbc.db2.drda;

import com.wm.dd.db2util.CharsetConverter;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;

/**
 * A column of a result or a parameter: its type class and its description, where its pieces lie
 * in a row (the offsets the type sets in initIndicators), the converter its character data is
 * read with, the LOB value being sent (value), and the target its parameter value goes to.
 */
public class ColumnDescriptor implements com.wm.jdbc.db2base.ColumnMetadata
{
    private static String footprint = "$Revision: #1 $";

    public DrdaDataType dataType;
    /**
     * The length of the value in the column's units (characters, bytes, digits).
     */
    public int length;
    /**
     * The bytes the value takes in a row.
     */
    public int byteLength;
    public int maxLength;
    public long longLength;
    public int valueLength;
    public int precision;
    public int scale;
    /**
     * The scale the value is decoded with, when it differs from the described one.
     */
    public int scaleCopy;
    public int displaySize;
    /**
     * Whether the column carries a null indicator before its value.
     */
    public boolean nullable;
    public boolean isNull;
    public boolean wasNull;
    public CharsetConverter converter;
    public int typeCode;
    public int nullTypeCode;
    public int offset;
    public int nullOffset;
    public int lengthOffset;
    public int flags;
    public int lobFlag;
    public int nullIndicator;
    /**
     * The protocol version the column was described at.
     */
    public int version;
    public boolean typeChanged;
    public boolean indicatorsSet;
    public boolean unusedFieldTwo;
    public DB2Data2 value;
    public ColumnValue target = new ColumnValue();

    public ColumnDescriptor()
    {
    }

    /**
     * A column of the type given, read and written with the type's converter until the describe
     * names another.
     */
    public ColumnDescriptor(DrdaDataType dataType)
    {
        this.dataType = dataType;
        this.converter = dataType.converter;
    }

    public DB2Data2 getValue()
    {
        return value;
    }

    public void setValue(DB2Data2 value)
    {
        this.value = value;
    }

    public int getScale()
    {
        return scale;
    }

    public int getPrecision()
    {
        return precision;
    }

    /**
     * Whether the column's value is read into a LOB buffer (its type is a locator type).
     */
    public boolean isLocator()
    {
        return dataType != null && dataType.isLocatorType;
    }
}
