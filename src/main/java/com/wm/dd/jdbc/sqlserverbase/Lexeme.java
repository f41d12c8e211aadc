package com.wm.dd.jdbc.sqlserverbase;

/**
 * One piece of SQL text. Its type is one of:
 * 4 quoted identifier, 5 period, 6 end of text, 7 equals sign, 8 parameter marker, 9 word,
 * 10 other punctuation, 14 string literal, 15 semicolon, 16 number, 17 white space or comment.
 */
public class Lexeme
{
    private static String footprint = "$Revision: #1 $";

    public int type;
    public String text;

    public Lexeme(int type, String text)
    {
        this.type = type;
        this.text = text;
    }
}
