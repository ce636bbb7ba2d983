// Stand-in for what Blackboard Learn's copy, export and import controls share: the logger, and the
// content id mapping the host made.
package blackboard.platform.cx.component;

import blackboard.persist.Id;
import blackboard.platform.config.ConfigurationServiceFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public abstract class CxControl {
    private final CxLogger logger = new CxLogger();
    private final Map<Id, Id> idMapping;

    protected CxControl(Map<Id, Id> idMapping) {
        this.idMapping = idMapping;
    }

    public CxLogger getLogger() {
        return logger;
    }

    // null when the host mapped nothing to this id
    public Id lookupIdMapping(Id id) {
        return idMapping.get(id);
    }

    protected static File plugInsFolder() {
        return new File(ConfigurationServiceFactory.getInstance().getBbProperty("bbconfig.basedir", "."), "plugins");
    }

    // The host's part: it carries a course's files, among them each plug-in's settings of that
    // course (<plug-in>/config/courses/<name>.properties), from one course to another.
    protected static void copyCourseSettings(File fromPlugIns, String fromName, File toPlugIns, String toName) {
        File[] plugIns = fromPlugIns.listFiles();
        for (File plugIn : plugIns == null ? new File[0] : plugIns) {
            File from = new File(plugIn, "config/courses/" + fromName + ".properties");
            File to = new File(toPlugIns, plugIn.getName() + "/config/courses/" + toName + ".properties");
            if (from.isFile()) {
                try {
                    to.getParentFile().mkdirs();
                    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
    }
}
