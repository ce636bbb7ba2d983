// Stand-in for Blackboard Learn's PlugInManager: the installed building blocks are those whose
// bb-manifest.xml is on the class path.
package blackboard.platform.plugin;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class PlugInManager {
    public List<PlugIn> getPlugIns() {
        List<PlugIn> plugIns = new ArrayList<>();
        try {
            Enumeration<URL> manifests = Thread.currentThread().getContextClassLoader().getResources("bb-manifest.xml");
            while (manifests.hasMoreElements()) {
                plugIns.add(new PlugIn(manifests.nextElement()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the building block manifests", e);
        }
        return plugIns;
    }
}
