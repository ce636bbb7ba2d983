// Stand-in for Blackboard Learn's LogService: named logs, each appending to its own file.
package blackboard.platform.log;

import blackboard.platform.BbServiceException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogService {
    public enum Verbosity {
        ERROR, WARNING, INFORMATION, DEBUG;

        public String toExternalString() {
            return name();
        }
    }

    private final Map<String, Log> logs = new HashMap<>();

    // The last flag is not used by this stand-in.
    public void defineNewFileLog(String name, String path, Verbosity level, boolean flag) throws BbServiceException {
        File file = new File(path);
        if (!file.getAbsoluteFile().getParentFile().isDirectory()) {
            throw new BbServiceException("No folder for the log file " + path);
        }
        logs.put(name, new Log(file, level));
    }

    public Log getConfiguredLog(String name) {
        return logs.get(name);
    }
}
