/*
 * Supplies two cached sets of settings: read-only application properties loaded from
 * application.properties on the classpath, and plugin properties kept in digi.properties under the
 * plugin's config directory, which can be rewritten at runtime. Each set is loaded on first use.
 * Any failure to locate, open or read a file is reported through ErrorNotfier and yields empty
 * Properties, so lookups then return empty strings rather than throwing.
 */
package com.fenreria.utils;

import blackboard.platform.plugin.PlugInException;
import blackboard.platform.plugin.PlugInUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

public class PluginConfig
{
	private static Properties	applicationProperties;
	private static Properties	pluginProperties;

	// methods used to read and write to the digi.properties file stored in the bb plugin settings
	
	public static String getPluginProperty(String key)
	{
	    if (pluginProperties == null) pluginProperties = loadConfigFile(PluginConfig.getConfigPath());
		return pluginProperties.getProperty(key, "");
	}
	
	public static Properties getPluginProperties()
	{
	    if (pluginProperties == null) pluginProperties = loadConfigFile(PluginConfig.getConfigPath());
		// Returns the cached object itself, so edits made by the caller change the live settings
		// even before updatePluginProperties writes them.
		return pluginProperties;
	}
	
	public static String getPluginPropertiesAsString()
	{
		// secret values are masked, this listing is only meant for diagnostics
		Properties printable = (Properties) pluginProperties.clone();
		if (printable.containsKey("oauth_consumer_secret")) printable.setProperty("oauth_consumer_secret", "***");
		if (printable.containsKey("api_secret")) printable.setProperty("api_secret", "***");

		StringWriter writer = new StringWriter();
		printable.list(new PrintWriter(writer));
		return writer.getBuffer().toString();
	}

	public static void updatePluginProperties(Properties properties)
	{
		// The cache is replaced before writing, so the new values are in effect even if the file
		// write fails.
		pluginProperties = properties;
	
		OutputStream file = null;
		try
		{
			file = new FileOutputStream(PluginConfig.getConfigPath());
			properties.store(file, null);
		}
		catch (FileNotFoundException fnfe)
		{
			ErrorNotfier.send(fnfe);
		}
		catch (IOException ioe)
		{
			ErrorNotfier.send(ioe);
		}
		finally
		{
			if (file != null) try { file.close(); } catch (IOException ioe) { ErrorNotfier.send(ioe); }
		}
	}

	public static String getAppProperty(String key)
	{
	    if (applicationProperties == null) applicationProperties = loadConfigFile(Thread.currentThread().getContextClassLoader().getResourceAsStream("application.properties"));
	    String value = applicationProperties.getProperty(key);
	    return value == null ? "" : value;
	}
	
	public static String getExtraInfoName()
	{
		// With vendor name acme this yields acme-lti-info.
		return getAppProperty("manifestVendorName") + "-lti-info";
	}
	
	public static String getVersion()
	{
		return getAppProperty("version");
	}

	// base url of the plugin on the server
	public static String getBaseURL()
	{
		return PlugInUtil.getUri("Digi", getAppProperty("manifestVendorName"), "");
	}

	// get the config path of the digi.properties file stored in the blackboard plugins setting folder
	// used to read and write information on runtime
	public static String getConfigPath()
	{
		try
		{
			File directory = PlugInUtil.getConfigDirectory("Digi", getAppProperty("manifestVendorName"));
			String filePath = directory.getAbsolutePath() + File.separator + "digi.properties";

			// A missing file is only reported: the path is still returned, and the later open
			// fails with FileNotFoundException, which is reported too.
			if (!new File(filePath).exists()) ErrorNotfier.send("plugin properties file not found: " + filePath);

			return filePath;
		}
		catch (PlugInException pe)
		{
			ErrorNotfier.send(pe);
		}

		// An empty path makes the following FileInputStream fail, so the plugin properties load as
		// empty.
		return "";
	}

	private static Properties loadConfigFile(String path)
	{
	    try
	    {
	    	InputStream file = new FileInputStream(path);
	    	// An empty file is reported but still loaded, giving empty Properties.
	    	if (file.available() == 0) ErrorNotfier.send("empty configuration file found: " + path);
	    	return loadConfigFile(file);
	    }
	    catch (FileNotFoundException fnfe) { ErrorNotfier.send(fnfe); }
	    catch (IOException ioe) { ErrorNotfier.send(ioe); }

	    return new Properties();
	}

	private static Properties loadConfigFile(InputStream file)
	{
	    Properties p = new Properties();
	    try
		{
			p.load(file);
		}
	    catch (IOException ioe) { ErrorNotfier.send(ioe); }
	    finally
	    {
	    	if (file != null) try { file.close(); }
	    	catch (IOException ioe) { ErrorNotfier.send(ioe); }
	    }
	    
	    return p;
	}
}
