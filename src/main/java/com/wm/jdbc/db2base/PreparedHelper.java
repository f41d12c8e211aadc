/*
 * Holds a statement, its ParameterInfo and its StatementData for binding prepared parameters. The
 * three-argument constructor only calls init, so a blank instance filled by init ends the same;
 * init stores each reference as given, without checks.
 */
package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * Binds the parameters of a prepared statement.
 */
public class PreparedHelper
{
    private static String footprint = "$Revision: #1 $";

    public StatementImpl statement;
    public ParameterInfo parameterInfo;
    public StatementData data;

    public PreparedHelper()
    {
    }

    public PreparedHelper(StatementImpl statement, ParameterInfo parameterInfo, StatementData data) throws SQLException
    {
        init(statement, parameterInfo, data);
    }

    public void init(StatementImpl statement, ParameterInfo parameterInfo, StatementData data) throws SQLException
    {
        this.statement = statement;
        this.parameterInfo = parameterInfo;
        this.data = data;
    }
}
