// Stand-in for Blackboard Learn's GradebookManager: finds the column linked to a content item.
package blackboard.platform.gradebook2;

import blackboard.data.BbObject;
import blackboard.data.gradebook.Lineitem;
import blackboard.persist.Id;
import blackboard.platform.security.authentication.BbSecurityException;

import java.util.List;

public class GradebookManager {
    public GradableItem getGradebookItemByContentId(Id contentId) throws BbSecurityException {
        List<Lineitem> columns = BbObject.list(Lineitem.class, l -> contentId.equals(l.getOutcomeDefinition().getContentId()));
        return columns.isEmpty() ? null : new GradableItem(columns.get(0).getId());
    }
}
