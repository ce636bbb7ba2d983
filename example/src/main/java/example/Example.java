/*
 * Prints one section per feature to standard output. The steps share global state: persisted
 * system and course settings, plugin properties holding a csrf token, an in-memory H2 database,
 * and one platform context set to the student's request, which InboundSSO and the role check read.
 * Order matters: the settings and the token are stored before the setup POST, install uses up the
 * token, and discovery runs before the type is asked for. Error notices leave through the proxy
 * properties and reach the receiver.
 */
package example;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.cx.component.CopyControl;
import blackboard.platform.cx.component.ExportControl;
import blackboard.platform.cx.component.GenericPackageEntry;
import blackboard.platform.cx.component.ImportControl;
import blackboard.platform.log.LogService;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.platform.term.Term;

import com.fenreria.utils.DatabaseDiscovery;
import com.fenreria.utils.ErrorNotfier;
import com.fenreria.utils.Installer;
import com.fenreria.utils.LTILauncher;
import com.fenreria.utils.PluginConfig;
import com.fenreria.utils.PortalExtraInfo;
import com.soltebex.blackboard.BiosigCxComponent;
import com.soltebex.blackboard.Gradebook;
import com.soltebex.blackboard.InboundSSO;
import com.soltebex.blackboard.Utils;
import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import stubs.AirbrakeReceiver;
import stubs.TestServer;

