// Stand-in for Blackboard Learn's OutcomeDefinitionDbPersister: stores into the in-memory store.
package blackboard.persist.gradebook.impl;

import blackboard.data.ValidationException;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.persist.PersistenceException;

public class OutcomeDefinitionDbPersister {
    public void persist(OutcomeDefinition object) throws ValidationException, PersistenceException {
        object.persist();
    }
}
