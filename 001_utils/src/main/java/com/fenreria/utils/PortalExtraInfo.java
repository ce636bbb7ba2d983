/*
 * Wraps one portal extra-info record, named by PluginConfig.getExtraInfoName, as a lazily loaded
 * static key-value store. init loads the record once and caches it with its value map. set changes
 * only memory until save persists the record. get returns an empty string on a load failure or a
 * missing key.
 */
package com.fenreria.utils;

import blackboard.persist.PersistenceException;
import blackboard.portal.data.ExtraInfo;
import blackboard.portal.servlet.PortalUtil;

public class PortalExtraInfo
{
	private static blackboard.portal.data.PortalExtraInfo pei;
	private static ExtraInfo ei;
	
	private static void init() throws PersistenceException
	{
		if (pei == null)
		{
			pei = PortalUtil.loadPortalExtraInfo(null, null, PluginConfig.getExtraInfoName());
			ei = pei.getExtraInfo();
		}
	}
	
	public static String get(String key)
	{
		try { init(); }
		catch (PersistenceException e)
		{
			e.printStackTrace();
			return "";
		}
		
		String value = ei.getValue(key);
		return value == null ? "" : value;
	}
	
	public static void set(String key, String value) throws PersistenceException
	{
		init();
		ei.setValue(key, value);
	}
	
	public static void save() throws PersistenceException
	{
		init();
		PortalUtil.savePortalExtraInfo(pei);
	}
}
