package com.wm.driver.jdbc.sybasebase;

/**
 * Base of the drivers; ClassCreatorRegistry takes the driver's name from its toString().
 */
public class BaseDriver
{
    private static String footprint = "$Revision: #1 $";
}
