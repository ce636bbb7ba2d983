// Stand-in for Blackboard Learn's DataType: names the kind of object an id belongs to.
package blackboard.persist;

public class DataType {
    private final Class<?> type;

    public DataType(Class<?> type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return type.getSimpleName();
    }
}
