/*
 * Runs the DRDA log-on as two exchanges on one DrdaRequest. The first sends EXCSAT and ACCSEC; its
 * replies record the server class and release and check that the server accepts the mechanism
 * offered. The second sends SECCHK and ACCRDB; its replies check the security code and record the
 * product id, type definition, byte order, interrupt token and CCSID. The server version then
 * comes from the product id, and the DrdaConnection sets up its CCSIDs, server identity and
 * protocol level, in that order. A DataException during the exchange becomes an SQLException with
 * state 08001.
 */
package com.wm.dd.jdbc.db2;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;

import java.sql.SQLException;
import java.util.Map;

/**
 * The security of a connection's log-on: the user and password of the connection properties,
 * sent as the server's security mechanism asks (user and password, SECMEC 3).
 */
public class SqlAuthManager
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The SECMEC value for a user id and password.
     */
    public static final int USER_PASSWORD = 3;

    private final DrdaConnection drdaConnection;
    private final DB2ImplConnection implConnection;
    /**
     * Sent in ACCSEC and SECCHK, and compared with the mechanism named in ACCSECRD.
     */
    public int securityMechanism = USER_PASSWORD;

    public SqlAuthManager(DrdaConnection drdaConnection, DB2ImplConnection implConnection)
    {
        this.drdaConnection = drdaConnection;
        this.implConnection = implConnection;
    }

    /**
     * Logs on to the database: EXCSAT and ACCSEC, then SECCHK with the user and password and
     * ACCRDB. The replies tell the server's class, release, representation and CCSIDs; a refused
     * security check fails with 28000.
     */
    public void logon(String database, String user, String password) throws SQLException
    {
        DrdaConnection c = drdaConnection;
        DrdaRequest request = new DrdaRequest(c);
        try
        {
            // The CCSID 500 converter and the buffered stream are set up before any request is
            // written.
            c.ccsid500Converter = c.converterFactory.getConverter("500");
            c.protocolHandler = c.newBufferedStream();
            // A null database name is sent as an empty RDBNAM.
            String rdbName = database == null ? "" : database;
            request.beginDss(1, false);
            int command = request.dssBuffer.beginObject((short) DrdaRequest.EXCSAT);
            request.writeParam(0x115E, c.applicationIdentifier);            // EXTNAM
            request.writeParam(0x116D, c.clientHostNameTrimmed.trim());      // SRVNAM
            request.writeParam(DrdaRequest.SRVRLSLV, c.driverIdentifier);
            request.writeParam(DrdaRequest.SRVCLSNM, "QDB2/JVM");
            // The last byte of the list comes from tcpIpLevel, cast to a byte.
            request.writeParam(0x1404, new byte[] {                          // MGRLVLLS
                0x14, 0x03, 0, 7, 0x24, 0x07, 0, 7, 0x24, 0x0F, 0, 7, 0x14, 0x40, 0, 7,
                0x14, 0x74, 0, (byte) c.tcpIpLevel });
            request.dssBuffer.finishObject(command);
            request.beginDss(1, false);
            command = request.dssBuffer.beginObject((short) DrdaRequest.ACCSEC);
            request.writeShortParam(DrdaRequest.SECMEC, securityMechanism);
            request.writeParam(DrdaRequest.RDBNAM, rdbName);
            request.dssBuffer.finishObject(command);
            // Both commands go out in one send; the loop then reads reply objects until nextObject
            // gives 0.
            request.send();
            for (int codePoint; (codePoint = request.nextObject()) != 0;)
            {
                Map<Integer, byte[]> params = request.readParams(request.objectLength);
                // Only EXCSATRD and ACCSECRD are acted on; an ACCSECRD naming another mechanism
                // fails with 28000 before SECCHK sends the password.
                if (codePoint == DrdaRequest.EXCSATRD)
                {
                    c.serverPlatform = request.text(params, DrdaRequest.SRVCLSNM);
                    c.serverRelease = request.text(params, DrdaRequest.SRVRLSLV);
                }
                else if (codePoint == DrdaRequest.ACCSECRD && DrdaRequest.number(params, DrdaRequest.SECMEC) != securityMechanism)
                    throw new SQLException("The server does not take a user and password.", "28000", -30082);
            }

            request.beginDss(1, false);
            command = request.dssBuffer.beginObject((short) DrdaRequest.SECCHK);
            request.writeShortParam(DrdaRequest.SECMEC, securityMechanism);
            request.writeParam(DrdaRequest.RDBNAM, rdbName);
            request.writeParam(0x11A0, user == null ? "" : user);           // USRID
            // The password is a nested object of SECCHK, written by writeSensitiveString and
            // closed before the command itself.
            int at = request.dssBuffer.beginObject((short) 0x11A1);          // PASSWORD
            request.dssBuffer.writeSensitiveString(password == null ? "" : password);
            request.dssBuffer.finishObject(at);
            request.dssBuffer.finishObject(command);
            request.beginDss(1, false);
            command = request.dssBuffer.beginObject((short) DrdaRequest.ACCRDB);
            request.writeParam(DrdaRequest.RDBNAM, rdbName);
            request.writeShortParam(0x210F, 0x2407);                         // RDBACCCL: SQLAM
            request.writeParam(DrdaRequest.PRDID, c.driverIdentifier);
            request.writeParam(DrdaRequest.TYPDEFNAM, "QTDSQLJVM");
            at = request.dssBuffer.beginObject((short) DrdaRequest.TYPDEFOVR);
            // The single-byte and mixed CCSIDs both take clientCcsidMixed; the double-byte one
            // takes clientCcsid.
            request.writeShortParam(DrdaRequest.CCSIDSBC, c.clientCcsidMixed);
            request.writeShortParam(DrdaRequest.CCSIDDBC, c.clientCcsid);
            request.writeShortParam(DrdaRequest.CCSIDMBC, c.clientCcsidMixed);
            request.dssBuffer.finishObject(at);
            request.dssBuffer.finishObject(command);
            request.send();
            // Stays -1 when ACCRDBRM carries no CCSIDSBC, and is passed to initCcsids unchanged.
            int serverCcsid = -1;
            for (int codePoint; (codePoint = request.nextObject()) != 0;)
            {
                Map<Integer, byte[]> params = request.readParams(request.objectLength);
                // SECCHKCD is read from every reply, but only a SECCHKRM with a non-zero code
                // fails, with 28000; any reply other than ACCRDBRM with severity code 8 or more
                // fails with 08004.
                int check = DrdaRequest.number(params, DrdaRequest.SECCHKCD);
                if (codePoint == DrdaRequest.SECCHKRM && check != 0)
                    throw new SQLException("The server refused the user or password (security check code " + check + ").", "28000", -30082);
                if (codePoint == DrdaRequest.ACCRDBRM)
                {
                    c.serverProductId = request.text(params, DrdaRequest.PRDID);
                    c.serverTypdefnam = request.text(params, DrdaRequest.TYPDEFNAM);
                    // littleEndian is true only when getPlatformByte gives 1 for the server's type
                    // definition name.
                    c.littleEndian = c.getPlatformByte(c.serverTypdefnam) == 1;
                    c.interruptToken = params.get(0x2103);                  // RDBINTTKN
                    if (params.containsKey(DrdaRequest.CCSIDSBC))
                        serverCcsid = DrdaRequest.number(params, DrdaRequest.CCSIDSBC);
                }
                else if (DrdaRequest.number(params, DrdaRequest.SVRCOD) >= 8)
                    throw new SQLException("The server refused access to the database " + rdbName + " (reply " + Integer.toHexString(codePoint) + ").", "08004");
            }
            // A product id such as SQL11050 gives version 11, release 5.
            if (c.serverProductId != null && c.serverProductId.length() >= 7)
            {
                // The digit pairs after the first three characters become the versions; an id
                // under 7 characters leaves both as they were.
                c.serverMajorVersion = Integer.parseInt(c.serverProductId.substring(3, 5));
                c.serverMinorVersion = Integer.parseInt(c.serverProductId.substring(5, 7));
            }
            // Runs after the reply loop, so initCcsids gets the server's CCSID or -1.
            c.initCcsids(serverCcsid);
            c.initClientCcsids();
            c.identifyServer();
            c.adjustProtocolVersion();
        }
        catch (DataException e)
        {
            throw c.exceptionFactory.createException(e, "08001");
        }
    }
}
