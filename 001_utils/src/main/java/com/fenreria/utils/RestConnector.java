/*
 * Holds six connection settings in static fields shared across the class, so a value set through
 * any instance is seen by every other instance and by the static getters. Each getter returns null
 * until its setter has run.
 */
package com.fenreria.utils;

// static holder for the configured connection settings; the setters are instance methods
// so the values can be set on an instance, the getters read them statically
public class RestConnector {

	/**
	 * These fields are package-private, so classes in this package can also read or change them
	 * directly, bypassing the accessors.
	 */
	static String api_key;
	static String api_secret;
	static String setupUrl;
	static String oauthConsumerKey;
	static String oauthConsumerSecret;
	static String parentScriptSrc;
	
	public void setApiKey(String restApiKey) 
	{
		RestConnector.api_key = restApiKey;
	}

	public void setApiSecret(String restApiSecret) 
	{
		RestConnector.api_secret = restApiSecret;	
	}

	public void setSetupUrl(String restSetupUrl) 
	{
		RestConnector.setupUrl = restSetupUrl;
	}

	public void setOauthConsumerKey(String restOauthConsumerKey) 
	{
		RestConnector.oauthConsumerKey = restOauthConsumerKey;
	}

	public void setOauthConsumerSecret(String restOauthConsumerSecret) 
	{
		RestConnector.oauthConsumerSecret = restOauthConsumerSecret;
	}

	public void setParentScriptSrc(String restParentScriptSrc) 
	{
		RestConnector.parentScriptSrc = restParentScriptSrc;
	}
	
	public static String getApiKey() 
	{
		return RestConnector.api_key;
	}
	
	public static String getApiSecret() {
		return RestConnector.api_secret;
	}
	
	public static String getSetupUrl() {
		return RestConnector.setupUrl;
	}
	
	public static String getOauthConsumerKey() {
		return RestConnector.oauthConsumerKey;
	}
	
	public static String getOauthConsumerSecret() {
		return RestConnector.oauthConsumerSecret;
	}
	
	public static String getParentScriptSrc() {
		return RestConnector.parentScriptSrc;
	}
	
}
