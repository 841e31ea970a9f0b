/*
 * Checked exception that carries a driver SQLException as its cause.
 */
package org.lorrolia;

import java.sql.SQLException;

public class QueryException extends Exception {
	public QueryException(SQLException cause) {
		super(cause);
	}
}
