// Stand-in for Blackboard Learn's KeyNotFoundException.
package blackboard.persist;

public class KeyNotFoundException extends PersistenceException {
    public KeyNotFoundException(String message) {
        super(message);
    }
}
