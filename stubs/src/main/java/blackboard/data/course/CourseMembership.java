// Stand-in for Blackboard Learn's CourseMembership: a user's role in a course.
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;

public class CourseMembership extends BbObject {
    /**
     * Only two roles exist here, while Blackboard's CourseMembership.Role also has others, such as
     * TEACHING_ASSISTANT and GRADER.
     */
    public enum Role { INSTRUCTOR, STUDENT }

    private Id courseId;
    private Id userId;
    private Role role;

    public Id getCourseId() {
        return courseId;
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
    }

    public Id getUserId() {
        return userId;
    }

    public void setUserId(Id userId) {
        this.userId = userId;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public User getUser() {
        try {
            return load(User.class, userId);
        } catch (KeyNotFoundException e) {
            return null;
        }
    }
}
