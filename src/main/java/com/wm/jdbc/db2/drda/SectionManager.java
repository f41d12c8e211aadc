package com.wm.jdbc.db2.drda;

/**
 * Hands out the section numbers of the driver's package to the statements of a connection:
 * sections 1 to 64 for the statements whose cursors may stay open across a commit (EMPT, or the
 * special defaults), the others from 65 on.
 */
public class SectionManager
{
    private static String footprint = "$Revision: #1 $";

    private int nextHeld = 1;
    private int nextOther = 65;

    public synchronized int allocateSection(boolean useEmpt, boolean useSpecialDefaults) throws java.sql.SQLException
    {
        if ((useEmpt || useSpecialDefaults) && nextHeld <= 64)
            return nextHeld++;
        if (nextOther > 0x7FFF)
            throw new java.sql.SQLException("The package has no free section left.", "HY000");
        return nextOther++;
    }
}
