// Stand-in for Blackboard Learn's CourseDbLoader: queries the in-memory store.
package blackboard.persist.course;

import blackboard.data.BbObject;
import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class CourseDbLoader {
    public static class Default {
        private static final CourseDbLoader INSTANCE = new CourseDbLoader();

        public static CourseDbLoader getInstance() {
            return INSTANCE;
        }
    }

    public Course loadById(Id id) throws KeyNotFoundException, PersistenceException {
        return BbObject.load(Course.class, id);
    }
}
