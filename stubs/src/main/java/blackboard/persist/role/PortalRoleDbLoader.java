// Stand-in for Blackboard Learn's PortalRoleDbLoader: queries the in-memory store.
package blackboard.persist.role;

import blackboard.data.BbObject;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.List;

public class PortalRoleDbLoader {
    public List<PortalRole> loadAll() throws PersistenceException {
        return BbObject.list(PortalRole.class, r -> true);
    }

    public List<PortalRole> loadAllByUserId(Id userId) throws KeyNotFoundException, PersistenceException {
        List<Id> roleIds = BbObject.load(User.class, userId).getPortalRoleIds();
        return BbObject.list(PortalRole.class, r -> roleIds.contains(r.getId()));
    }
}
