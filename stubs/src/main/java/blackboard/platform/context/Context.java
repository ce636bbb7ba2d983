// Stand-in for Blackboard Learn's Context: who is signed in, and in which course and content item.
package blackboard.platform.context;

import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;

import javax.servlet.http.HttpSession;

public class Context {
    private final User user;
    private final Course course;
    private final CourseMembership courseMembership;
    private final Content content;
    private final HttpSession session;

    public Context(User user, Course course, CourseMembership courseMembership, Content content, HttpSession session) {
        this.user = user;
        this.course = course;
        this.courseMembership = courseMembership;
        this.content = content;
        this.session = session;
    }

    public User getUser() {
        return user;
    }

    public Course getCourse() {
        return course;
    }

    public CourseMembership getCourseMembership() {
        return courseMembership;
    }

    public boolean hasContentContext() {
        return content != null;
    }

    public Id getContentId() {
        return content.getId();
    }

    public Object getAttribute(String name) {
        return session.getAttribute(name);
    }
}
