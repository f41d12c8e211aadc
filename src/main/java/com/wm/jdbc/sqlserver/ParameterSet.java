package com.wm.jdbc.sqlserver;

import com.wm.dd.sqlserverutil.ObjectList;

/**
 * The parameters of a request, in order: one TdsParameter for each parameter marker.
 */
public class ParameterSet extends ObjectList
{
    private static String footprint = "$Revision: #1 $";
}
