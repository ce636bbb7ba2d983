// Stand-in for the logger of Blackboard Learn's course copy, export and import: prints each
// message and keeps it.
package blackboard.platform.cx.component;

import java.util.ArrayList;
import java.util.List;

public class CxLogger {
    private final List<String> messages = new ArrayList<>();

    public void logInfo(String message) {
        messages.add(message);
        System.out.println("cx: " + message);
    }

    public void logError(String message) {
        logError(message, null);
    }

    public void logError(String message, Throwable error) {
        messages.add("error: " + message + (error == null ? "" : " " + error));
        System.out.println("cx error: " + message + (error == null ? "" : " " + error));
    }

    public List<String> getMessages() {
        return messages;
    }
}
