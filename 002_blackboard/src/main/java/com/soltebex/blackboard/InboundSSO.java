/*
 * Builds a single sign-on request for the current user and course, encrypts it, sends it as one
 * GET parameter to the configured URL and returns the redirect from the XML reply. getSession
 * clears the shared params buffer, fills it through addParameter and encrypts it with the AESKey
 * built in the constructor. It then hands the URL to the private getSession overload, which parses
 * the reply. getXmlElement reads the STATUS, MESSAGE and REDIRECT elements, and MESSAGE is kept in
 * a field so getMessage can be called after getSession. The mode chosen at construction can point
 * the request at another course and is echoed at the end of d5.
 */
package com.soltebex.blackboard;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.platform.log.LogService;
import blackboard.platform.term.Term;
import blackboard.platform.term.TermManager;
import blackboard.platform.term.TermManagerFactory;

import com.bsid.common.AESEncryption;
import com.bsid.common.AESKey;
import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;

/**
 * Builds an encrypted single sign-on request from the current user and course, sends it to the
 * configured URL and reads back a redirect. Each getSession call starts a fresh parameter buffer.
 */
public class InboundSSO {

    /**
     * Source of every setting and of the request context (user, course, content) that getSession
     * reads.
     */
    private B2Context b2Context = null;

    /**
     * Encryption key built once from the passphrase, salt and vector settings; a setting that is
     * absent becomes an empty string.
     */
    private AESKey key = null;

    /**
     * Query string under construction; null means no parameter has been added yet, which
     * addParameter uses to decide whether a leading & is needed.
     */
    private StringBuffer params = null;

    /**
     * Text of the MESSAGE element of the last reply that parsed. A failed call does not overwrite
     * it, so it keeps the earlier value, or null if no reply has ever parsed.
     */
    private String message = null;

    /**
     * Request mode; a value starting with course makes getSession load the course whose id follows
     * that prefix, and the whole value is sent at the end of d5.
     */
    private String mode = null;

    public InboundSSO(B2Context b2Context) {
        // An empty mode never starts with course, so the context course is used and d5 ends with a
        // bare separator.
        this(b2Context, "");
    }

    public InboundSSO(B2Context b2Context, String mode) {
        Utils.log(LogService.Verbosity.INFORMATION, "Initialize AESKey");
        this.b2Context = b2Context;
        this.mode = mode;
        key = new AESKey();
        Utils.log(LogService.Verbosity.INFORMATION, "Set pass phrase");
        key.setPassPhrase(this.b2Context.getSetting("passphrase", ""));
        Utils.log(LogService.Verbosity.INFORMATION, "Set salt value");
        key.setSaltValue(this.b2Context.getSetting("salt", ""));
        Utils.log(LogService.Verbosity.INFORMATION, "Set vector");
        key.setVector(this.b2Context.getSetting("vector", ""));
        Utils.log(LogService.Verbosity.INFORMATION, "AESKey initialized");
    }

