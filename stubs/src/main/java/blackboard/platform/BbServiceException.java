// Stand-in for Blackboard Learn's BbServiceException.
package blackboard.platform;

public class BbServiceException extends Exception {
    public BbServiceException(String message) {
        super(message);
    }
}
