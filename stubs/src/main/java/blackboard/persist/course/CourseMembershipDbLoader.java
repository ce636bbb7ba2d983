// Stand-in for Blackboard Learn's CourseMembershipDbLoader: queries the in-memory store.
package blackboard.persist.course;

import blackboard.data.BbObject;
import blackboard.data.course.CourseMembership;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.sql.Connection;
import java.util.List;

public class CourseMembershipDbLoader {
    public static class Default {
        private static final CourseMembershipDbLoader INSTANCE = new CourseMembershipDbLoader();

        public static CourseMembershipDbLoader getInstance() {
            return INSTANCE;
        }
    }

    public CourseMembership loadByCourseAndUserId(Id courseId, Id userId) throws KeyNotFoundException, PersistenceException {
        return BbObject.find(CourseMembership.class, m -> m.getCourseId().equals(courseId) && m.getUserId().equals(userId));
    }

    /**
     * The connection is ignored, while Blackboard's loader queries through it, and this one
     * filters the in-memory store instead.
     */
    public List<CourseMembership> loadByCourseIdAndInstructorFlag(Id courseId, Connection connection, boolean instructors) throws PersistenceException {
        return BbObject.list(CourseMembership.class,
                m -> m.getCourseId().equals(courseId) && (m.getRole() == CourseMembership.Role.INSTRUCTOR) == instructors);
    }
}
