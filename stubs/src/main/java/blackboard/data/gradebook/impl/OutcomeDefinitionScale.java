// Stand-in for Blackboard Learn's OutcomeDefinitionScale: a grading scale of a course.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.Id;

public class OutcomeDefinitionScale extends BbObject {
    private final Id courseId;
    private final String title;

    public OutcomeDefinitionScale(Id courseId, String title) {
        this.courseId = courseId;
        this.title = title;
    }

    public Id getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }
}
