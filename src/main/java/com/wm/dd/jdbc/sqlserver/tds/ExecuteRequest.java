/*
 * Sends a header-only request: send starts a message of this object's packet type on the
 * connection, with the constructor passing 6, then flushes the writer with nothing written in
 * between. Utility exceptions come back as SQLException from the connection's exception factory.
 */
package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.jdbc.sqlserver.RequestContext;
import com.wm.jdbc.sqlserver.TdsPacketWriter;
import com.wm.jdbc.sqlserver.TdsReader;
import com.wm.dd.sqlserverutil.UtilException;

import java.sql.SQLException;

public final class ExecuteRequest extends TdsMessage {
    static private String footprint = "$Revision: #1 $";

    public ExecuteRequest(TdsConnection channel, TdsReader reader, TdsPacketWriter writer) {
        super(channel, reader, writer, 6);
    }

    @Override
    public void send(RequestContext context) throws SQLException {
        try {
            this.channel.startMessage(this.packetType);
            this.writer.flush();
        } catch (UtilException e) {
            throw this.channel.exceptionFactory.wrapException(e);
        }
    }
}
