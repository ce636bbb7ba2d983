// Stand-in for Blackboard Learn's ScoreDbLoader: queries the in-memory store.
package blackboard.persist.gradebook;

import blackboard.data.BbObject;
import blackboard.data.gradebook.Score;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class ScoreDbLoader {
    public Score loadByCourseMembershipIdAndLineitemId(Id courseMembershipId, Id lineitemId) throws KeyNotFoundException, PersistenceException {
        return BbObject.find(Score.class, s -> s.getCourseMembershipId().equals(courseMembershipId) && s.getLineitemId().equals(lineitemId));
    }
}
