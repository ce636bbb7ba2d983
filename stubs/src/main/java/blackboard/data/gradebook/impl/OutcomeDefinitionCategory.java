// Stand-in for Blackboard Learn's OutcomeDefinitionCategory: a gradebook category of a course.
package blackboard.data.gradebook.impl;

import blackboard.data.BbObject;
import blackboard.persist.Id;

import java.util.Calendar;

public class OutcomeDefinitionCategory extends BbObject {
    private final String title;
    private String description;
    private Id courseId;
    private boolean userDefined;
    private boolean calculated;
    private Calendar dateCreated;
    private boolean scorable;
    private float weight;

    public OutcomeDefinitionCategory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Id getCourseId() {
        return courseId;
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
    }

    public void setUserDefined(boolean userDefined) {
        this.userDefined = userDefined;
    }

    public void setCalculated(boolean calculated) {
        this.calculated = calculated;
    }

    public void setDateCreated(Calendar dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setScorable(boolean scorable) {
        this.scorable = scorable;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
