// Stand-in for Blackboard Learn's LineitemDbLoader: queries the in-memory store.
package blackboard.persist.gradebook;

import blackboard.data.BbObject;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class LineitemDbLoader {
    public Lineitem loadById(Id id) throws KeyNotFoundException, PersistenceException {
        return BbObject.load(Lineitem.class, id);
    }
}
