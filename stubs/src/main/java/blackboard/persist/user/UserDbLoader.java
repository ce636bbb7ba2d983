// Stand-in for Blackboard Learn's UserDbLoader: queries the in-memory store.
package blackboard.persist.user;

import blackboard.data.BbObject;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class UserDbLoader {
    public User loadById(Id id) throws KeyNotFoundException, PersistenceException {
        return BbObject.load(User.class, id);
    }
}
