// Stand-in for Blackboard Learn's LineitemDbPersister: stores into the in-memory store.
package blackboard.persist.gradebook;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.PersistenceException;

public class LineitemDbPersister {
    public void persist(Lineitem object) throws ValidationException, PersistenceException {
        object.persist();
    }
}
