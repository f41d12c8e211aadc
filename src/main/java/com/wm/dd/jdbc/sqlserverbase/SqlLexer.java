/*
 * Splits SQL text into lexemes one call at a time. setInput sets the text and the quote characters
 * and moves the position back to 0. Each nextLexeme call picks a kind from the first character,
 * moves pos past that lexeme and returns its exact text, so joining every text in order rebuilds
 * the input.
 */
package com.wm.dd.jdbc.sqlserverbase;

/**
 * Cuts SQL text into lexemes. Strings are quoted with the string quote; identifiers with the
 * identifier quote or in brackets.
 */
public class SqlLexer
{
    private static String footprint = "$Revision: #1 $";

    private String sql;
    private int pos;
    private char stringQuote;
    private char identifierQuote;

    /**
     * Because the position is reset here, one lexer can be used again for new text.
     */
    public void setInput(String sql, char stringQuote, char identifierQuote)
    {
        this.sql = sql;
        this.pos = 0;
        this.stringQuote = stringQuote;
        this.identifierQuote = identifierQuote;
    }

    /**
     * The end of text quoted by close from start, where a doubled close stands for itself.
     */
    private int quoted(int start, char close)
    {
        // start points at the opening quote, so the scan begins one character after it.
        int i = start + 1;
        while (i < sql.length())
        {
            if (sql.charAt(i) == close)
            {
                // A doubled closing quote stays inside the text. For example, in 'it''s' the
                // quotes after "it" are skipped as a pair, and the end is the index just past the
                // final quote.
                if (i + 1 < sql.length() && sql.charAt(i + 1) == close)
                {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        // An unclosed quote takes the rest of the text.
        return sql.length();
    }

    public Lexeme nextLexeme()
    {
        // At the end, each call returns a type-6 lexeme with empty text.
        if (pos >= sql.length())
            return new Lexeme(6, "");
        int start = pos;
        char c = sql.charAt(pos);
        int type;
        if (Character.isWhitespace(c))
        {
            while (pos < sql.length() && Character.isWhitespace(sql.charAt(pos)))
                pos++;
            type = 17;
        }
        else if (c == '-' && sql.startsWith("--", pos))
        {
            // A line comment keeps its newline. Without a newline, it runs to the end of the text.
            int end = sql.indexOf('\n', pos);
            pos = end == -1 ? sql.length() : end + 1;
            type = 17;
        }
        else if (c == '/' && sql.startsWith("/*", pos))
        {
            // Block comments do not nest, and an unclosed one takes the rest of the text.
            int end = sql.indexOf("*/", pos + 2);
            pos = end == -1 ? sql.length() : end + 2;
            type = 17;
        }
        else if (c == stringQuote)
        {
            pos = quoted(pos, stringQuote);
            type = 14;
        }
        else if (c == identifierQuote || c == '[')
        {
            // A bracket closes with ]. As with other quotes, a doubled ]] stands for itself.
            pos = quoted(pos, c == '[' ? ']' : identifierQuote);
            type = 4;
        }
        else if (Character.isDigit(c))
        {
            // Periods are kept inside a number. "1.5" is one lexeme, while ".5" gives a period and
            // then the number 5.
            while (pos < sql.length() && (Character.isDigit(sql.charAt(pos)) || sql.charAt(pos) == '.'))
                pos++;
            type = 16;
        }
        else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#')
        {
            // A word may start with a letter, _, @ or #. After that, $ is also allowed.
            while (pos < sql.length() && (Character.isLetterOrDigit(sql.charAt(pos)) || "_@#$".indexOf(sql.charAt(pos)) != -1))
                pos++;
            type = 9;
        }
        else
        {
            pos++;
            // Any other character is a lexeme of one character, so a lone - or / is type 10.
            type = c == '.' ? 5 : c == '=' ? 7 : c == '?' ? 8 : c == ';' ? 15 : 10;
        }
        return new Lexeme(type, sql.substring(start, pos));
    }
}
