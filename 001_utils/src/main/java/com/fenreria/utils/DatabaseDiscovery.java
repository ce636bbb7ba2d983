package com.fenreria.utils;

import blackboard.db.impl.BbDatabaseDataSource;
import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.platform.plugin.PlugInUtil;

import java.sql.SQLException;

import javax.servlet.ServletException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class DatabaseDiscovery
{
	public static final String DATASOURCE_ORACLE = "oracle";
	public static final String DATASOURCE_MSSQL = "mssql";
	private String databaseType;

	private boolean tryDatabaseName(String dataSourceName)
	{
		BbDatabaseDataSource source = new BbDatabaseDataSource(dataSourceName);
		JdbcTemplate template = new JdbcTemplate(source);
		boolean foundDataSourceName = false;

		try
		{
			try
			{
				// a very basic oracle query to check for an oracle connection.
				template.queryForObject("SELECT LENGTH(u.uuid) FROM users u WHERE rownum = 1", Integer.class);
				databaseType = DATASOURCE_ORACLE;
				foundDataSourceName = true;
			}
			catch(DataAccessException orclQueryException)
			{
				ErrorNotfier.send(orclQueryException);
				System.out.println("DataSourceDiscovery: not an Orcl db: " + dataSourceName + "(" + orclQueryException.getMessage() + ")");

				// a very basic mssql query to check for an mssql connection.
				template.queryForObject("SELECT TOP 1 LEN(u.uuid) FROM dbo.users u WHERE u.uuid IS NOT NULL", Integer.class);
				databaseType = DATASOURCE_MSSQL;
				foundDataSourceName = true;
			}

			source.getConnection().close();
		}
		catch(DataAccessException mssqlQueryException)
		{
			ErrorNotfier.send(mssqlQueryException);
			System.out.println("DataSourceDiscovery: also not a MSSQL db: " + dataSourceName + "(" + mssqlQueryException.getMessage() + ")");
		}
		catch (SQLException e)
		{
			ErrorNotfier.send(e);
			System.out.println("DataSourceDiscovery: could not close db connection: " + dataSourceName + "(" + e.getMessage() + ")");
		}

		return foundDataSourceName;
	}

	// this is to detect the blackboard datasource name and its type (mssql, oracle)
	public String discoverDatabaseName() throws ServletException
	{
		String databaseName = (String) ConfigurationServiceFactory.getInstance().getBbProperties().get("bbconfig.database.identifier");
		System.out.println("DataSourceDiscovery: trying database " + databaseName);
		if (tryDatabaseName(databaseName)) return databaseName;

		// if the properties do not provide us with the correct information
		// then we do a hard guess on several known datasource names
		databaseName = PlugInUtil.getUri("Digi", PluginConfig.getAppProperty("manifestVendorName"), "").replace("Digi-" + PluginConfig.getAppProperty("manifestVendorName") + "-", "");
		databaseName = databaseName.replaceAll("^(.*/)?([^/]+)/?$", "$2");
		System.out.println("DataSourceDiscovery: trying database " + databaseName);
		if (tryDatabaseName(databaseName)) return databaseName;

		databaseName = "BBLEARN";
		System.out.println("DataSourceDiscovery: trying database " + databaseName);
		if (tryDatabaseName(databaseName)) return databaseName;

		databaseName = "BB_BB60";
		System.out.println("DataSourceDiscovery: trying database " + databaseName);
		if (tryDatabaseName(databaseName)) return databaseName;

		databaseName = "bb_bb60";
		System.out.println("DataSourceDiscovery: trying database " + databaseName);
		if (tryDatabaseName(databaseName)) return databaseName;

		ServletException se = new ServletException("Could not determine the blackboard datasource name");
		ErrorNotfier.send(se);
		throw se;
	}

	public String getDatabaseType() throws ServletException
	{
		// any queries that need the database type should make sure that the database discovery routine has been run prior to that.
		if (databaseType == null)
		{
			ServletException se =  new ServletException("Could not determine the blackboard database type");
			ErrorNotfier.send(se);
			throw se;
		}

		return this.databaseType;
	}
}
