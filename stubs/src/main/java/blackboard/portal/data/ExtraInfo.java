// Stand-in for Blackboard Learn's ExtraInfo: named values.
package blackboard.portal.data;

import java.util.HashMap;
import java.util.Map;

public class ExtraInfo extends HashMap<String, String> {
    public ExtraInfo(Map<String, String> values) {
        super(values);
    }

    public String getValue(String key) {
        return get(key);
    }

    public void setValue(String key, String value) {
        put(key, value);
    }
}
