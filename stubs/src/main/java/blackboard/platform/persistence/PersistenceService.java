// Stand-in for Blackboard Learn's PersistenceService.
package blackboard.platform.persistence;

import blackboard.persist.BbPersistenceManager;

public class PersistenceService {
    private final BbPersistenceManager manager = new BbPersistenceManager();

    public BbPersistenceManager getDbPersistenceManager() {
        return manager;
    }
}
