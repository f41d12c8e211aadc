/*
 * Holds everything needed to run one prepared query in public fields: the connection, the SQL
 * text, the result-set type, concurrency and holdability, a select-proc flag, a result descriptor
 * and a column-name array. The argument constructor and a later initialize call fill the same
 * fields. An object made with the empty constructor keeps null, zero and false values until
 * initialize runs.
 */
package com.wm.dd.jdbc.informixbase;

public class BasePreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public String sql;
    public int resultSetType;
    public int resultSetConcurrency;
    public int resultSetHoldability;
    public boolean useSelectProc;
    public ResultSetDescriptor descriptor;
    public String[] columns;

    public BasePreparedStatement()
    {
    }

    public BasePreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean useSelectProc, ResultSetDescriptor descriptor, String[] columns)
    {
        initialize(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, useSelectProc, descriptor, columns);
    }

    /**
     * Overwrites every field in one step, so a second call on a used object replaces all earlier
     * values. Nothing is checked for null, and the columns array is kept by reference, not copied.
     */
    public void initialize(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean useSelectProc, ResultSetDescriptor descriptor, String[] columns)
    {
        this.connection = connection;
        this.sql = sql;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        this.resultSetHoldability = resultSetHoldability;
        this.useSelectProc = useSelectProc;
        this.descriptor = descriptor;
        this.columns = columns;
    }
}
