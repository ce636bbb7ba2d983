// Stand-in for Blackboard Learn's host settings: bb-config.properties, overridden by the system
// properties whose names start with "bbconfig.".
package blackboard.platform.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class ConfigurationService {
    public Properties getBbProperties() {
        Properties properties = new Properties();
        try (InputStream in = ConfigurationService.class.getResourceAsStream("/bb-config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("bbconfig.")) {
                properties.setProperty(name, System.getProperty(name));
            }
        }
        return properties;
    }

    public String getBbProperty(String name, String defaultValue) {
        return getBbProperties().getProperty(name, defaultValue);
    }
}
