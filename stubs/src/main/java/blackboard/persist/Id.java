// Stand-in for Blackboard Learn's Id: a stored object's key, printed as _<n>_1.
package blackboard.persist;

public class Id {
    public static final Id UNSET_ID = new Id(0);

    private final long key;

    public Id(long key) {
        this.key = key;
    }

    /**
     * The type only feeds the error message, since this Id keeps no DataType, unlike Blackboard's.
     */
    public static Id generateId(DataType type, String text) throws PersistenceException {
        if (text == null || !text.matches("_\\d+_1")) {
            throw new PersistenceException("Not a " + type + " id: " + text);
        }
        return new Id(Long.parseLong(text.substring(1, text.length() - 2)));
    }

    public boolean isSet() {
        return key > 0;
    }

    public String toExternalString() {
        return "_" + key + "_1";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Id && ((Id) other).key == key;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(key);
    }

    @Override
    public String toString() {
        return toExternalString();
    }
}
