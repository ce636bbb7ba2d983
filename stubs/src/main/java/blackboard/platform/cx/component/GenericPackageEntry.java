// Stand-in for Blackboard Learn's GenericPackageEntry: one file of a course package.
package blackboard.platform.cx.component;

import java.io.File;

public class GenericPackageEntry {
    private final File resourceData;

    public GenericPackageEntry(File resourceData) {
        this.resourceData = resourceData;
    }

    public File getResourceData() {
        return resourceData;
    }
}
