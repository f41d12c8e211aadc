package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * Makes the SQLExceptions of the driver from message ids and the texts of its BaseMessages.
 */
public class ErrorMessages {
    private static String footprint = "$Revision: #1 $";

	public BaseMessages parent;

	public ErrorMessages() {
	}

	public ErrorMessages(String lang) {
		initForLanguage(lang);
	}

	public ErrorMessages(BaseMessages parent, boolean trustBaseMessages) {
		initFromMessages(parent, trustBaseMessages);
	}

	/**
	 * The driver has its texts in one language only.
	 */
	public void initForLanguage(String lang) {
		parent = new BaseMessages();
	}

	public void initFromMessages(BaseMessages parent, boolean trustBaseMessages) {
		this.parent = parent;
	}

	public SQLException createException(int id) {
		return createException(id, null);
	}

	public SQLException createException(int id, String[] args) {
		return new SQLException(parent.getResources().getMessage(id, args), null, id);
	}

	/**
	 * A server error: its message as message id's argument, with its SQLState and error code.
	 */
	public SQLException create(int id, String[] args, String sqlState, int vendorCode) {
		return new SQLException(parent.getResources().getMessage(id, args), sqlState, vendorCode);
	}

	public SQLException create(int id) {
		return createException(id);
	}

	/**
	 * An SQLException stays as it is; a NetException becomes the message of its id; another
	 * exception keeps its own message.
	 */
	public SQLException wrapException(Exception e) {
		if (e instanceof SQLException)
			return (SQLException) e;
		if (e instanceof NetException)
			return createException(((NetException) e).id);
		return new SQLException(e.getMessage(), e);
	}
}
