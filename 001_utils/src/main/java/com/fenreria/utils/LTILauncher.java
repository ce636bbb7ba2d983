/*
 * Prepares a Basic LTI launch for the current request. launch binds the platform context, and
 * launcher builds the signed launch from the endpoint, consumer key and secret stored in the
 * plugin properties. It adds resource link, user and course details identified by UUID, plus
 * custom parameters, and launch then sends it to the response. The two frame getters read request
 * parameters for the page that hosts the tool.
 */
package com.fenreria.utils;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.platform.blti.BasicLTILauncher;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LTILauncher
{
	
	public static String getFrameName(HttpServletRequest request)
	{
		return request.getParameter("frame_name");
	}
	
	public static String getFrameSrc(HttpServletRequest request)
	{
		String frame_src = request.getParameter("frame_src");

		// [BLTI] stands for the plugin's own launch page: with base URL B and course_id _5_1 the
		// result is B + tool/blti.jsp?course_id=_5_1. The frame_src parameter must be present,
		// since equals is called on it.
		if (frame_src.equals("[BLTI]"))
		{
			String course_id = request.getParameter("course_id");
			frame_src = PluginConfig.getBaseURL() + "tool/blti.jsp?course_id=" + course_id;
		}
		
		return frame_src; 
	}
	
	public static HashMap<String,String> getCustomParameters(Context context)
	{	
		// In the keys sent, user_id holds the user name and course_id holds the course batch UID
		// rather than a request parameter.
		HashMap<String,String> customParamMap = new HashMap<String,String>();
		
		User user = context.getUser();
		Course course = context.getCourse();
		context.getCourseMembership();
		
		customParamMap.put("user_id", user.getUserName());
		customParamMap.put("student_id", user.getStudentId());
		
		customParamMap.put("user_batch_uid", user.getBatchUid());
		customParamMap.put("course_id", course.getBatchUid());
		
		return customParamMap;
	}
	
	public static BasicLTILauncher launcher(Context context)
	{
		String launch_url = PluginConfig.getPluginProperty("lti_endpoint");
		String key	=	PluginConfig.getPluginProperty("oauth_consumer_key");
		String	secret	=	PluginConfig.getPluginProperty("oauth_consumer_secret");
		
		BasicLTILauncher launcher = new BasicLTILauncher(
				launch_url, 
				key, 
				secret,
				"BbTool");
		
		launcher.addResourceLinkInformation("Fenreria","Fenreria");
		launcher.addCurrentUserInformation(true,true,true, BasicLTILauncher.IdTypeToSend.UUID);
		launcher.addCurrentCourseInformation(BasicLTILauncher.IdTypeToSend.UUID);
		
		// user information is sent with the UUID as identifier
		User user = context.getUser(); 
		CourseMembership courseMembership = context.getCourseMembership(); 
		launcher.addUserInformation(user, courseMembership, true, true, true, BasicLTILauncher.IdTypeToSend.UUID);
		
		launcher.addCustomToolParameters(LTILauncher.getCustomParameters(context));
		return launcher;
	}
	
	public static void launch(HttpServletRequest request, HttpServletResponse response)
	{
		Context context = ContextManagerFactory.getInstance().setContext(request);
		BasicLTILauncher launcher = LTILauncher.launcher(context);
		launcher.launch(request, response, false, null);
	}
}
