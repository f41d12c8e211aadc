package com.wm.dd.sqlserverutil;

import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs the packets of a connection, at level FINE of the logger com.wm.dd.sqlserverutil.packets.
 */
public final class PacketTracer
{
    private static String footprint = "$Revision: #1 $";

    private static final Logger logger = Logger.getLogger("com.wm.dd.sqlserverutil.packets");

    public static void trace(Socket socket, int position, String event, boolean outgoing)
    {
        logger.log(Level.FINE, "{0} {1} at {2} on {3}", new Object[] { outgoing ? "sent" : "received", event, position, socket });
    }
}
