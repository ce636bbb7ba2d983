// Stand-in for Blackboard Learn's ExportControl: a course export into a package folder; the host
// has put the course's files, settings among them, into the package.
package blackboard.platform.cx.component;

import blackboard.persist.Id;

import java.io.File;
import java.util.Map;

public class ExportControl extends CxControl {
    private final Id sourceCourseId;
    private final File packageFolder;

    public ExportControl(Id sourceCourseId, Map<Id, Id> idMapping, File packageFolder) {
        super(idMapping);
        this.sourceCourseId = sourceCourseId;
        this.packageFolder = packageFolder;
        copyCourseSettings(plugInsFolder(), sourceCourseId.toExternalString(), new File(packageFolder, "plugins"), "course");
    }

    public Id getSourceCourseId() {
        return sourceCourseId;
    }

    public GenericPackageEntry createNewEntry(String name) {
        return new GenericPackageEntry(new File(packageFolder, name));
    }
}
