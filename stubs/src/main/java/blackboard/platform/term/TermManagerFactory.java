// Stand-in for Blackboard Learn's TermManagerFactory.
package blackboard.platform.term;

public class TermManagerFactory {
    private static final TermManager INSTANCE = new TermManager();

    public static TermManager getInstance() {
        return INSTANCE;
    }
}
