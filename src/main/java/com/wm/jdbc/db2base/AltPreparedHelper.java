package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * The parameter binder used when the connection's statementMode is not 0.
 */
public class AltPreparedHelper extends PreparedHelper
{
    private static String footprint = "$Revision: #1 $";

    public AltPreparedHelper()
    {
    }

    public AltPreparedHelper(StatementImpl statement, ParameterInfo parameterInfo, StatementData data) throws SQLException
    {
        super(statement, parameterInfo, data);
    }
}
