// Stand-in for Blackboard Learn's OutcomeDefinitionScaleDbLoader: queries the in-memory store.
package blackboard.persist.gradebook.ext;

import blackboard.data.BbObject;
import blackboard.data.gradebook.impl.OutcomeDefinitionScale;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class OutcomeDefinitionScaleDbLoader {
    public OutcomeDefinitionScale loadByCourseIdAndTitle(Id courseId, String title) throws KeyNotFoundException, PersistenceException {
        return BbObject.find(OutcomeDefinitionScale.class, c -> c.getCourseId().equals(courseId) && c.getTitle().equals(title));
    }
}
