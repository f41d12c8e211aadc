/*
 * Holds one UserResultSet. It can be set at construction or later through init.
 */
package com.wm.dd.jdbc.sqlserverbase;

public class ResultHelper
{
    private static String footprint = "$Revision: #1 $";

    public UserResultSet resultSet;

    public ResultHelper()
    {
    }

    public ResultHelper(UserResultSet resultSet)
    {
        init(resultSet);
    }

    public void init(UserResultSet resultSet)
    {
        this.resultSet = resultSet;
    }
}
