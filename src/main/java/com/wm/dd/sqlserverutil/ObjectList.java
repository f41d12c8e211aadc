package com.wm.dd.sqlserverutil;

import java.util.ArrayList;

/**
 * A list of objects in the order they were added.
 */
public class ObjectList extends ArrayList<Object>
{
    private static String footprint = "$Revision: #1 $";
}
