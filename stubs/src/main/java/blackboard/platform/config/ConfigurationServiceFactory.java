// Stand-in for Blackboard Learn's ConfigurationServiceFactory.
package blackboard.platform.config;

public class ConfigurationServiceFactory {
    private static final ConfigurationService INSTANCE = new ConfigurationService();

    public static ConfigurationService getInstance() {
        return INSTANCE;
    }
}
