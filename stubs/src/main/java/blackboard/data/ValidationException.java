// Stand-in for Blackboard Learn's ValidationException: an object that may not be stored.
package blackboard.data;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
