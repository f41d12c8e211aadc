package com.wm.dd.jdbc.sqlserverbase;

/**
 * Prepares the SQL of a statement for the server: its parameter markers become @P1, @P2, ...
 */
public class StatementHelper
{
    private static String footprint = "$Revision: #1 $";

    public DriverStatement statement;
    public DriverLogger logger;
    public int parameterCount;

    public StatementHelper()
    {
    }

    public StatementHelper(DriverStatement statement, DriverLogger logger)
    {
        init(statement, logger);
    }

    public void init(DriverStatement statement, DriverLogger logger)
    {
        this.statement = statement;
        this.logger = logger;
    }

    /**
     * The statement's SQL with its markers named, outside strings, quoted names and comments.
     */
    public String translate()
    {
        SqlLexer lexer = new SqlLexer();
        lexer.setInput(statement.sql, '\'', '"');
        StringBuilder sql = new StringBuilder();
        parameterCount = 0;
        for (Lexeme lexeme = lexer.nextLexeme(); lexeme.type != 6; lexeme = lexer.nextLexeme())
        {
            if (lexeme.type == 8)
                sql.append("@P").append(++parameterCount);
            else
                sql.append(lexeme.text);
        }
        return sql.toString();
    }
}
