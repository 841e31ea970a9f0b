/*
 * Wraps a JDBC ResultSet so callers can walk it row by row with hasNext and nextValue, or read any
 * cell with getValueAt, and both ways move one shared cursor. The constructor counts the rows
 * once, so the result set must be scrollable. Column names and class names are read from metadata
 * and cached per index. A null result set gives empty answers, and each SQLException is rethrown
 * as QueryException.
 */
package org.lorrolia;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class QueryResult {
	private ResultSet resultSet;
	private Map<Integer, String> columnNames = new HashMap<Integer, String>();
	private Map<Integer, String> columnClassNames = new HashMap<Integer, String>();
	private int numberOfRows;
	private long executeTime;

	public QueryResult(ResultSet rs, long executeTime) throws QueryException {
		resultSet = rs;
		this.executeTime = executeTime;
		if (resultSet == null) {
			// With no result set, numberOfRows stays 0 and the accessors below return false, 0 or
			// null.
			return;
		}
		try {
			// count rows by jumping to the last one, then rewind
			resultSet.last();
			numberOfRows = resultSet.getRow();
			// Rewinding puts the cursor before row 1, so the first hasNext call lands on it; for
			// three rows getRow gives 3, and an empty set gives 0.
			resultSet.beforeFirst();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public boolean hasNext() throws QueryException {
		if (resultSet == null) {
			return false;
		}
		try {
			// Advances the shared cursor; nextValue then reads from the row it reached.
			return resultSet.next();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public Object nextValue(String columnName) throws QueryException {
		if (resultSet == null) {
			return null;
		}
		try {
			return resultSet.getObject(columnName);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public Object nextValue(int columnIndex) throws QueryException {
		if (resultSet == null) {
			return null;
		}
		try {
			return resultSet.getObject(columnIndex);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	public int getColumnCount() throws QueryException {
		if (resultSet == null) {
			return 0;
		}
		try {
			return resultSet.getMetaData().getColumnCount();
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public int getRowCount() throws QueryException {
		return numberOfRows;
	}

	public String getColumnName(int columnIndex) throws QueryException {
		if (resultSet == null) {
			return null;
		}
		// Indexes follow JDBC numbering from 1; a name is fetched from metadata on first request
		// and served from the map afterwards.
		String columnName = columnNames.get(columnIndex);
		if (columnName == null) {
			try {
				columnName = resultSet.getMetaData().getColumnName(columnIndex);
				columnNames.put(columnIndex, columnName);
			} catch (SQLException e) {
				throw new QueryException(e);
			}
		}
		return columnName;
	}

	public String getColumnClassName(int columnIndex) throws QueryException {
		if (resultSet == null) {
			return null;
		}
		String columnClassName = columnClassNames.get(columnIndex);
		if (columnClassName == null) {
			try {
				columnClassName = resultSet.getMetaData().getColumnClassName(columnIndex);
				columnClassNames.put(columnIndex, columnClassName);
			} catch (SQLException e) {
				throw new QueryException(e);
			}
		}
		return columnClassName;
	}

	public Object getValueAt(int row, int column) throws QueryException {
		if (resultSet == null) {
			return null;
		}
		try {
			// absolute moves the same cursor hasNext uses, so a later hasNext continues from the
			// row after this one.
			resultSet.absolute(row);
			return resultSet.getObject(column);
		} catch (SQLException e) {
			throw new QueryException(e);
		}
	}

	public long getExecuteTime() {
		return executeTime;
	}
}
