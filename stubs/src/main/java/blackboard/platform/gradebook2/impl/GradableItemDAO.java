// Stand-in for Blackboard Learn's GradableItemDAO: the columns of a course's gradebook.
package blackboard.platform.gradebook2.impl;

import blackboard.data.BbObject;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.Id;
import blackboard.platform.gradebook2.GradableItem;

import java.util.ArrayList;
import java.util.List;

public class GradableItemDAO {
    private static final GradableItemDAO INSTANCE = new GradableItemDAO();

    public static GradableItemDAO get() {
        return INSTANCE;
    }

    // The flag and the two numbers are not used by this stand-in: it lists every column.
    public List<GradableItem> loadCourseGradebook(Id courseId, boolean flag, long first, long second) {
        List<GradableItem> items = new ArrayList<>();
        for (OutcomeDefinition column : BbObject.list(OutcomeDefinition.class, o -> courseId.equals(o.getCourseId()))) {
            items.add(new GradableItem(column.getId()));
        }
        return items;
    }

    // -1 when the course has no column yet
    public int getMaxPosition(Id courseId) {
        int max = -1;
        for (OutcomeDefinition column : BbObject.list(OutcomeDefinition.class, o -> courseId.equals(o.getCourseId()))) {
            max = Math.max(max, column.getPosition());
        }
        return max;
    }
}
