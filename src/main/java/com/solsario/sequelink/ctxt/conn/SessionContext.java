/*
 * Logs a database session on over the connection's packet chain, then sends commits, rollbacks,
 * batched updates, describe-variable definitions, settings requests and XA transaction commands on
 * that session. Every operation follows one pattern: ask ssp for a codec bound to this context,
 * add it to chain, send, then read the result back from the same codec. The constructor logs on at
 * once. doInitialProvides fills pidCache, and defineDescribe reads from it, so doInitialProvides
 * has to run first. The XA methods that take an xid turn a failed send into a bare SlXaException
 * and a nonzero server return code into an SlXaException carrying that code.
 */
package com.solsario.sequelink.ctxt.conn;

import com.solsario.sequelink.ctxt.Context;
import com.solsario.sequelink.ctxt.CtxtAttributes;
import com.solsario.sequelink.ctxt.PidList;
import com.solsario.sequelink.describe.IntegerVariableDescriptor;
import com.solsario.sequelink.describe.StringVariableDescriptor;
import com.solsario.sequelink.describe.VariableDescriptor;
import com.solsario.sequelink.ssp.AttribList;
import com.solsario.sequelink.ssp.CodecChainedPacket;
import com.solsario.sequelink.ssp.CodecDefineDescribe;
import com.solsario.sequelink.ssp.CodecGetSettings;
import com.solsario.sequelink.ssp.CodecLogon;
import com.solsario.sequelink.ssp.CodecNImmediate;
import com.solsario.sequelink.ssp.CodecXaRecover;
import com.solsario.sequelink.ssp.CodecXaXainfo;
import com.solsario.sequelink.ssp.CodecXaXid;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.GetSetting;
import com.solsario.sequelink.ssp.IntegerGetSetting;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.ssp.SlXid;
import com.solsario.sequelink.ssp.StringGetSetting;
import com.solsario.sequelink.util.SlXaException;
import com.solsario.sequelink.util.UnSyncVector;
import com.solsario.sequelink.util.WAUtils;

import java.sql.SQLException;

//-----------------------------------------------------------------------------
//	Session Context                                              SessionContext.java
//-----------------------------------------------------------------------------
class SessionContext extends Context {
	//---------------------------------------------------------------------------
	//	Declare constants.
	//---------------------------------------------------------------------------
	private static final int kSWSEC_ATTRIB_OFFSET	= 3000;
	/**
	 * Attribute ids under which logon sends credentials, always encrypted: the UID/PWD pair for
	 * one logon mode and the DBUID/DBPWD pair for the other.
	 */
	private static final int kSWSEC_ATTRIB_UID		= 3000;
	private static final int kSWSEC_ATTRIB_PWD		= 3001;
	private static final int kSWSEC_ATTRIB_DBUID	= 3005;
	private static final int kSWSEC_ATTRIB_DBPWD	= 3006;

	//---------------------------------------------------------------------------
	//	Declare class attributes.
	//---------------------------------------------------------------------------
	ConnectionContext	conCtxt;
	/**
	 * Source of the user, password, database user, database password and database name that logon
	 * reads.
	 */
	CtxtAttributes		ctxtAttr;
	/**
	 * Within this class only doInitialProvides assigns this, so defineDescribe fails on a null
	 * field if it is called first.
	 */
	PidList				pidCache;
	/**
	 * Filled by defineDescribe with 16 descriptors; index i holds descriptor number i + 1.
	 */
	VariableDescriptor	variableDescriptors[];

	//---------------------------------------------------------------------------
	//	Constructs a session context and logs it on.
	//---------------------------------------------------------------------------
	SessionContext(ConnectionContext conCtxt, CtxtAttributes ctxtAttr, AttribList reqAttr, DiagnosticList diagnostics)
		throws SQLException
	{
		this.conCtxt = conCtxt;
		this.ctxtAttr = ctxtAttr;

		// logon sends through ssp and chain, so both must be set before the call below.
		ssp = conCtxt.getSsp();
		chain = ssp.getChain();
		type = 2;
		// Logon runs last and its SQLException escapes the constructor, so no session context is
		// returned when logon fails.
		logon(reqAttr, diagnostics);
	}

	//---------------------------------------------------------------------------
	//	Commit any pending changes in the database. 
	//---------------------------------------------------------------------------
	void commit(boolean throwOnWarnings, DiagnosticList diagnostics)
		throws SQLException
	{
		// The commit packet is always queued.
		CodecChainedPacket codecCommit = ssp.getCodecCommit(this);
		chain.add(codecCommit);
		// With throwOnWarnings false the packet is not sent here and stays queued in the chain, so
		// the commit reaches the server only with a later send or flush.
		if (throwOnWarnings)
			chain.send(diagnostics);
	}

