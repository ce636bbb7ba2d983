// Stand-in for Blackboard Learn's PortalUtil: loads a copy of the extra info saved under a name
// (empty when new) and saves it back.
package blackboard.portal.servlet;

import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.portal.data.ExtraInfo;
import blackboard.portal.data.PortalExtraInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PortalUtil {
    private static final Map<String, Map<String, String>> SAVED = new ConcurrentHashMap<>();

    public static PortalExtraInfo loadPortalExtraInfo(Id moduleId, Id userId, String name) throws PersistenceException {
        String key = moduleId + "/" + userId + "/" + name;
        return new PortalExtraInfo(key, new ExtraInfo(SAVED.getOrDefault(key, new HashMap<>())));
    }

    public static void savePortalExtraInfo(PortalExtraInfo info) throws PersistenceException {
        SAVED.put(info.getKey(), new HashMap<>(info.getExtraInfo()));
    }
}
