/*
 * Handles the plugin's setup step. It tells whether the stored settings match the running
 * application version and checks that a setup submission is a POST carrying the stored CSRF token.
 * It then writes the submitted settings to the plugin properties file through PluginConfig and
 * reports the saved configuration through ErrorNotfier.
 */
package com.fenreria.utils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Installer
{
	public static boolean isCurrentVersionInstalled()
	{
		String version = PluginConfig.getPluginProperty("version");
		String setup_url = PluginConfig.getPluginProperty("setup_url");
		
		// A missing key reads as an empty string, so a stored version equal to the current one
		// still counts as not installed while setup_url is empty.
		return 
			version != null &&
			version.equals(PluginConfig.getVersion()) &&
			setup_url != null &&
			setup_url.length() > 0;
	}
	
	public static boolean isRequestValidPost(HttpServletRequest request)
	{
		String csrf = PluginConfig.getPluginProperty("csrf");

		if (csrf.length() == 0)
		{
			ErrorNotfier.send("found an empty csrf value which is in most cases unexpected. plugin config:\n\n" + PluginConfig.getPluginPropertiesAsString());
		}

		// A null csrf parameter never equals the token, and an empty stored token rejects every
		// request.
		return
			csrf.length() != 0 &&
			request.getMethod().equals("POST") && 
			csrf.equals(request.getParameter("csrf"));
	}
	
	public static void install(HttpServletRequest request, HttpServletResponse response) throws IOException, NoSuchAlgorithmException
	{
		Properties pluginProperties = PluginConfig.getPluginProperties();
		
		pluginProperties.setProperty("parent_script_src", request.getParameter("parent_script_src"));
		pluginProperties.setProperty("lti_endpoint", 	request.getParameter("lti_endpoint"));
		pluginProperties.setProperty("oauth_consumer_key", request.getParameter("oauth_consumer_key"));
		pluginProperties.setProperty("oauth_consumer_secret", request.getParameter("oauth_consumer_secret"));
		pluginProperties.setProperty("api_key", request.getParameter("api_key"));
		pluginProperties.setProperty("api_secret", Security.hashSecret(request.getParameter("api_secret")));
		// Blanking the token makes isRequestValidPost refuse later POSTs until a new token is
		// stored.
		pluginProperties.setProperty("csrf", "");
		pluginProperties.setProperty("setup_url", request.getParameter("setup_url"));
		pluginProperties.setProperty("version", PluginConfig.getVersion());
		
		PluginConfig.updatePluginProperties(pluginProperties);

		String message = "plugin properties updated: " + PluginConfig.getPluginPropertiesAsString();
		ErrorNotfier.send(message);

		response.sendRedirect(request.getParameter("return_url"));
	}

}
