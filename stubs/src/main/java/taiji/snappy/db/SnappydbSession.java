/*
 * Stand-in for a class of the snappydb data layer, which is not in this repository: one thread's
 * JDBC connection to one database, in auto-commit mode outside a transaction.
 */
package taiji.snappy.db;

import java.sql.Connection;
import java.sql.SQLException;

import taiji.snappy.db.config.SnappydbConfiguration.Database;
import taiji.snappy.db.exception.SnappydbException;

public class SnappydbSession {
	private Database database;
	private Connection connection;

	SnappydbSession(Database database) {
		this.database = database;
		try {
			this.connection = database.connect();
		} catch (Exception e) {
			throw new SnappydbException(e);
		}
	}

	Database getDatabase() {
		return database;
	}

	Connection getConnection() {
		return connection;
	}

	public String getDataBaseTypeName() {
		try {
			return connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	public void beginTranscation() {
		try {
			connection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	public void commitTranscation() {
		try {
			connection.commit();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	public void rollbackTranscation() {
		try {
			connection.rollback();
			connection.setAutoCommit(true);
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}

	void close() {
		try {
			if (!connection.getAutoCommit())
				connection.rollback();
			connection.close();
		} catch (SQLException e) {
			throw new SnappydbException(e);
		}
	}
}
