// Stand-in for Blackboard Learn's PlugInException.
package blackboard.platform.plugin;

public class PlugInException extends Exception {
    public PlugInException(String message) {
        super(message);
    }
}
