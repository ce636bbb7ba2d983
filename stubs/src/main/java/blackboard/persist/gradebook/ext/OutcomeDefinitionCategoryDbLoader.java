// Stand-in for Blackboard Learn's OutcomeDefinitionCategoryDbLoader: queries the in-memory store.
package blackboard.persist.gradebook.ext;

import blackboard.data.BbObject;
import blackboard.data.gradebook.impl.OutcomeDefinitionCategory;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class OutcomeDefinitionCategoryDbLoader {
    public OutcomeDefinitionCategory loadByCourseIdAndTitle(Id courseId, String title) throws KeyNotFoundException, PersistenceException {
        return BbObject.find(OutcomeDefinitionCategory.class, c -> c.getCourseId().equals(courseId) && c.getTitle().equals(title));
    }
}
