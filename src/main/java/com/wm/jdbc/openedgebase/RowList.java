/*
 * Keeps ColumnRecord entries in insertion order in a RecordStore. Rows are read back by zero-based
 * index and cast to ColumnRecord.
 */
package com.wm.jdbc.openedgebase;

/**
 ** <pre>
 ** A list of column records.
 ** </pre>
 **/


public class
RowList
{
    private static String	footprint = "$Revision: #1 $";

    com.wm.dd.openedgeutil.RecordStore rows = new com.wm.dd.openedgeutil.RecordStore();

    public void addRow(ColumnRecord row)
    {
	rows.append(row);
    }

    public ColumnRecord getRow(int index)
    {
	return (ColumnRecord) rows.itemAt(index);
    }

    public int size()
    {
	return (rows.size());
    }
}