	//---------------------------------------------------------------------------
	//	Deactivates the session context.
	//---------------------------------------------------------------------------
	public void deactivate(DiagnosticList diagnostics)
		throws SQLException
	{
		// logoff
		chain.flush(diagnostics);
		// The flush runs first so queued packets, such as a deferred commit, go out before the
		// logoff. isActive is cleared before the send, so it stays false even if the logoff fails.
		isActive = false;
		CodecChainedPacket codecLogoff = ssp.getCodecLogoff(this);
		chain.add(codecLogoff);
		chain.send(diagnostics);
	}

	//---------------------------------------------------------------------------
	//	Defines the describe variables on the server.
	//---------------------------------------------------------------------------
	void defineDescribe(DiagnosticList diagnostics)
		throws SQLException
	{
		//---------------------------------------------------------------------------
		//	Define variable descriptors.
		IntegerVariableDescriptor vd1 = new IntegerVariableDescriptor(1);
		// Integer descriptors take only their number. String descriptors also take a second
		// argument read from pidCache for a setting id, except vd14, which uses the literal 40.
		// Each getPidInt call may report through diagnostics.
		IntegerVariableDescriptor vd2 = new IntegerVariableDescriptor(2);
		StringVariableDescriptor vd3 = new StringVariableDescriptor(3, pidCache.getPidInt(11148, diagnostics));
		IntegerVariableDescriptor vd4 = new IntegerVariableDescriptor(4);
		StringVariableDescriptor vd5 = new StringVariableDescriptor(5, pidCache.getPidInt(11144, diagnostics));
		IntegerVariableDescriptor vd6 = new IntegerVariableDescriptor(6);
		StringVariableDescriptor vd7 = new StringVariableDescriptor(7, pidCache.getPidInt(11144, diagnostics));
		IntegerVariableDescriptor vd8 = new IntegerVariableDescriptor(8);
		IntegerVariableDescriptor vd9 = new IntegerVariableDescriptor(9);
		StringVariableDescriptor vd10 = new StringVariableDescriptor(10, pidCache.getPidInt(11146, diagnostics));
		IntegerVariableDescriptor vd11 = new IntegerVariableDescriptor(11);
		StringVariableDescriptor vd12 = new StringVariableDescriptor(12, pidCache.getPidInt(11149, diagnostics));
		IntegerVariableDescriptor vd13 = new IntegerVariableDescriptor(13);
		StringVariableDescriptor vd14 = new StringVariableDescriptor(14, 40);
		IntegerVariableDescriptor vd15 = new IntegerVariableDescriptor(15);
		IntegerVariableDescriptor vd16 = new IntegerVariableDescriptor(16);

		//---------------------------------------------------------------------------
		//	Store descriptors.
		variableDescriptors = new VariableDescriptor[16];
		// Each array slot is the descriptor number minus one, in ascending order.
		variableDescriptors[0] = vd1;
		variableDescriptors[1] = vd2;
		variableDescriptors[2] = vd3;
		variableDescriptors[3] = vd4;
		variableDescriptors[4] = vd5;
		variableDescriptors[5] = vd6;
		variableDescriptors[6] = vd7;
		variableDescriptors[7] = vd8;
		variableDescriptors[8] = vd9;
		variableDescriptors[9] = vd10;
		variableDescriptors[10] = vd11;
		variableDescriptors[11] = vd12;
		variableDescriptors[12] = vd13;
		variableDescriptors[13] = vd14;
		variableDescriptors[14] = vd15;
		variableDescriptors[15] = vd16;

		//---------------------------------------------------------------------------
		//	Send DEFINEDESCRIBE to server.
		//---------------------------------------------------------------------------
		CodecDefineDescribe codecDefineDescribe = ssp.getCodecDefineDescribe(variableDescriptors, this);
		// Sent immediately, so server errors surface from this call.
		chain.add(codecDefineDescribe);
		chain.send(diagnostics);
	}

