/*
 * Keeps the source object and the message handler of a LOB. The two-argument constructor stores
 * both through initialize, so an empty instance can be filled later by calling initialize
 * directly.
 */
package com.wm.driver.jdbc.sybasebase;

public class LobHandler
{
    private static String footprint = "$Revision: #1 $";

    public Object source;
    public MessageHandler messages;

    public LobHandler()
    {
    }

    public LobHandler(Object source, MessageHandler messages)
    {
        initialize(source, messages);
    }

    public void initialize(Object source, MessageHandler messages)
    {
        this.source = source;
        this.messages = messages;
    }
}
