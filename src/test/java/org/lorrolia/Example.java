/*
 * Times each statement's execution, wraps its result, then prints the column names and types,
 * every row's values in column order, and the row count with elapsed milliseconds.
 */
package org.lorrolia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

// Runs each SQL argument on an in-memory H2 database and prints its QueryResult.
public class Example {
	public static void main(String[] args) throws Exception {
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:example");
		// A scrollable result set is required: a forward-only one makes the QueryResult
		// constructor throw, as QueryResultTest shows.
		Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		for (String sql : args) {
			long start = System.currentTimeMillis();
			statement.execute(sql);
			// getResultSet is null for statements with no result set, and QueryResult then reports
			// zero rows and columns.
			QueryResult result = new QueryResult(statement.getResultSet(), System.currentTimeMillis() - start);
			System.out.println(sql);
			for (int column = 1; column <= result.getColumnCount(); column++) {
				System.out.println("  " + result.getColumnName(column) + " " + result.getColumnClassName(column));
			}
			// Each hasNext call advances to the next row, and nextValue then reads from that row.
			while (result.hasNext()) {
				StringBuilder row = new StringBuilder(" ");
				for (int column = 1; column <= result.getColumnCount(); column++) {
					row.append(" ").append(result.nextValue(column));
				}
				System.out.println(row);
			}
			System.out.println("  " + result.getRowCount() + " rows in " + result.getExecuteTime() + " ms");
		}
		connection.close();
	}
}
