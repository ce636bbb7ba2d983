// Stand-in for Blackboard Learn's GradebookManagerFactory.
package blackboard.platform.gradebook2;

public class GradebookManagerFactory {
    private static final GradebookManager INSTANCE = new GradebookManager();

    public static GradebookManager getInstanceWithoutSecurityCheck() {
        return INSTANCE;
    }
}
