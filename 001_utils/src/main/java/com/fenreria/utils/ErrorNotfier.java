/*
 * Reports errors to an Airbrake notifier shared by the class. Both send methods call init first,
 * which creates the notifier once and reads its API key and environment from the application
 * properties.
 */
package com.fenreria.utils;

import airbrake.AirbrakeNotice;
import airbrake.AirbrakeNoticeBuilder;
import airbrake.AirbrakeNotifier;

public class ErrorNotfier
{

	private static AirbrakeNotifier notifier;
	private static String apiKey;
	private static String env;

	public static synchronized void init(){
		if(notifier == null){
			notifier = new AirbrakeNotifier();
			apiKey = PluginConfig.getAppProperty("airbrakeApiKey");
			env = PluginConfig.getAppProperty("airbrakeEnv");
		}
	}


	public static void send(Throwable t){
		t.printStackTrace();
		init();
		AirbrakeNotice notice = new AirbrakeNoticeBuilder(apiKey, t, env).newNotice();
		notifier.notify(notice);
	}

	public static void send(String message){
		init();
		// A plain message is wrapped in a new Exception so it can go through the same notice
		// builder.
		Exception t = new Exception(message);
		AirbrakeNotice notice = new AirbrakeNoticeBuilder(apiKey, t, env).newNotice();
		notifier.notify(notice);
	}

}
