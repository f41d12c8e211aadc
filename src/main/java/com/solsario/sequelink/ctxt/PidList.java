/*
 * Keeps a session's server settings by id in the inherited Hashtable and fetches a missing one
 * from the server once. getPidInt and getPidString build a typed GetSetting and hand it to get. On
 * a miss, get wraps the setting in a GETSETTINGS codec, sends it on the context's chain and caches
 * the answer for later calls.
 */
package com.solsario.sequelink.ctxt;

import com.solsario.sequelink.ssp.CodecGetSettings;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.GetSetting;
import com.solsario.sequelink.ssp.IntegerGetSetting;
import com.solsario.sequelink.ssp.StringGetSetting;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * The server settings of a session by id; one not held yet is asked of the server (GETSETTINGS)
 * when it is first wanted.
 */
public class PidList extends Hashtable<Integer, Object>
{
	private final Context context;

	public PidList(int capacity, Context context)
	{
		super(capacity);
		this.context = context;
	}

	public int getPidInt(int pid, DiagnosticList diagnostics) throws SQLException
	{
		// The cast needs the cached value to be an Integer, so one pid must always be read with
		// the same getter.
		return ((Integer) get(pid, new IntegerGetSetting(pid), diagnostics)).intValue();
	}

	public String getPidString(int pid, DiagnosticList diagnostics) throws SQLException
	{
		return (String) get(pid, new StringGetSetting(pid), diagnostics);
	}

	private Object get(int pid, GetSetting setting, DiagnosticList diagnostics) throws SQLException
	{
		Object value = get(Integer.valueOf(pid));
		if (value != null)
			return value;
		// The chain is sent at once so that setting.getInfo() holds the server's answer before it
		// is cached; any request already queued on the chain goes out with it.
		CodecGetSettings codec = context.ssp.getCodecGetSettings(new GetSetting[] { setting }, context);
		context.chain.add(codec);
		context.chain.send(diagnostics);
		put(Integer.valueOf(pid), setting.getInfo());
		return setting.getInfo();
	}
}
