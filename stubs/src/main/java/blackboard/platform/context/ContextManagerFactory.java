// Stand-in for Blackboard Learn's ContextManagerFactory.
package blackboard.platform.context;

public class ContextManagerFactory {
    private static final ContextManager INSTANCE = new ContextManager();

    public static ContextManager getInstance() {
        return INSTANCE;
    }
}
