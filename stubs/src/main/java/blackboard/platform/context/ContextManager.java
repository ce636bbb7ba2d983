// Stand-in for Blackboard Learn's ContextManager: the context of the request this thread serves.
// Sign-in is not rebuilt: the signed-in user is the request's remote user.
package blackboard.platform.context;

import blackboard.data.BbObject;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import javax.servlet.http.HttpServletRequest;

public class ContextManager {
    private final ThreadLocal<Context> current = new ThreadLocal<>();

    public Context setContext(HttpServletRequest request) {
        User user = null;
        Course course = null;
        Content content = null;
        CourseMembership membership = null;
        try {
            user = BbObject.find(User.class, u -> u.getUserName().equals(request.getRemoteUser()));
            course = BbObject.load(Course.class, Id.generateId(Course.DATA_TYPE, request.getParameter("course_id")));
            Id courseId = course.getId();
            Id userId = user.getId();
            membership = BbObject.find(CourseMembership.class, m -> m.getCourseId().equals(courseId) && m.getUserId().equals(userId));
            content = BbObject.load(Content.class, Id.generateId(Content.DATA_TYPE, request.getParameter("content_id")));
        } catch (PersistenceException e) {
            // a request outside a course or a content item has no course or content context
        }
        Context context = new Context(user, course, membership, content, request.getSession());
        current.set(context);
        return context;
    }

    public Context getContext() {
        return current.get();
    }
}
