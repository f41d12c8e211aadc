/*
 * Part of the stand-in for SQL Server (see TdsStandIn): remote procedure calls.
 */
package stubs.tds;

import java.io.IOException;

/**
 * Answers an RPC request.
 */
final class TdsRpc
{
    final TdsSession session;

    TdsRpc(TdsSession session)
    {
        this.session = session;
    }

    void call(TdsStandIn.Message m) throws IOException
    {
        session.error(2812, "Remote procedure calls are not supported.");
        session.done(0x02, 0);
        session.out.end();
    }
}
