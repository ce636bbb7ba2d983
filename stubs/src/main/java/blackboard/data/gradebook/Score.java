// Stand-in for Blackboard Learn's Score: one member's grade in one gradebook column.
package blackboard.data.gradebook;

import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.persist.Id;

import java.util.Calendar;

public class Score extends BbObject {
    private Id courseMembershipId;
    private Id lineitemId;
    private String grade;
    private Calendar dateAdded;
    private Calendar dateChanged;

    @Override
    public void validate() throws ValidationException {
        if (courseMembershipId == null || lineitemId == null) {
            throw new ValidationException("A score needs a course membership and a lineitem");
        }
    }

    public Id getCourseMembershipId() {
        return courseMembershipId;
    }

    public void setCourseMembershipId(Id courseMembershipId) {
        this.courseMembershipId = courseMembershipId;
    }

    public Id getLineitemId() {
        return lineitemId;
    }

    public void setLineitemId(Id lineitemId) {
        this.lineitemId = lineitemId;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setDateAdded() {
        dateAdded = Calendar.getInstance();
    }

    public void setDateChanged() {
        dateChanged = Calendar.getInstance();
    }
}
