// Stand-in for Blackboard Learn's ContentDbLoader: queries the in-memory store.
package blackboard.persist.content;

import blackboard.data.BbObject;
import blackboard.data.content.Content;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

public class ContentDbLoader {
    public Content loadById(Id id) throws KeyNotFoundException, PersistenceException {
        return BbObject.load(Content.class, id);
    }
}
