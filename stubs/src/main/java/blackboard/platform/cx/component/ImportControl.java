// Stand-in for Blackboard Learn's ImportControl: a course import from a package folder; the host
// has put the package's course files, settings among them, into the destination course.
package blackboard.platform.cx.component;

import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;

import java.io.File;
import java.util.Map;

public class ImportControl extends CxControl {
    private final Id destinationCourseId;

    public ImportControl(File packageFolder, Id destinationCourseId, Map<Id, Id> idMapping) {
        super(idMapping);
        this.destinationCourseId = destinationCourseId;
        copyCourseSettings(new File(packageFolder, "plugins"), "course", plugInsFolder(), destinationCourseId.toExternalString());
    }

    public Id getDestinationCourseId() {
        return destinationCourseId;
    }

    // Id.UNSET_ID when the text is no id
    public Id generateId(DataType type, String text) {
        try {
            return Id.generateId(type, text);
        } catch (PersistenceException e) {
            return Id.UNSET_ID;
        }
    }
}
