// Stand-in for Blackboard Learn's PlugInManagerFactory.
package blackboard.platform.plugin;

public class PlugInManagerFactory {
    private static final PlugInManager INSTANCE = new PlugInManager();

    public static PlugInManager getInstance() {
        return INSTANCE;
    }
}
