package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.Value;

/**
 * A CLOB or BLOB column: the row carries its locator, which locatorData holds, and the data comes
 * inline or by later reads through the locator.
 */
public abstract class LobValue extends Value implements DataAccessor {

	private static String footprint = "$Revision: #1 $";

	/**
	 * A temporary LOB the server made for the value, to be freed with the row.
	 */
	public static class TemporaryLob {
		public byte[] handle;
	}

	public TemporaryLob locator;
	protected byte[] locatorData;
	protected int dataLength;
	protected Object sessionInfo;
	protected boolean lobFlag;
	protected boolean pending;

	protected LobValue(BaseConnection context, int typeCode) {
		super(context, typeCode);
	}

	public boolean isLob() {
		return true;
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * The locator bytes, which carry the row id of the row when the server sends one.
	 */
	public byte[] getOffset() {
		return locatorData;
	}

	public byte[] getPosition() {
		return locatorData;
	}

	public int getLength() {
		return locatorData == null ? 0 : locatorData.length;
	}

	/**
	 * The locator length, 0 for a null value.
	 */
	public int getSize() {
		return isNull ? 0 : getLength();
	}

	public void clearPending() {
		pending = false;
	}

	public void setSessionInfo(Object sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public void setLobFlag(boolean lobFlag) {
		this.lobFlag = lobFlag;
	}
}
