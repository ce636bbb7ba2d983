// Stand-in for Blackboard Learn's Course. A stored course has the built-in Text.title grading scale.
package blackboard.data.course;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;

public class Course extends BbObject {
    public static final DataType DATA_TYPE = new DataType(Course.class);

    private String title;
    private String courseId;
    private String batchUid;

    @Override
    public void persist() throws ValidationException, PersistenceException {
        boolean isNew = !id.isSet();
        super.persist();
        if (isNew) {
            new OutcomeDefinitionScale(id, "Text.title").persist();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(String batchUid) {
        this.batchUid = batchUid;
    }
}
