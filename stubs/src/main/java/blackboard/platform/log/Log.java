// Stand-in for Blackboard Learn's Log: appends the messages up to its verbosity as lines to its file.
package blackboard.platform.log;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;

public class Log {
    private final File file;
    private final LogService.Verbosity level;

    Log(File file, LogService.Verbosity level) {
        this.file = file;
        this.level = level;
    }

    public synchronized void log(String message, LogService.Verbosity verbosity) {
        if (verbosity.compareTo(level) > 0) {
            return;
        }
        try {
            Files.write(file.toPath(), Collections.singletonList(message), StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
