// Stand-in for Blackboard Learn's ScoreDbPersister: stores into the in-memory store.
package blackboard.persist.gradebook;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.Score;
import blackboard.persist.PersistenceException;

public class ScoreDbPersister {
    public void persist(Score object) throws ValidationException, PersistenceException {
        object.persist();
    }
}
