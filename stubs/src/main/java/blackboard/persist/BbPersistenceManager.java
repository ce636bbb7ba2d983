// Stand-in for Blackboard Learn's BbPersistenceManager: hands out the loaders and persisters by name.
package blackboard.persist;

import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.course.CourseMembershipDbLoader;
import blackboard.persist.gradebook.LineitemDbLoader;
import blackboard.persist.gradebook.LineitemDbPersister;
import blackboard.persist.gradebook.ScoreDbLoader;
import blackboard.persist.gradebook.ScoreDbPersister;
import blackboard.persist.gradebook.ext.OutcomeDefinitionCategoryDbLoader;
import blackboard.persist.gradebook.ext.OutcomeDefinitionScaleDbLoader;
import blackboard.persist.gradebook.impl.OutcomeDefinitionDbPersister;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.persist.user.UserDbLoader;

import java.util.HashMap;
import java.util.Map;

public class BbPersistenceManager {
    private final Map<String, Object> parts = new HashMap<>();

    public BbPersistenceManager() {
        for (Object part : new Object[] {CourseDbLoader.Default.getInstance(), CourseMembershipDbLoader.Default.getInstance(),
                new UserDbLoader(), new ContentDbLoader(), new LineitemDbLoader(), new ScoreDbLoader(),
                new OutcomeDefinitionCategoryDbLoader(), new OutcomeDefinitionScaleDbLoader(), new PortalRoleDbLoader(),
                new LineitemDbPersister(), new ScoreDbPersister(), new OutcomeDefinitionDbPersister()}) {
            // Parts are keyed by their simple class names, and only these twelve are registered,
            // so any other name throws PersistenceException, where Blackboard's manager serves
            // many more loaders and persisters.
            parts.put(part.getClass().getSimpleName(), part);
        }
    }

    public Object getLoader(String name) throws PersistenceException {
        return get(name);
    }

    public Object getPersister(String name) throws PersistenceException {
        return get(name);
    }

    private Object get(String name) throws PersistenceException {
        Object part = parts.get(name);
        if (part == null) {
            throw new PersistenceException("No loader or persister named " + name);
        }
        return part;
    }

    public Id generateId(DataType type, String text) throws PersistenceException {
        return Id.generateId(type, text);
    }
}
