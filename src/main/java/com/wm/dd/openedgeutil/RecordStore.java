/*
 * Keeps appended items in an ArrayList in insertion order; itemAt indexes that list, so an index
 * outside 0..size()-1 throws IndexOutOfBoundsException.
 */
package com.wm.dd.openedgeutil;

import java.util.ArrayList;

/**
 * Records kept in the order they were appended.
 */
public class RecordStore
{
    private static String footprint = "$Revision: #1 $";

    private final ArrayList<Object> items = new ArrayList<Object>();

    public void append(Object item)
    {
        items.add(item);
    }

    public Object itemAt(int index)
    {
        return items.get(index);
    }

    public int size()
    {
        return items.size();
    }
}
