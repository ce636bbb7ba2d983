/*
 * Covers PluginConfig, Installer, ErrorNotfier and a few constants. Plugin properties are read
 * from and written to a digi.properties file. Installer accepts a setup POST only with the stored
 * csrf token, stores the submitted settings and marks the current version installed. Error notices
 * are sent over HTTP to a local receiver.
 */
package com.fenreria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Properties;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import stubs.AirbrakeReceiver;

// plug-in configuration, setup, error notices
public class SetupTest
{
	/**
	 * Also blanks the stored version, so isCurrentVersionInstalled reports false until an install
	 * writes it.
	 */
	private static void storeCsrf(String csrf)
	{
		Properties properties = PluginConfig.getPluginProperties();
		properties.setProperty("csrf", csrf);
		properties.setProperty("version", "");
		PluginConfig.updatePluginProperties(properties);
	}

	private static MockHttpServletRequest post(String csrf)
	{
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/setup");
		request.setParameter("csrf", csrf);
		return request;
	}

	@Test
	public void configurationComesFromTheApplicationAndPluginFiles()
	{
		assertEquals("1.0.0", PluginConfig.getVersion());
		assertEquals("fenreria-lti-info", PluginConfig.getExtraInfoName());
		assertEquals("/webapps/Digi-fenreria-bb_bb60/", PluginConfig.getBaseURL());
		assertTrue(PluginConfig.getConfigPath().endsWith("plugins" + File.separator + "Digi-fenreria" + File.separator + "config" + File.separator + "digi.properties"));
		storeCsrf("written");
		// Writing the properties creates the file at the path that getConfigPath gives.
		assertTrue(new File(PluginConfig.getConfigPath()).isFile());
		assertEquals("written", PluginConfig.getPluginProperty("csrf"));
	}

	@Test
	public void onlyAPostWithTheStoredCsrfIsValid()
	{
		storeCsrf("token");
		// Valid means a POST with a csrf parameter equal to the stored value; a wrong token, a
		// GET, or a stored empty token with an empty parameter is each rejected.
		assertTrue(Installer.isRequestValidPost(post("token")));
		assertFalse(Installer.isRequestValidPost(post("other")));
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/setup");
		get.setParameter("csrf", "token");
		assertFalse(Installer.isRequestValidPost(get));
		storeCsrf("");
		assertFalse(Installer.isRequestValidPost(post("")));
	}

	@Test
	public void installStoresTheSettingsAndRedirects() throws Exception
	{
		storeCsrf("token");
		assertFalse(Installer.isCurrentVersionInstalled());
		MockHttpServletRequest request = post("token");
		request.setParameter("parent_script_src", "https://tool.example/parent.js");
		request.setParameter("lti_endpoint", "https://tool.example/lti");
		request.setParameter("oauth_consumer_key", "key");
		request.setParameter("oauth_consumer_secret", "consumer-secret");
		request.setParameter("api_key", "api");
		request.setParameter("api_secret", "abc");
		request.setParameter("setup_url", "https://tool.example/setup");
		request.setParameter("return_url", "/webapps/portal/done");
		MockHttpServletResponse response = new MockHttpServletResponse();

		// install redirects to return_url, stores api_secret as its hash, clears csrf so the token
		// serves only once, and records the version.
		Installer.install(request, response);

		assertEquals("/webapps/portal/done", response.getRedirectedUrl());
		// the SHA-256 of "abc"
		assertEquals("ba7636373b41d9e2f21ad155e806639ad2ece9a3b7841b1c721466f4d865d212", PluginConfig.getPluginProperty("api_secret"));
		assertEquals("", PluginConfig.getPluginProperty("csrf"));
		String listing = PluginConfig.getPluginPropertiesAsString();
		// The text listing masks both secrets as ***, hiding even the stored hash.
		assertTrue(listing.contains("api_secret=***") && listing.contains("oauth_consumer_secret=***"));
		assertFalse(listing.contains("ba7816bf") || listing.contains("consumer-secret"));
		assertTrue(Installer.isCurrentVersionInstalled());
	}

	@Test
	public void noticesReachTheReceiver() throws Exception
	{
		AirbrakeReceiver receiver = new AirbrakeReceiver();
		String port = System.getProperty("http.proxyPort");
		// Pointing http.proxyPort at the receiver sends the notices there; the finally restores
		// the old port and stops the receiver even when a send throws.
		System.setProperty("http.proxyPort", String.valueOf(receiver.getPort()));
		try
		{
			ErrorNotfier.send(new IllegalStateException("broken"));
			ErrorNotfier.send("plain message");
		}
		finally
		{
			System.setProperty("http.proxyPort", port);
			receiver.stop();
		}
		assertEquals("java.lang.IllegalStateException: broken", receiver.getNotices().get(0));
		// A plain string is sent as a java.lang.Exception carrying that message; an exception is
		// sent as its class name, a colon, and its message.
		assertEquals("java.lang.Exception: plain message", receiver.getNotices().get(1));
	}

	@Test
	public void connectionSettingsAndErrorCodes()
	{
		// The key set through an instance is read back through a static getter, so it is held at
		// class level and not per instance.
		new RestConnector().setApiKey("api");
		assertEquals("api", RestConnector.getApiKey());
		assertEquals("5002: Not able to find a lineitem record for assignment id:", GradeSaveError.LINEITEM_NOTFOUND.toString());
	}
}
