// Stand-in for Blackboard Learn's BbSecurityException.
package blackboard.platform.security.authentication;

public class BbSecurityException extends Exception {
    public BbSecurityException(String message) {
        super(message);
    }
}
