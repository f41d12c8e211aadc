/*
 * Logs protocol trace lines at FINE level to a java.util.logging logger named after the class.
 * Each line gives the direction, the socket, a position and a marker, and content left out is
 * shown by its byte count.
 */
package com.wm.dd.db2util;

import java.net.Socket;
import java.util.logging.Logger;

/**
 * Writes the protocol trace of a connection (when DrdaConnection.traceEnabled) to the logger
 * com.wm.dd.db2util.TraceUtil.
 */
public class TraceUtil
{
    private static String footprint = "$Revision: #1 $";

    private static final Logger log = Logger.getLogger(TraceUtil.class.getName());

    public static void logMarker(Socket socket, int position, String marker, boolean sending)
    {
        log.fine((sending ? "send " : "receive ") + socket + " @" + position + ": " + marker);
    }

    public static void logOmitted(Socket socket, int position, int length, String marker)
    {
        log.fine("send " + socket + " @" + position + ": " + length + " bytes " + marker);
    }
}
