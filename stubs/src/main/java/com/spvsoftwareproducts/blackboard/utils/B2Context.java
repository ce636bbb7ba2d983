// Replacement for the B2Context library, written from its callers: the building block's identity from
// its bb-manifest.xml, its strings from its resource bundle, and its settings, kept as properties
// files in its config folder: its own, and one per course.
package com.spvsoftwareproducts.blackboard.utils;

import blackboard.persist.Id;
import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.platform.context.Context;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.cx.component.ExportControl;
import blackboard.platform.cx.component.ImportControl;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInException;
import blackboard.platform.plugin.PlugInManagerFactory;
import blackboard.platform.plugin.PlugInUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Settings are read lazily from properties files under the plug-in's config directory: one file
 * for the whole plug-in, and one per course named after the course id's external string. Each is
 * cached until setCourseId drops the course cache. setSetting changes only the cache (a null value
 * removes the name) until persistSettings writes it back. Course export and import both skip names
 * starting with an underscore. The identity is always that of the first plug-in the manager lists.
 */
public class B2Context {
    private final PlugIn plugIn = PlugInManagerFactory.getInstance().getPlugIns().get(0);
    private Id courseId;
    private boolean ignoreContentContext;
    private Properties plugInSettings;
    private Properties courseSettings;

    public String getVendorId() {
        return plugIn.getVendorId();
    }

    public String getHandle() {
        return plugIn.getHandle();
    }

    public String getB2Version() {
        return plugIn.getVersion();
    }

    public String getResourceString(String key, String... params) {
        String text = ResourceBundle.getBundle("bb-manifest").getString(key);
        for (int i = 0; i < params.length; i++) {
            text = text.replace("{" + i + "}", params[i]);
        }
        return text;
    }

    public Context getContext() {
        return ContextManagerFactory.getInstance().getContext();
    }

    public void setCourseId(Id courseId) {
        this.courseId = courseId;
        courseSettings = null;
    }

    // Settings are kept per course only: this stand-in has no settings per content item.
    public void setIgnoreContentContext(boolean ignoreContentContext) {
        this.ignoreContentContext = ignoreContentContext;
    }

    public String getSetting(String name) {
        return getSetting(name, null);
    }

    public String getSetting(String name, String defaultValue) {
        return settings(false).getProperty(name, defaultValue);
    }

    // The first flag (settings per user) is not kept by this stand-in; the second picks the
    // course's settings over the plug-in's own.
    public Map<String, String> getSettings(boolean user, boolean course) {
        Properties settings = settings(course);
        Map<String, String> copy = new HashMap<>();
        for (String name : settings.stringPropertyNames()) {
            copy.put(name, settings.getProperty(name));
        }
        return copy;
    }

    public void setSetting(boolean user, boolean course, String name, String value) {
        if (value == null) {
            settings(course).remove(name);
        } else {
            settings(course).setProperty(name, value);
        }
    }

    public void persistSettings(boolean user, boolean course) {
        try (OutputStream out = new FileOutputStream(file(course))) {
            settings(course).store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Map<String, String> processCourseExport(ExportControl exportControl) {
        B2Context source = new B2Context();
        source.setCourseId(exportControl.getSourceCourseId());
        Map<String, String> settings = source.getSettings(false, true);
        settings.keySet().removeIf(name -> name.startsWith("_"));
        return settings;
    }

    public static void processCourseImport(ImportControl importControl, Properties properties) {
        B2Context destination = new B2Context();
        destination.setCourseId(importControl.getDestinationCourseId());
        for (String name : properties.stringPropertyNames()) {
            if (!name.startsWith("_")) {
                destination.setSetting(false, true, name, properties.getProperty(name));
            }
        }
        destination.persistSettings(false, true);
    }

    // whether the host's version number is at least major.minor.patch
    public static boolean getIsVersion(int major, int minor, int patch) {
        String[] parts = ConfigurationServiceFactory.getInstance().getBbProperty("bbconfig.version.number", "").split("\\.");
        int[] wanted = {major, minor, patch};
        for (int i = 0; i < wanted.length; i++) {
            int part = i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
            if (part != wanted[i]) {
                return part > wanted[i];
            }
        }
        return true;
    }

    private Properties settings(boolean course) {
        if (course ? courseSettings == null : plugInSettings == null) {
            Properties properties = new Properties();
            File file = file(course);
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            if (course) {
                courseSettings = properties;
            } else {
                plugInSettings = properties;
            }
        }
        return course ? courseSettings : plugInSettings;
    }

    private File file(boolean course) {
        try {
            File folder = PlugInUtil.getConfigDirectory(getVendorId(), getHandle());
            if (!course) {
                return new File(folder, "settings.properties");
            }
            File courses = new File(folder, "courses");
            courses.mkdirs();
            return new File(courses, courseId.toExternalString() + ".properties");
        } catch (PlugInException e) {
            throw new IllegalStateException(e);
        }
    }
}
