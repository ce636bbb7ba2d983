/*
 * Exercises LTILauncher and PortalExtraInfo. A launch by a signed-in student renders an HTML form;
 * its fields are parsed back and put through BasicLTIUtil's OAuth signature check. The frame
 * helpers map request parameters to an iframe name and source. Extra info written through
 * PortalExtraInfo is read back through the platform's portal loader.
 */
package com.fenreria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.portal.servlet.PortalUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.imsglobal.lti.BasicLTIUtil;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.web.util.HtmlUtils;

// LTI launch and portal extra info
public class LTILauncherTest
{
	@Test
	public void launchPostsASignedFormWithTheCustomParameters() throws Exception
	{
		// The endpoint and the OAuth key and secret go into the plugin properties first, because
		// the form action and the signature checked below depend on them.
		Properties properties = PluginConfig.getPluginProperties();
		properties.setProperty("lti_endpoint", "https://tool.example/lti");
		properties.setProperty("oauth_consumer_key", "consumer");
		properties.setProperty("oauth_consumer_secret", "secret");
		PluginConfig.updatePluginProperties(properties);
		Course course = new Course();
		course.setTitle("Biology");
		course.setCourseId("BIO-101");
		course.setBatchUid("bio101");
		course.persist();
		User user = new User();
		user.setUserName("sam");
		user.setStudentId("S-77");
		user.setBatchUid("sam-batch");
		user.setGivenName("Sam");
		user.setFamilyName("Stone");
		user.persist();
		CourseMembership membership = new CourseMembership();
		membership.setCourseId(course.getId());
		membership.setUserId(user.getId());
		membership.setRole(CourseMembership.Role.STUDENT);
		membership.persist();
		// The remote user picks the launching user, and course_id picks the course by its external
		// id string.
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/launch");
		request.setRemoteUser("sam");
		request.setParameter("course_id", course.getId().toExternalString());
		MockHttpServletResponse response = new MockHttpServletResponse();

		LTILauncher.launch(request, response);

		String form = response.getContentAsString();
		assertTrue(form.contains("action=\"https://tool.example/lti\""));
		Map<String, String> posted = new HashMap<String, String>();
		// Pulls each name/value pair out of the form HTML and unescapes entities, giving the map
		// that the signature check needs.
		Matcher input = Pattern.compile("name=\"([^\"]+)\"\\s+value=\"([^\"]*)\"").matcher(form);
		while (input.find()) posted.put(input.group(1), HtmlUtils.htmlUnescape(input.group(2)));
		assertEquals("sam", posted.get("custom_user_id"));
		assertEquals("S-77", posted.get("custom_student_id"));
		assertEquals("sam-batch", posted.get("custom_user_batch_uid"));
		// custom_course_id carries the course batch uid "bio101", not the course id "BIO-101",
		// while custom_user_id carries the user name.
		assertEquals("bio101", posted.get("custom_course_id"));
		// The STUDENT course role is sent as the LTI role "Learner".
		assertEquals("Learner", posted.get("roles"));
		assertTrue(BasicLTIUtil.checkProperties(posted, "https://tool.example/lti", "POST", "consumer", "secret"));
		// The same fields fail with another secret, so the signature covers the secret.
		assertFalse(BasicLTIUtil.checkProperties(posted, "https://tool.example/lti", "POST", "consumer", "other"));
	}

	@Test
	public void frameSourceAndName()
	{
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setParameter("frame_name", "tool");
		// "[BLTI]" is replaced by the plugin's blti.jsp under its base URL with the course_id
		// appended; any other source passes through unchanged.
		request.setParameter("frame_src", "[BLTI]");
		request.setParameter("course_id", "_4_1");
		assertEquals("tool", LTILauncher.getFrameName(request));
		assertEquals("/webapps/Digi-fenreria-bb_bb60/tool/blti.jsp?course_id=_4_1", LTILauncher.getFrameSrc(request));
		request.setParameter("frame_src", "https://tool.example/page");
		assertEquals("https://tool.example/page", LTILauncher.getFrameSrc(request));
	}

	@Test
	public void extraInfoIsSavedForAFreshLoad() throws Exception
	{
		PortalExtraInfo.set("greeting", "hello");
		PortalExtraInfo.save();
		assertEquals("hello", PortalUtil.loadPortalExtraInfo(null, null, PluginConfig.getExtraInfoName()).getExtraInfo().getValue("greeting"));
		// A key that was never set reads as the empty string, not null.
		assertEquals("", PortalExtraInfo.get("unknown"));
	}
}