// Does the host's part: starts the two server stand-ins on loopback, seeds one course, then calls
// each entry point once, as Blackboard Learn and the building blocks' pages would.
public class Example {
    /**
     * The finally stops both servers even when a step throws.
     */
    public static void main(String[] args) throws Exception {
        TestServer testServer = new TestServer("open sesame", "grain of salt", "0123456789abcdef", "shared-1");
        AirbrakeReceiver receiver = new AirbrakeReceiver();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(receiver.getPort()));
        try {
            run(testServer);
        } finally {
            testServer.stop();
            receiver.stop();
        }
    }

    private static void run(TestServer testServer) throws Exception {
        B2Context b2Context = new B2Context();
        // These values must match the TestServer built in main or the sign-on request is refused;
        // the "iroles" value of STAFF feeds the role check at the end.
        String[][] settings = {{"passphrase", "open sesame"}, {"salt", "grain of salt"}, {"vector", "0123456789abcdef"},
            {"sharedcode", "shared-1"}, {"systemid", "sys-1"}, {"cusrtomerid", "cust-1"}, {"url", testServer.getUrl()},
            {"iroles", "STAFF"}};
        for (String[] setting : settings) {
            b2Context.setSetting(false, false, setting[0], setting[1]);
        }
        // Persisting makes the settings visible to B2Context instances other than this one.
        b2Context.persistSettings(false, false);
        Properties digi = PluginConfig.getPluginProperties();
        digi.setProperty("lti_endpoint", "https://tool.example/lti");
        digi.setProperty("oauth_consumer_key", "consumer");
        digi.setProperty("oauth_consumer_secret", "consumer-secret");
        // A fresh random token for each run, which the setup POST below must echo for
        // isRequestValidPost to pass.
        digi.setProperty("csrf", UUID.randomUUID().toString());
        PluginConfig.updatePluginProperties(digi);
        // An Oracle-mode in-memory database with a non-empty users table, like those
        // DatabaseDiscoveryTest builds, for the discovery section; DB_CLOSE_DELAY=-1 keeps it
        // alive although the connection is never closed.
        Connection database = DriverManager.getConnection("jdbc:h2:mem:BBLEARN;MODE=Oracle;DB_CLOSE_DELAY=-1");
        try (Statement statement = database.createStatement()) {
            statement.execute("CREATE TABLE users (uuid VARCHAR(36))");
        }
        try (PreparedStatement insert = database.prepareStatement("INSERT INTO users VALUES (?)")) {
            insert.setString(1, UUID.randomUUID().toString());
            insert.execute();
        }

        Course course = new Course();
        course.setTitle("Biology");
        course.setCourseId("BIO-101");
        course.setBatchUid("bio101");
        course.persist();
        PortalRole staff = new PortalRole();
        staff.setRoleName("Staff");
        staff.setRoleID("STAFF");
        staff.persist();
        User instructor = user("ina", "Ina", "Structor", course, CourseMembership.Role.INSTRUCTOR);
        User student = user("stu", "Stu", "Dent", course, CourseMembership.Role.STUDENT);
        // STAFF is the role that "iroles" asks for, so it bears on the challengeUser line.
        student.getPortalRoleIds().add(staff.getId());
        Content exam = new Content();
        exam.setTitle("Midterm");
        exam.persist();
        // Putting the course in the "Fall" term gives the sign-on request its term name.
        Term term = new Term();
        term.setName("Fall");
        term.getCourseIds().add(course.getId());
        term.persist();
        // The student's request in the course becomes the platform context, and later steps that
        // read the current user or course see it.
        MockHttpServletRequest page = new MockHttpServletRequest("POST", "/webapps/page");
        page.setRemoteUser(student.getUserName());
        page.setParameter("course_id", course.getId().toExternalString());
        ContextManagerFactory.getInstance().setContext(page);

        System.out.println("== setup");
        MockHttpServletRequest setup = new MockHttpServletRequest("POST", "/setup");
        setup.setParameter("csrf", digi.getProperty("csrf"));
        // Checked before the setup fields are added, so only the method and the csrf bear on the
        // result.
        System.out.println("isRequestValidPost: " + Installer.isRequestValidPost(setup));
        for (String name : new String[] {"parent_script_src", "lti_endpoint", "oauth_consumer_key", "oauth_consumer_secret",
            "api_key", "api_secret", "setup_url"}) {
            // Secret fields get "secret-" plus the length of their name, so "api_secret" gives
            // "secret-10" and "oauth_consumer_secret" gives "secret-21"; every other field,
            // api_key included, gets a URL ending in its own name.
            setup.setParameter(name, name.contains("secret") ? "secret-" + name.length() : "https://tool.example/" + name);
        }
        setup.setParameter("return_url", "/webapps/portal/setup-done");
        MockHttpServletResponse setupResponse = new MockHttpServletResponse();
        // Install stores these values with api_secret hashed, empties the csrf and redirects to
        // return_url; the listing below prints the secrets as ***.
        Installer.install(setup, setupResponse);
        System.out.println("install redirects to " + setupResponse.getRedirectedUrl());
        System.out.println("isCurrentVersionInstalled: " + Installer.isCurrentVersionInstalled());
        System.out.print(PluginConfig.getPluginPropertiesAsString());

        System.out.println("== LTI launch");
        // "[BLTI]" makes getFrameSrc point at the plugin's blti.jsp with this course_id.
        page.setParameter("frame_src", "[BLTI]");
        System.out.println("frame source: " + LTILauncher.getFrameSrc(page));
        MockHttpServletResponse launch = new MockHttpServletResponse();
        LTILauncher.launch(page, launch);
        // (?s) lets .* run across line breaks, so everything after the closing form tag is cut and
        // only the form prints.
        System.out.println(launch.getContentAsString().replaceAll("(?s)</form>.*", "</form>"));

        System.out.println("== portal extra info");
        PortalExtraInfo.set("last_launch", student.getUserName());
        PortalExtraInfo.save();
        System.out.println("last_launch = " + PortalExtraInfo.get("last_launch"));

        System.out.println("== database discovery");
        DatabaseDiscovery discovery = new DatabaseDiscovery();
        // The name must be discovered before getDatabaseType, which otherwise throws a
        // ServletException.
        System.out.println(discovery.discoverDatabaseName() + " (" + discovery.getDatabaseType() + ")");

        System.out.println("== error notice");
        // The notice goes out through the proxy settings to the receiver as a java.lang.Exception
        // with this message.
        ErrorNotfier.send("the example sends a notice");

        System.out.println("== course copy, export, import");
        B2Context courseSettings = new B2Context();
        courseSettings.setCourseId(course.getId());
        // One setting is keyed by the exam's external id and one is a plain "mode"; copy, export
        // and import rekey only the first.
        courseSettings.setSetting(false, true, exam.getId().toExternalString(), "proctored");
        courseSettings.setSetting(false, true, "mode", "strict");
        courseSettings.persistSettings(false, true);
        System.out.println("source course settings: " + courseSettings.getSettings(false, true));
        BiosigCxComponent component = new BiosigCxComponent();
        Course copy = course("BIO-101-copy");
        Id copiedExam = content("Midterm (copy)");
        // The map sends the exam's id to copiedExam, so the copy holds "proctored" under
        // copiedExam plus the same "mode".
        component.doCopy(new CopyControl(course.getId(), copy.getId(), Collections.singletonMap(exam.getId(), copiedExam)));
        System.out.println("copied course settings: " + settings(copy));
        File folder = Files.createTempDirectory("export").toFile();
        Id exportedExam = content("Midterm (package)");
        // Export writes a package file named by the application handle that maps the exam id to
        // exportedExam; import then maps exportedExam to importedExam.
        component.doExport(new ExportControl(course.getId(), Collections.singletonMap(exam.getId(), exportedExam), folder));
        Course imported = course("BIO-101-imported");
        Id importedExam = content("Midterm (imported)");
        component.doImport(new GenericPackageEntry(new File(folder, component.getApplicationHandle())),
                new ImportControl(folder, imported.getId(), Collections.singletonMap(exportedExam, importedExam)));
        System.out.println("imported course settings: " + settings(imported));

        System.out.println("== gradebook");
        // The three-argument call records a plain completion and makes a hidden column named after
        // the exam if none exists; the grade printed below is its timestamp text.
        Gradebook.updateGradebook(course.getId().toExternalString(), exam.getId().toExternalString(), student.getId().toExternalString());
        Id column = Utils.getLineItemIdByContentId(exam.getId());
        Id membership = CourseMembershipDbLoader.Default.getInstance().loadByCourseAndUserId(course.getId(), student.getId()).getId();
        System.out.println("column " + column + ", grade of " + student.getUserName() + ": "
                + new ScoreDbLoader().loadByCourseMembershipIdAndLineitemId(membership, column).getGrade());

        System.out.println("== single sign-on");
        // Prints the session URL from testServer for the signed-in student, or null if the server
        // refuses.
        System.out.println("redirect: " + new InboundSSO(b2Context).getSession());

        System.out.println("== role check, versions, log");
        System.out.println("challengeUser (iroles STAFF): " + Utils.challengeUser(b2Context));
        System.out.println("Blackboard " + Utils.getBbVersion() + " (major " + Utils.getMajorVersionNumber() + ", minor "
                + Utils.getMinorVersionNumber() + "), building block " + Utils.getPluginVersion());
        Utils.setLogger(b2Context);
        Utils.log(LogService.Verbosity.INFORMATION, "the example ran " + instructor.getUserName() + "'s course");
        // The log file sits in the platform's log directory for this context's vendor id and
        // handle, and it is the same bsi-biosig-id.log that UtilsTest reads.
        File log = new File(PlugInUtil.getLogDirectory(b2Context.getVendorId(), b2Context.getHandle()), "bsi-biosig-id.log");
        List<String> lines = Files.readAllLines(log.toPath());
        System.out.println("last log line: " + lines.get(lines.size() - 1));
    }

    private static Course course(String courseId) throws Exception {
        Course course = new Course();
        course.setCourseId(courseId);
        course.persist();
        return course;
    }

    /**
     * Returns only the id, since the copy, export and import maps work with ids.
     */
    private static Id content(String title) throws Exception {
        Content content = new Content();
        content.setTitle(title);
        content.persist();
        return content.getId();
    }

    private static String settings(Course course) {
        B2Context context = new B2Context();
        context.setCourseId(course.getId());
        return context.getSettings(false, true).toString();
    }

    private static User user(String userName, String givenName, String familyName, Course course, CourseMembership.Role role)
            throws Exception {
        User user = new User();
        user.setUserName(userName);
        user.setGivenName(givenName);
        user.setFamilyName(familyName);
        user.setEmailAddress(userName + "@school.example");
        user.setStudentId(userName.toUpperCase());
        user.setBatchUid(userName + "-batch");
        user.persist();
        CourseMembership membership = new CourseMembership();
        membership.setCourseId(course.getId());
        membership.setUserId(user.getId());
        membership.setRole(role);
        membership.persist();
        return user;
    }
}