	//---------------------------------------------------------------------------
	//	Fetches the initial settings from the server and caches them.
	//---------------------------------------------------------------------------
	PidList doInitialProvides(DiagnosticList diagnostics)
		throws SQLException
	{
		// 74 integer settings, followed by 13 string settings below, give 87 requests in one
		// GETSETTINGS packet.
		int integerPids[] = {
			11014, 11100, 11101, 11102, 11103, 11104, 11105, 11106, 11107, 11108,
			11109, 11110, 11111, 11112, 11113, 11114, 11115, 11116, 11117, 11118,
			11119, 11120, 11121, 11122, 11123, 11124, 11125, 11126, 11127, 11131,
			11132, 11144, 11145, 11146, 11147, 11148, 11149, 11150, 11151, 11152,
			11153, 11154, 11157, 11162, 11163, 11165, 11166, 11167, 11168, 11201,
			11205, 11206, 11207, 11226, 11229, 11230, 11231, 11232, 11233, 11234,
			11236, 11237, 11238, 11239, 11240, 11241, 11244, 11246, 11249, 11275,
			11276, 11026, 11028, 11029
		};

		//---------------------------------------------------------------------------
		//	Build strings.
		int stringPids[] = {
			11128, 11129, 11130, 11133, 11156, 11158, 11159, 11160, 11161, 11169,
			11228, 11245, 11027
		};

		//---------------------------------------------------------------------------
		//	Allocate GetSettings array.
		GetSetting getSettings[] = new GetSetting[integerPids.length + stringPids.length];

		//---------------------------------------------------------------------------
		//	Build PID numbers.
		for (int i = 0; i < integerPids.length; i++)
			getSettings[i] = new IntegerGetSetting(integerPids[i]);
		// String settings occupy slots 74 to 86, offset by integerPids.length. The read-back loops
		// below use the same offset to find them.
		for (int i = 0; i < stringPids.length; i++)
			getSettings[i + integerPids.length] = new StringGetSetting(stringPids[i]);

		//---------------------------------------------------------------------------
		//	Send GETSETTINGS to server.
		CodecGetSettings codecGetSettings = ssp.getCodecGetSettings(getSettings, this);
		// The codec fills in each GetSetting's result during send, which is why the settings are
		// read only after this returns.
		chain.add(codecGetSettings);
		chain.send(diagnostics);

		//---------------------------------------------------------------------------
		//	Store PidNumbers.
		pidCache = new PidList(100, this);
		for (int i = 0; i < integerPids.length; i++) {
			GetSetting getSetting = getSettings[i];
			pidCache.put(new Integer(getSetting.getId()), getSetting.getInfo());
		}
		for (int i = 0; i < stringPids.length; i++) {
			GetSetting getSetting = getSettings[i + integerPids.length];
			pidCache.put(new Integer(getSetting.getId()), getSetting.getInfo());
		}

		//---------------------------------------------------------------------------
		//	Return
		return pidCache;
	}

	//---------------------------------------------------------------------------
	//	Execute a batch of update statements
	//---------------------------------------------------------------------------
	int[] executeBatch(UnSyncVector vUpdateStatements, DiagnosticList diagnostics) throws SQLException {
		CodecNImmediate codecNImmediate = null;

		// Null or empty input returns a zero-length array without any server round trip.
		if ((vUpdateStatements == null) || vUpdateStatements.isEmpty()) {
			return new int[0];
		}

		try {
			// All statements travel in one packet, and the codec reports one update count per
			// statement it processed.
			codecNImmediate = ssp.getCodecNImmediate(vUpdateStatements, this);
			chain.add(codecNImmediate);
			chain.send(diagnostics);
			return codecNImmediate.getUpdateCounts();
		} catch (SQLException e) {
			// The failure is rethrown as a batch update exception, keeping the original message,
			// SQL state and error code.
			int[] iUpdateCounts;

			// If the codec was built, its partial counts are reported. If getCodecNImmediate
			// itself threw, the counts are empty.
			if (codecNImmediate != null) {
				iUpdateCounts = codecNImmediate.getUpdateCounts();
			} else {
				iUpdateCounts = new int[0];
			}

			SQLException batchUpdateException = WAUtils.GetBatchUpdateException(
																				e.getMessage(),
																				e.getSQLState(),
																				e.getErrorCode(),
																				iUpdateCounts);
			// The original exception is chained so callers can still reach the server's own error.
			batchUpdateException.setNextException(e);
			throw batchUpdateException;
		}
	}

