package com.wm.jdbc.db2base;

/**
 * The state of a reply being processed, which a sender passes to processReply: the severity of
 * the worst reply message seen so far.
 */
public class ReplyState
{
    private static String footprint = "$Revision: #1 $";

    public int severity;
}
