// Stand-in for Blackboard Learn's PlugInUtil: a plug-in's folders under bbconfig.basedir and its URI.
package blackboard.platform.plugin;

import blackboard.platform.config.ConfigurationServiceFactory;

import java.io.File;

public class PlugInUtil {
    public static File getConfigDirectory(String vendorId, String handle) throws PlugInException {
        File directory = directory(vendorId, handle, "config");
        if (!directory.isDirectory()) {
            throw new PlugInException("Cannot create " + directory);
        }
        return directory;
    }

    public static File getLogDirectory(String vendorId, String handle) {
        return directory(vendorId, handle, "logs");
    }

    public static String getUri(String vendorId, String handle, String path) {
        String name = ConfigurationServiceFactory.getInstance().getBbProperty("bbconfig.standin.uri.name", "");
        return "/webapps/" + vendorId + "-" + handle + "-" + name + "/" + path;
    }

    private static File directory(String vendorId, String handle, String name) {
        String basedir = ConfigurationServiceFactory.getInstance().getBbProperty("bbconfig.basedir", ".");
        File directory = new File(basedir, "plugins" + File.separator + vendorId + "-" + handle + File.separator + name);
        directory.mkdirs();
        return directory;
    }
}
