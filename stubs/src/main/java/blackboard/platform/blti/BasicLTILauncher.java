// Stand-in for Blackboard Learn's BasicLTILauncher: gathers the LTI 1.0 launch parameters, then
// hands on to basiclti-util to sign them and write the auto-submitting launch form.
package blackboard.platform.blti;

import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.imsglobal.lti.BasicLTIUtil;

public class BasicLTILauncher {
    // this stand-in sends every id as a UUID
    public enum IdTypeToSend { UUID }

    private final String url;
    private final String key;
    private final String secret;
    private final Map<String, String> parameters = new TreeMap<>();

    public BasicLTILauncher(String url, String key, String secret, String resourceLinkId) {
        this.url = url;
        this.key = key;
        this.secret = secret;
        parameters.put("lti_message_type", "basic-lti-launch-request");
        parameters.put("lti_version", "LTI-1p0");
        parameters.put("resource_link_id", resourceLinkId);
    }

    public void addResourceLinkInformation(String title, String description) {
        parameters.put("resource_link_title", title);
        parameters.put("resource_link_description", description);
    }

    public void addCurrentUserInformation(boolean roles, boolean name, boolean email, IdTypeToSend idType) {
        Context context = ContextManagerFactory.getInstance().getContext();
        addUserInformation(context.getUser(), context.getCourseMembership(), roles, name, email, idType);
    }

    public void addCurrentCourseInformation(IdTypeToSend idType) {
        Course course = ContextManagerFactory.getInstance().getContext().getCourse();
        parameters.put("context_id", uuid(course.getId()));
        parameters.put("context_title", course.getTitle());
        parameters.put("context_label", course.getCourseId());
    }

    /**
     * idType is never read, so user_id here and context_id in addCurrentCourseInformation are
     * always a UUID built from the id's external string, whereas Blackboard's launcher sends
     * whichever id form the argument names.
     */
    public void addUserInformation(User user, CourseMembership membership, boolean roles, boolean name, boolean email,
            IdTypeToSend idType) {
        parameters.put("user_id", uuid(user.getId()));
        if (roles && membership != null) {
            parameters.put("roles", membership.getRole() == CourseMembership.Role.INSTRUCTOR ? "Instructor" : "Learner");
        }
        if (name) {
            parameters.put("lis_person_name_given", user.getGivenName());
            parameters.put("lis_person_name_family", user.getFamilyName());
            parameters.put("lis_person_name_full", user.getGivenName() + " " + user.getFamilyName());
        }
        if (email) {
            parameters.put("lis_person_contact_email_primary", user.getEmailAddress());
        }
    }

    public void addCustomToolParameters(Map<String, String> custom) {
        for (Map.Entry<String, String> entry : custom.entrySet()) {
            parameters.put("custom_" + entry.getKey(), entry.getValue());
        }
    }

    public void launch(HttpServletRequest request, HttpServletResponse response, boolean debug, String returnUrl) {
        if (returnUrl != null) {
            parameters.put("launch_presentation_return_url", returnUrl);
        }
        Map<String, String> signed = BasicLTIUtil.signProperties(parameters, url, "POST", key, secret, null, null, null, null, null);
        try {
            response.setContentType("text/html;charset=UTF-8");
            response.getWriter().write(BasicLTIUtil.postLaunchHTML(signed, url, debug));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String uuid(Id id) {
        return UUID.nameUUIDFromBytes(id.toExternalString().getBytes(StandardCharsets.UTF_8)).toString();
    }
}
