/*
 * Defines steps to run against a PacketReader and exposes three shared, stateless instances. The
 * steps do nothing, call connect, or call connect and then open. Callers choose a step object
 * instead of branching on how much of the handshake to perform.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 ** <pre>
 ** A step run against a packet reader, with one shared
 ** instance for each kind of step.
 ** </pre>
 **/

public abstract class
    ProtocolStep
{
    private static String	footprint = "$Revision: #1 $";

    abstract void execute(PacketReader reader)
	    throws NetException, SQLException;

    /**
     * The steps hold no fields, so a single instance of each can be shared between all callers.
     */
    static ProtocolStep noOp = new NoOpStep();
    static ProtocolStep connectAndOpen = new ConnectAndOpenStep();
    static ProtocolStep connect = new ConnectStep();

    private static class
    NoOpStep
	extends ProtocolStep
    {
	@Override
	final void execute(PacketReader reader) throws NetException, SQLException
	{
	}
    }

    private static class
    ConnectAndOpenStep
	extends ProtocolStep
    {
	@Override
	final void execute(PacketReader dispatcher) throws NetException, SQLException
	{
	    // connect runs before open; this step assumes the reader is not yet connected.
	    dispatcher.connect();
	    dispatcher.open();
	}
    }

    private static class
    ConnectStep
	extends ProtocolStep
    {
	@Override
	final void execute(PacketReader dispatcher) throws NetException, SQLException
	{
	    dispatcher.connect();
	}
    }
}
