/*
 * Checks how DatabaseDiscovery picks a database from two system properties. Each test builds named
 * in-memory H2 databases in a vendor compatibility mode, sets the properties, and asserts the name
 * found and the type constant. The configured identifier is used when its database exists, and the
 * URI-name property is the fallback. Finding neither, or asking for the type before any discovery,
 * is a ServletException.
 */
package com.fenreria.utils;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.UUID;

import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Test;

// database discovery
public class DatabaseDiscoveryTest
{
	/**
	 * Clears both properties after each test so one test's names cannot steer the next.
	 */
	@After
	public void clearSettings()
	{
		System.clearProperty("bbconfig.database.identifier");
		System.clearProperty("bbconfig.standin.uri.name");
	}

	private static void createDatabase(String name, String mode, String table) throws Exception
	{
		// DB_CLOSE_DELAY=-1 keeps the database alive for the whole JVM even though this connection
		// is never closed, so each test needs its own database name or CREATE TABLE would fail.
		Connection connection = DriverManager.getConnection("jdbc:h2:mem:" + name + ";MODE=" + mode + ";DB_CLOSE_DELAY=-1");
		try (Statement statement = connection.createStatement())
		{
			if (table.startsWith("dbo.")) statement.execute("CREATE SCHEMA dbo");
			statement.execute("CREATE TABLE " + table + " (uuid VARCHAR(36))");
		}
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " VALUES (?)"))
		{
			insert.setString(1, UUID.randomUUID().toString());
			insert.execute();
		}
	}

	@Test
	public void findsTheConfiguredOracleDatabase() throws Exception
	{
		createDatabase("configured_orcl", "Oracle", "users");
		System.setProperty("bbconfig.database.identifier", "configured_orcl");
		DatabaseDiscovery discovery = new DatabaseDiscovery();
		assertEquals("configured_orcl", discovery.discoverDatabaseName());
		assertEquals(DatabaseDiscovery.DATASOURCE_ORACLE, discovery.getDatabaseType());
	}

	@Test
	public void findsAnMssqlDatabaseByThePluginUri() throws Exception
	{
		createDatabase("uri_mssql", "MSSQLServer", "dbo.users");
		// No database named missing_configured exists, so discovery has to fall back to the URI
		// name.
		System.setProperty("bbconfig.database.identifier", "missing_configured");
		System.setProperty("bbconfig.standin.uri.name", "uri_mssql");
		DatabaseDiscovery discovery = new DatabaseDiscovery();
		assertEquals("uri_mssql", discovery.discoverDatabaseName());
		assertEquals(DatabaseDiscovery.DATASOURCE_MSSQL, discovery.getDatabaseType());
	}

	@Test(expected = ServletException.class)
	public void noDatabaseIsAnError() throws Exception
	{
		System.setProperty("bbconfig.database.identifier", "missing_configured");
		System.setProperty("bbconfig.standin.uri.name", "missing_uri");
		new DatabaseDiscovery().discoverDatabaseName();
	}

	@Test(expected = ServletException.class)
	public void theTypeNeedsADiscoveryFirst() throws Exception
	{
		new DatabaseDiscovery().getDatabaseType();
	}
}
