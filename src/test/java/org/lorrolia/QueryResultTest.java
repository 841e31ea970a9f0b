/*
 * Tests QueryResult against a fresh three-row H2 table: row counting and the cursor, column
 * metadata, cell access by position, a null result set, and the wrapping of driver errors.
 */
package org.lorrolia;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.Before;
import org.junit.Test;

public class QueryResultTest {
	private Connection connection;

	@Before
	public void createTable() throws SQLException {
		// The unnamed in-memory database belongs to this connection alone, so each test starts
		// from the same three rows.
		connection = DriverManager.getConnection("jdbc:h2:mem:");
		connection.createStatement().execute("CREATE TABLE item(id INT, name VARCHAR(10));"
				+ "INSERT INTO item VALUES (1, 'one'), (2, 'two'), (3, 'three')");
	}

	/**
	 * The fixed execute time of 42 lets tests check that getExecuteTime returns the value it was
	 * given.
	 */
	private QueryResult query(String sql) throws Exception {
		Statement statement = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		return new QueryResult(statement.executeQuery(sql), 42);
	}

	@Test
	public void wrapCountsRowsAndRewinds() throws Exception {
		QueryResult result = query("SELECT * FROM item ORDER BY id");
		assertEquals(3, result.getRowCount());
		assertEquals(42, result.getExecuteTime());
		// Counting the rows must not use them up: after a count of 3, the cursor still reaches the
		// first row, whose id is 1.
		assertTrue(result.hasNext());
		assertEquals(1, result.nextValue("id"));
		assertEquals(0, query("SELECT * FROM item WHERE id > 3").getRowCount());
	}

	@Test
	public void walkReadsEveryRow() throws Exception {
		QueryResult result = query("SELECT * FROM item ORDER BY id");
		String[] names = { "one", "two", "three" };
		// Row 0 expects id 1 and name one, with the same row read by index and by lowercase name.
		for (int row = 0; row < names.length; row++) {
			assertTrue(result.hasNext());
			assertEquals(row + 1, result.nextValue(1));
			assertEquals(names[row], result.nextValue("name"));
		}
		assertFalse(result.hasNext());
	}

	@Test
	public void describesColumns() throws Exception {
		QueryResult result = query("SELECT id, name FROM item");
		assertEquals(2, result.getColumnCount());
		// H2 stores unquoted identifiers in upper case, so the metadata gives NAME even though the
		// name lookups above use lowercase.
		assertEquals("NAME", result.getColumnName(2));
		assertEquals("java.lang.Integer", result.getColumnClassName(1));
		assertEquals("java.lang.String", result.getColumnClassName(2));
	}

	@Test
	public void readsCellsOutOfOrder() throws Exception {
		QueryResult result = query("SELECT id, name FROM item ORDER BY id");
		// Row and column are both 1-based, and cells are read without calling hasNext first.
		assertEquals("three", result.getValueAt(3, 2));
		assertEquals(1, result.getValueAt(1, 1));
	}

	@Test
	public void noResultSetGivesEmptyAnswers() throws Exception {
		QueryResult result = new QueryResult(null, 7);
		assertFalse(result.hasNext());
		assertEquals(0, result.getRowCount());
		assertEquals(0, result.getColumnCount());
		assertNull(result.nextValue("id"));
		assertNull(result.getColumnName(1));
		assertNull(result.getValueAt(1, 1));
	}

	@Test
	public void driverErrorsBecomeQueryException() throws Exception {
		QueryResult result = query("SELECT * FROM item");
		// Moving onto a row first means the failure comes from the unknown column name and not
		// from the cursor position.
		result.hasNext();
		try {
			result.nextValue("missing");
			fail();
		} catch (QueryException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		try {
			// createStatement with no arguments gives a forward-only result set, which the
			// constructor rejects.
			new QueryResult(connection.createStatement().executeQuery("SELECT * FROM item"), 0);
			fail();
		} catch (QueryException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
	}
}
