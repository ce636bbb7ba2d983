// Stand-in for Blackboard Learn's stored objects. Everything lives in memory, in one store keyed by
// Id; ids come from one counter for all kinds.
package blackboard.data;

import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public abstract class BbObject {
    private static final AtomicLong COUNTER = new AtomicLong();

    // one map per kind, so that a Lineitem can share its OutcomeDefinition's id
    private static final Map<Class<?>, Map<Id, BbObject>> STORE = new ConcurrentHashMap<>();

    protected Id id = Id.UNSET_ID;

    public Id getId() {
        return id;
    }

    public void validate() throws ValidationException {
    }

    public void persist() throws ValidationException, PersistenceException {
        validate();
        if (!id.isSet()) {
            id = new Id(COUNTER.incrementAndGet());
        }
        STORE.computeIfAbsent(getClass(), k -> new ConcurrentHashMap<>()).put(id, this);
    }

    public static <T extends BbObject> List<T> list(Class<T> type, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        for (BbObject o : STORE.getOrDefault(type, new ConcurrentHashMap<>()).values()) {
            if (filter.test(type.cast(o))) {
                found.add(type.cast(o));
            }
        }
        return found;
    }

    public static <T extends BbObject> T find(Class<T> type, Predicate<T> filter) throws KeyNotFoundException {
        List<T> found = list(type, filter);
        if (found.isEmpty()) {
            throw new KeyNotFoundException("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    public static <T extends BbObject> T load(Class<T> type, Id id) throws KeyNotFoundException {
        return find(type, o -> o.getId().equals(id));
    }
}