    /**
     * Returns the REDIRECT text only when the reply's STATUS is exactly Success. It returns null
     * when encryption fails, the reply is empty or not XML, or the status is anything else.
     */
    public String getSession() {
        String sessionUrl = null;
        String session = null;
        Utils.log(LogService.Verbosity.INFORMATION, "InboundSSO.getSession() entered");
        // Clearing the buffer makes this call start a new query string instead of appending to the
        // one from a previous call.
        params = null;
        User user = b2Context.getContext().getUser();
        Course course = b2Context.getContext().getCourse();
        // Timestamp in UTC to whole seconds, with the Z added as a literal character rather than
        // produced by the formatter.
        SimpleDateFormat textFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        textFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        addParameter("ts", textFormatter.format(System.currentTimeMillis()));
        addParameter("sc", b2Context.getSetting("sharedcode"));
        addParameter("sid", b2Context.getSetting("systemid"));
        addParameter("cid", b2Context.getSetting("cusrtomerid"));

        // Locale falls back from the user profile to the browser session attribute and then to the
        // locale setting; an empty string counts as missing at each step.
        String locale = user.getLocale();
        if (locale == null || locale.length() <= 0) {
            locale = (String) b2Context.getContext().getAttribute("browser.session.locale");
        }
        if (locale == null || locale.length() <= 0) {
            locale = b2Context.getSetting("locale");
        }
        addParameter("lc", locale);
        addParameter("nw", "false");

        addParameter("em", user.getEmailAddress());
        addParameter("fn", user.getGivenName());
        addParameter("ln", user.getFamilyName());
        addParameter("lid", user.getUserName());
        addParameter("uid", user.getId().toExternalString());
        String courseId = "";
        String contentId = "";
        String title = "Ajax test";
        // The id is whatever follows the six-character prefix, so mode courseABC gives ABC. If
        // loading fails, the context course is kept, and when that is null the raw suffix is still
        // sent in d5.
        if (mode.startsWith("course")) {
            courseId = mode.substring(6);
            try {
                Id id = Id.generateId(Course.DATA_TYPE, courseId);
                course = CourseDbLoader.Default.getInstance().loadById(id);
            } catch (KeyNotFoundException ex) {
                Utils.log(LogService.Verbosity.ERROR, "InboundSSO.getSession(): " + ex.getMessage());
            } catch (PersistenceException ex) {
                Utils.log(LogService.Verbosity.ERROR, "InboundSSO.getSession(): " + ex.getMessage());
            }
        }
        // d1, d3 and d4 are added only when a course is known; otherwise d2 keeps the fixed
        // default title and courseId stays as set above.
        if (course != null) {
            courseId = course.getId().toExternalString();
            title = course.getTitle();
            // Titles longer than MAX_NAME_LENGTH characters are cut to that length.
            if (title.length() > Constants.MAX_NAME_LENGTH) {
                title = title.substring(0, Constants.MAX_NAME_LENGTH);
            }
            addParameter("d3", course.getCourseId());
            addParameter("d4", getInstructorNames(course.getId()));
            TermManager termManager = TermManagerFactory.getInstance();
            Term term = termManager.loadTermByCourseId(course.getId());
            // A course with no term reports the literal name Default in d1.
            if (term != null) {
                addParameter("d1", term.getName());
            } else {
                addParameter("d1", "Default");
            }
        }
        if (b2Context.getContext().hasContentContext()) {
            contentId = b2Context.getContext().getContentId().toExternalString();
        }
        addParameter("d2", title);
        // Joins three fields with semicolons; for example course ABC, no content item and mode
        // courseABC give ABC;;courseABC.
        addParameter("d5", courseId + ";" + contentId + ";" + mode);
        addParameter("bsi_version", Utils.getPluginVersion());
        addParameter("bb_version", Utils.getBbVersion());

        // The whole query string is encrypted as one value and then URL-encoded to fit in the
        // single args parameter. Any failure here is logged and leaves sessionUrl null, so no
        // request is sent and null is returned.
        try {
            String args = params.toString();
            Utils.log(LogService.Verbosity.INFORMATION, "Encrypt request parameters");
            args = AESEncryption.encryptString(args, key, Constants.KEY_SIZE);
            Utils.log(LogService.Verbosity.INFORMATION, "Encode request parameters: " + args);
            args = Utils.encodeString(args);
            sessionUrl = b2Context.getSetting("url") + "?args=" + args;
            Utils.log(LogService.Verbosity.INFORMATION, "Request URL: " + sessionUrl);
        } catch (Exception enc) {
            Utils.log(LogService.Verbosity.ERROR, enc.toString());
            sessionUrl = null;
        }
        // No request is sent when encryption failed; a reply counts only when it contains an XML
        // declaration, as checked by the private getSession.
        if (sessionUrl != null) {
            Document xmlDoc = getSession(sessionUrl);
            if (xmlDoc != null) {
                Element root = xmlDoc.getRootElement();
                String status = getXmlElement(root, "STATUS", "");
                message = getXmlElement(root, "MESSAGE", "");
                if (status.equals("Success")) {
                    session = getXmlElement(root, "REDIRECT", "");
                }
            }
        }
        Utils.log(LogService.Verbosity.INFORMATION, "InboundSSO.getSession() exited");
        return session;
    }

    /**
     * Fetches the URL and parses the body from its XML declaration onward. Returns null when the
     * fetch yields an empty string, when no declaration is present or when parsing throws.
     */
    private Document getSession(String sessionUrl) {
        Document xmlDoc = null;
        String xml = Utils.readUrlAsString(sessionUrl, Constants.TIMEOUT);
        // Any text before the declaration is dropped so the parser starts exactly at <?xml.
        int pos = xml.indexOf("<?xml ");
        if (pos >= 0) {
            xml = xml.substring(pos);
            try {
                SAXBuilder sb = new SAXBuilder();
                // Do not resolve external entities or DTDs from the response
                sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                sb.setExpandEntities(false);
                // The string is turned back into UTF-8 bytes because the parser reads from a byte
                // stream.
                xmlDoc = sb.build(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            } catch (JDOMException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            } catch (MalformedURLException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            } catch (IOException ex) {
                Utils.log(LogService.Verbosity.ERROR, ex.getMessage());
            }
        }
        return xmlDoc;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Appends name=value, URL-encoding only the value, so a null value is sent as the text null.
     * For example, adding ts and then nw yields ts=...&nw=false.
     */
    private void addParameter(String name, String value) {
        if (params == null) {
            params = new StringBuffer();
        } else {
            params = params.append("&");
        }
        params = params.append(name).append("=").append(Utils.encodeString(String.valueOf(value)));
    }

    /**
     * Returns the text of the first direct child of root with this name, or defaultValue when
     * there is none; deeper descendants are not searched.
     */
    private String getXmlElement(Element root, String name, String defaultValue) {
        ElementFilter elementFilter = new ElementFilter(name);
        List elements = root.getContent(elementFilter);
        if (elements.size() >= 1) {
            Element element = (Element) elements.get(0);
            defaultValue = element.getText();
        }
        return defaultValue;
    }

    /**
     * Joins each instructor's given and family name into comma-separated full names, such as A B,
     * C D. Returns an empty string when there are no instructors or when loading them throws.
     */
    private String getInstructorNames(Id courseId) {
        String sep = "";
        StringBuilder names = new StringBuilder();
        try {
            CourseMembershipDbLoader courseMembershipLoader = CourseMembershipDbLoader.Default.getInstance();
            List<CourseMembership> instructors = courseMembershipLoader.loadByCourseIdAndInstructorFlag(courseId, null, true);
            for (Iterator<CourseMembership> it = instructors.iterator(); it.hasNext();) {
                CourseMembership instructor = it.next();
                User insUser = instructor.getUser();
                names.append(sep).append(insUser.getGivenName()).
                        append(" ").append(insUser.getFamilyName());
                sep = ", ";
            }
        } catch (PersistenceException ex) {
        }
        return names.toString();
    }

}
