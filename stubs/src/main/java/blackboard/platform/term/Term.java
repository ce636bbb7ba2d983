// Stand-in for Blackboard Learn's Term, with the ids of its courses.
package blackboard.platform.term;

import blackboard.data.BbObject;
import blackboard.persist.Id;

import java.util.ArrayList;
import java.util.List;

public class Term extends BbObject {
    private String name;
    private final List<Id> courseIds = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Id> getCourseIds() {
        return courseIds;
    }
}
