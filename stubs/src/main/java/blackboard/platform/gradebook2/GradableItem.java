// Stand-in for Blackboard Learn's GradableItem: a gradebook column as the gradebook lists it.
package blackboard.platform.gradebook2;

import blackboard.persist.Id;

public class GradableItem {
    private final Id id;

    public GradableItem(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
    }
}
