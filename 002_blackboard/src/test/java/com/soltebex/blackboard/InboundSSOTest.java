/*
 * Checks InboundSSO's sign-on request and Utils.readUrlAsString against a local TestServer built
 * with the same passphrase, salt, vector and shared code as the stored system settings. Each test
 * signs a user into a course through ContextManagerFactory, asks InboundSSO for a session URL, and
 * inspects the parameters the server last received, including course, term and instructor details.
 * Refused settings give null and a message. URL fetches go through the configured outbound proxy
 * and stop at a read timeout.
 */
package com.soltebex.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.term.Term;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import stubs.TestServer;

// single sign-on and URL fetch
public class InboundSSOTest {
    private TestServer server;
    private Course course;

    private static User user(String userName, String givenName, String familyName) throws Exception {
        User user = new User();
        user.setUserName(userName);
        user.setGivenName(givenName);
        user.setFamilyName(familyName);
        user.setEmailAddress(userName + "@school.example");
        user.persist();
        return user;
    }

    /**
     * The title is "Course " plus the course id, and the given user becomes the instructor whose
     * name fills d4.
     */
    private static Course course(String courseId, User instructor) throws Exception {
        Course course = new Course();
        course.setTitle("Course " + courseId);
        course.setCourseId(courseId);
        course.persist();
        CourseMembership membership = new CourseMembership();
        membership.setCourseId(course.getId());
        membership.setUserId(instructor.getId());
        membership.setRole(CourseMembership.Role.INSTRUCTOR);
        membership.persist();
        return course;
    }

    /**
     * Sets the platform context to a request by this user in this course; InboundSSO reads the
     * signed-in user and the course from it.
     */
    private static void signIn(User user, Course course) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser(user.getUserName());
        request.setParameter("course_id", course.getId().toExternalString());
        ContextManagerFactory.getInstance().setContext(request);
    }

    private static void settings(String sharedCode, String passPhrase, String url) {
        B2Context b2Context = new B2Context();
        b2Context.setSetting(false, false, "passphrase", passPhrase);
        b2Context.setSetting(false, false, "salt", "grain of salt");
        b2Context.setSetting(false, false, "vector", "0123456789abcdef");
        b2Context.setSetting(false, false, "sharedcode", sharedCode);
        b2Context.setSetting(false, false, "systemid", "sys-1");
        // The key "cusrtomerid" is used as spelled; its value reaches the server as cid.
        b2Context.setSetting(false, false, "cusrtomerid", "cust-1");
        b2Context.setSetting(false, false, "url", url);
        b2Context.persistSettings(false, false);
    }

    @Before
    public void start() throws Exception {
        // The server's passphrase, salt, vector and shared code have to equal the stored settings,
        // or the server refuses the request.
        server = new TestServer("open sesame", "grain of salt", "0123456789abcdef", "shared-1");
        settings("shared-1", "open sesame", server.getUrl());
        course = course("BIO-101", user("ina", "Ina", "Structor"));
        // Putting the course in the "Fall" term is what fills d1; a course in no term gets
        // "Default".
        Term term = new Term();
        term.setName("Fall");
        term.getCourseIds().add(course.getId());
        term.persist();
    }

    @After
    public void stop() {
        server.stop();
        // Clears the proxy property that fetchGoesThroughTheConfiguredProxy sets, so later tests
        // fetch directly.
        System.clearProperty("bbconfig.appserver.outboundproxy.url");
    }

    @Test
    public void aSignedInStudentGetsASession() throws Exception {
        User student = user("stu", "Stu", "Dent");
        signIn(student, course);

        String session = new InboundSSO(new B2Context()).getSession();

        // The session is a URL on the test server that ends with the student's user name as lid.
        assertTrue(session.startsWith("http://127.0.0.1:" + server.getPort() + "/session/") && session.endsWith("?lid=stu"));
        assertTrue(Utils.readUrlAsString(session, 5000).contains("session of stu"));
        Map<String, String> sent = server.getLastRequest();
        assertEquals("sys-1", sent.get("sid"));
        assertEquals("cust-1", sent.get("cid"));
        assertEquals("stu@school.example", sent.get("em"));
        assertEquals("Stu", sent.get("fn"));
        assertEquals("Dent", sent.get("ln"));
        assertEquals(student.getId().toExternalString(), sent.get("uid"));
        // d1 to d4 carry the term name, the course title, the course id and the instructor's full
        // name, in that order.
        assertEquals("Fall", sent.get("d1"));
        assertEquals("Course BIO-101", sent.get("d2"));
        assertEquals("BIO-101", sent.get("d3"));
        assertEquals("Ina Structor", sent.get("d4"));
        assertEquals(course.getId().toExternalString() + ";;", sent.get("d5"));
        assertEquals("1.0.0", sent.get("bsi_version"));
        assertEquals(Utils.getBbVersion(), sent.get("bb_version"));
    }

    @Test
    public void eachCallSendsOnlyItsOwnParameters() throws Exception {
        InboundSSO sso = new InboundSSO(new B2Context());
        signIn(user("first", "First", "One"), course);
        sso.getSession();
        signIn(user("second", "Second", "Two"), course);

        // The same InboundSSO object serves a second user, and the request carries that user's
        // lid, so the first call's values are not resent.
        assertTrue(sso.getSession().endsWith("?lid=second"));
        assertEquals("second", server.getLastRequest().get("lid"));
    }

    @Test
    public void courseModeUsesThatCourse() throws Exception {
        Course other = course("CHEM-2", user("otto", "Otto", "Lab"));
        signIn(user("mia", "Mia", "Mode"), course);

        // The "course" prefix plus an external id selects that course over the signed-in one, so
        // the course fields describe CHEM-2 and its instructor.
        new InboundSSO(new B2Context(), "course" + other.getId().toExternalString()).getSession();

        assertEquals("CHEM-2", server.getLastRequest().get("d3"));
        assertEquals("Otto Lab", server.getLastRequest().get("d4"));
        assertEquals("Default", server.getLastRequest().get("d1"));
    }

    @Test
    public void refusedRequestsGiveNoSession() throws Exception {
        signIn(user("rex", "Rex", "Fused"), course);
        // A shared code the server does not know gives null, with the server's refusal text in
        // getMessage; an empty passphrase also gives null.
        settings("wrong", "open sesame", server.getUrl());
        InboundSSO sso = new InboundSSO(new B2Context());
        assertNull(sso.getSession());
        assertEquals("Shared Code not authorized", sso.getMessage());

        settings("shared-1", "", server.getUrl());
        assertNull(new InboundSSO(new B2Context()).getSession());
    }

    @Test
    public void fetchGoesThroughTheConfiguredProxy() {
        System.setProperty("bbconfig.appserver.outboundproxy.url", "127.0.0.1:" + server.getPort());
        // With the proxy set as host:port, the request for bsi.example reaches the test server,
        // which sees the full absolute URL as the request target.
        assertTrue(Utils.readUrlAsString("http://bsi.example/sso?args=none", 5000).contains("<STATUS>110</STATUS>"));
        assertEquals("http://bsi.example/sso?args=none", server.getLastRequestUri());
    }

    @Test(timeout = 20000)
    public void aServerThatNeverAnswersIsLeftAfterTheTimeout() throws Exception {
        // Port 0 takes a free port, and nothing ever reads or answers on it, so readUrlAsString
        // must give up after 1000 ms and return ""; the 20-second JUnit limit fails the test if
        // the call hangs.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            assertEquals("", Utils.readUrlAsString("http://127.0.0.1:" + silent.getLocalPort() + "/", 1000));
        }
    }
}
