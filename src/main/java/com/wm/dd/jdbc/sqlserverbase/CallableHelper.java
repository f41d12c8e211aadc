/*
 * Turns a prepared statement's SQL into a procedure call. A JDBC call escape is first rewritten as
 * exec text, and the SQL is then lexed to pick out the procedure name and a return-value flag.
 * init must set the statement before prepare is called. prepare hands the SQL, name and flag to
 * the statement's prepareCall.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Makes a prepared statement a procedure call: the escape {[? =] call name[(arguments)]} or the
 * text exec [? =] name arguments.
 */
public class CallableHelper
{
    private static String footprint = "$Revision: #1 $";

    public DriverPreparedStatement statement;
    public DriverLogger logger;

    public CallableHelper()
    {
    }

    public CallableHelper(DriverPreparedStatement statement, DriverLogger logger)
    {
        init(statement, logger);
    }

    public void init(DriverPreparedStatement statement, DriverLogger logger)
    {
        this.statement = statement;
        this.logger = logger;
    }

    /**
     * Finds the procedure and whether the first marker is its return value, then asks the
     * statement to prepare the call as exec [? =] name arguments.
     */
    public void prepare() throws SQLException
    {
        String sql = statement.sql.trim();
        if (sql.startsWith("{") && sql.endsWith("}"))
        {
            sql = sql.substring(1, sql.length() - 1).trim();
            String prefix = "";
            if (sql.startsWith("?"))
            {
                prefix = "? = ";
                sql = sql.substring(sql.indexOf('=') + 1).trim();
            }
            if (sql.regionMatches(true, 0, "call", 0, 4))
                sql = sql.substring(4).trim();
            int open = sql.indexOf('(');
            if (open != -1 && sql.endsWith(")"))
                sql = sql.substring(0, open).trim() + " " + sql.substring(open + 1, sql.length() - 1);
            // Example: "{? = call dbo.p(?, 1)}" becomes "exec ? = dbo.p ?, 1"; the parentheses are
            // dropped only when the text ends with the closing one.
            sql = "exec " + prefix + sql;
        }
        SqlLexer lexer = new SqlLexer();
        lexer.setInput(sql, '\'', '"');
        StringBuilder procedure = new StringBuilder();
        boolean returnValue = false;
        boolean inName = false;
        for (Lexeme lexeme = lexer.nextLexeme(); lexeme.type != 6; lexeme = lexer.nextLexeme())
        {
            // Type 17 lexemes are skipped before the name and end it after, so pieces of the name
            // are joined only while they are adjacent.
            if (lexeme.type == 17)
            {
                if (inName)
                    break;
                continue;
            }
            // A type 8 lexeme seen before any part of the name sets the return-value flag.
            if (lexeme.type == 8 && procedure.length() == 0)
                returnValue = true;
            else if (lexeme.type == 9 && !inName && (lexeme.text.equalsIgnoreCase("exec") || lexeme.text.equalsIgnoreCase("execute")))
                continue;
            else if (lexeme.type == 4 || lexeme.type == 5 || lexeme.type == 9)
            {
                procedure.append(lexeme.text);
                inName = true;
            }
            else if (inName)
                break;
        }
        statement.prepareCall(sql, procedure.toString(), returnValue);
    }
}
