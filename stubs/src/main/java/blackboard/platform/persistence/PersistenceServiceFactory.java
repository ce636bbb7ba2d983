// Stand-in for Blackboard Learn's PersistenceServiceFactory.
package blackboard.platform.persistence;

public class PersistenceServiceFactory {
    private static final PersistenceService INSTANCE = new PersistenceService();

    public static PersistenceService getInstance() {
        return INSTANCE;
    }
}
