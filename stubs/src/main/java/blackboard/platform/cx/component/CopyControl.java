// Stand-in for Blackboard Learn's CopyControl: a course copy; the host has copied the source
// course's files, settings among them, into the destination.
package blackboard.platform.cx.component;

import blackboard.persist.Id;

import java.util.Map;

public class CopyControl extends CxControl {
    private final Id destinationCourseId;

    public CopyControl(Id sourceCourseId, Id destinationCourseId, Map<Id, Id> idMapping) {
        super(idMapping);
        this.destinationCourseId = destinationCourseId;
        copyCourseSettings(plugInsFolder(), sourceCourseId.toExternalString(), plugInsFolder(), destinationCourseId.toExternalString());
    }

    public Id getDestinationCourseId() {
        return destinationCourseId;
    }
}