	//---------------------------------------------------------------------------
	//	Logon a session context.
	//---------------------------------------------------------------------------
	private void logon(AttribList reqAttr, DiagnosticList diagnostics)
		throws SQLException
	{
		// Only the attributes added below are sent. If neither logon mode is requested, the list
		// may hold just the database name, or nothing.
		AttribList attrList = new AttribList();

		// user name & password
		if (reqAttr.checkPair(77, "DBMSLogon(UID,PWD)")) {
			String user = ctxtAttr.getUser();
			String password = ctxtAttr.getPassword();

			// All missing values are named in one error. Both null gives "USER PASSWORD", a null
			// user alone gives "USER " with a trailing space, and a null password alone gives
			// "PASSWORD".
			if ((user == null) || (password == null)) {
				StringBuffer sbException = new StringBuffer();

				if (user == null) {
					sbException.append("USER");
					sbException.append(" ");
				}
				if (password == null) {
					sbException.append("PASSWORD");
				}
				throw Message.Gen.getSqlException(7401, sbException.toString());
			}

			attrList.addStringEncrypted(kSWSEC_ATTRIB_UID, user);
			attrList.addStringEncrypted(kSWSEC_ATTRIB_PWD, password);
		}

		// dbuser & dbpassword
		else if (reqAttr.checkPair(77, "DBMSLogon(DBUID,DBPWD)")) {
			String dbUser = ctxtAttr.getDBUser();
			String dbPassword = ctxtAttr.getDBPassword();

			// Same reporting as above: both null yields "DBUSER DBPASSWORD".
			if ((dbUser == null) || (dbPassword == null)) {
				StringBuffer sbException = new StringBuffer();

				if (dbUser == null) {
					sbException.append("DBUSER");
					sbException.append(" ");
				}
				if (dbPassword == null) {
					sbException.append("DBPASSWORD");
				}
				throw Message.Gen.getSqlException(7401, sbException.toString());
			}

			attrList.addStringEncrypted(kSWSEC_ATTRIB_DBUID, dbUser);
			attrList.addStringEncrypted(kSWSEC_ATTRIB_DBPWD, dbPassword);
		}

		// database name
		String dbName = ctxtAttr.getDatabaseName();
		// The database name is sent as a plain, unencrypted string, and only when one is set.
		if (dbName != null) {
			attrList.addString(36, dbName);
		}

		CodecLogon codecLogon = ssp.getCodecLogon(attrList, this);
		chain.add(codecLogon);
		chain.send(diagnostics);
		// isActive becomes true only if the logon send returned without throwing.
		isActive = true;
	}

	//---------------------------------------------------------------------------
	//	Roll back any changes in the database. 
	//---------------------------------------------------------------------------
	void rollback(DiagnosticList diagnostics)
		throws SQLException
	{
		// Unlike commit, rollback is always sent immediately.
		CodecChainedPacket codecRollback = ssp.getCodecRollback(this);
		chain.add(codecRollback);
		chain.send(diagnostics);
	}

	//---------------------------------------------------------------------------
	//	Xa Operations
	//---------------------------------------------------------------------------
	//	xa_close()
	void xa_close(DiagnosticList diagnostics)
		throws SQLException
	{
		CodecXaXainfo codecXaXainfo = ssp.getCodecXaClose(this);
		chain.add(codecXaXainfo);
		chain.send(diagnostics);

		// The XA return code is read from the codec after send. Any nonzero code becomes message
		// 7440 with the code as text.
		int iRetCode = codecXaXainfo.getXaRetCode();
		if (iRetCode != 0) {
			throw Message.Gen.getSqlException(7440, String.valueOf(iRetCode));
		}
	}

	//---------------------------------------------------------------------------
	//	xa_commit()
	void xa_commit(SlXid sXid, boolean fOnePhase)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			// The option starts at 0. Only the one-phase case sets the 0x40000000 flag.
			int nOption = 0;

			if (fOnePhase)
				nOption |= 0x40000000;

			codecXaXid = ssp.getCodecXaCommit(this, sXid, nOption);
			chain.add(codecXaXid);
			// A dummy diagnostics list is used, so server diagnostics are not passed to the
			// caller. A failed send becomes an SlXaException with no code.
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		// Reached only when send succeeded, so codecXaXid is always assigned here.
		int iRetCode = codecXaXid.getXaRetCode();
		if (iRetCode != 0) {
			throw new SlXaException(iRetCode);
		}
	}

	//---------------------------------------------------------------------------
	//	xa_end()
	void xa_end(SlXid sXid, int nOption)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			// nOption is passed through unchanged to the end request.
			codecXaXid = ssp.getCodecXaEnd(this, sXid, nOption);
			chain.add(codecXaXid);
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		int iRetCode = codecXaXid.getXaRetCode();
		if (iRetCode != 0) {
			throw new SlXaException(iRetCode);
		}
	}

	//---------------------------------------------------------------------------
	//	xa_forget()
	void xa_forget(SlXid sXid)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			// Same send-then-check pattern as xa_commit: a transport failure becomes a bare
			// SlXaException, and any nonzero code is thrown with that code.
			codecXaXid = ssp.getCodecXaForget(this, sXid);
			chain.add(codecXaXid);
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		int iRetCode = codecXaXid.getXaRetCode();
		if (iRetCode != 0) {
			throw new SlXaException(iRetCode);
		}
	}

	//---------------------------------------------------------------------------
	//	xa_open()
	void xa_open(DiagnosticList diagnostics)
		throws SQLException
	{
		CodecXaXainfo codecXaXainfo = ssp.getCodecXaOpen(this);
		chain.add(codecXaXainfo);
		chain.send(diagnostics);

		// Same check as xa_close, but a nonzero code maps to message 7439.
		int iRetCode = codecXaXainfo.getXaRetCode();
		if (iRetCode != 0) {
			throw Message.Gen.getSqlException(7439, String.valueOf(iRetCode));
		}
	}

	//---------------------------------------------------------------------------
	//	xa_prepare()
	int xa_prepare(SlXid sXid)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			codecXaXid = ssp.getCodecXaPrepare(this, sXid);
			chain.add(codecXaXid);
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		// 3 (read-only) is a valid result besides 0
		int iRetCode = codecXaXid.getXaRetCode();
		// Both accepted codes are returned, so the caller must tell a normal prepare (0) apart
		// from 3.
		if (iRetCode != 0 && iRetCode != 3) {
			throw new SlXaException(iRetCode);
		}
		return iRetCode;
	}

	//---------------------------------------------------------------------------
	//	xa_recover()
	SlXid[] xa_recover(int nOption)
		throws SlXaException
	{
		SlXid[] pXid = null;
		SlXid[] tmpXid = null;

		try
		{
			// The first request uses option 16777216 and every later request uses 0. The nOption
			// argument is not consulted.
			CodecXaRecover codecXaRecover = ssp.getCodecXaRecover(this, 16777216);

			chain.add(codecXaRecover);
			chain.send(DiagnosticList.GetADummyList());

			int iRetCode = codecXaRecover.getXaRetCode();
			// Only negative codes are treated as errors here. Zero and positive codes are
			// accepted, unlike the other XA methods.
			if (iRetCode < 0) {
				throw new SlXaException(iRetCode);
			}

			pXid = codecXaRecover.getXids();
			tmpXid = pXid;

			// keep fetching while the server returns full batches
			while (pXid.length == codecXaRecover.getBatchSize()) {
				codecXaRecover = ssp.getCodecXaRecover(this, 0);

				chain.add(codecXaRecover);
				chain.send(DiagnosticList.GetADummyList());

				iRetCode = codecXaRecover.getXaRetCode();
				if (iRetCode < 0) {
					throw new SlXaException(iRetCode);
				}

				pXid = codecXaRecover.getXids();

				// Empty batches skip the copy. Otherwise the accumulated array is grown by
				// concatenating the old result with the new batch.
				if (pXid.length > 0) {
					SlXid pXidTmp[] = tmpXid;
					tmpXid = new SlXid[pXidTmp.length + pXid.length];
					System.arraycopy(pXidTmp, 0, tmpXid, 0, pXidTmp.length);
					System.arraycopy(pXid, 0, tmpXid, pXidTmp.length, pXid.length);
				}
			}
		}
		catch (SQLException e)
		{
			throw new SlXaException();
		}

		// Holds every xid gathered across all batches, in server order.
		return(tmpXid);
	}

	//---------------------------------------------------------------------------
	//	xa_rollback()
	void xa_rollback(SlXid sXid)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			// Same send-then-check pattern as xa_forget: a transport failure becomes a bare
			// SlXaException, and any nonzero code is thrown with that code.
			codecXaXid = ssp.getCodecXaRollback(this, sXid);
			chain.add(codecXaXid);
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		int iRetCode = codecXaXid.getXaRetCode();
		if (iRetCode != 0) {
			throw new SlXaException(iRetCode);
		}
	}

	//---------------------------------------------------------------------------
	//	xa_start()
	void xa_start(SlXid sXid, int nOption)
		throws SlXaException
	{
		CodecXaXid codecXaXid;
		try {
			// The caller's nOption is forwarded unchanged, and any nonzero return code is thrown
			// as an SlXaException below.
			codecXaXid = ssp.getCodecXaStart(this, sXid, nOption);
			chain.add(codecXaXid);
			chain.send(DiagnosticList.GetADummyList());
		} catch (SQLException e) {
			throw new SlXaException();
		}

		int iRetCode = codecXaXid.getXaRetCode();
		if (iRetCode != 0) {
			throw new SlXaException(iRetCode);
		}
	}

}
