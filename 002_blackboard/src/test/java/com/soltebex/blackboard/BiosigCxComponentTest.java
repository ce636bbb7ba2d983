/*
 * Runs BiosigCxComponent's course copy, export and import against course-level B2Context settings.
 * A fresh source course holds two settings keyed by content ids plus a plain "mode" setting. Copy
 * and import rekey the content settings through the control's id map, drop content ids that the
 * map lacks and keep other keys. Each run logs a count of the content items carried over.
 */
package com.soltebex.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import blackboard.data.course.Course;
import blackboard.persist.Id;
import blackboard.platform.cx.component.CopyControl;
import blackboard.platform.cx.component.ExportControl;
import blackboard.platform.cx.component.GenericPackageEntry;
import blackboard.platform.cx.component.ImportControl;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

// course copy, course export, course import
public class BiosigCxComponentTest {
    private final BiosigCxComponent component = new BiosigCxComponent();
    /**
     * Ids 9001 and 9002 name no stored content; they serve only as setting keys and map entries.
     */
    private final Id mappedContent = new Id(9001);
    private final Id unmappedContent = new Id(9002);
    private Course source;

    private static Course course() throws Exception {
        Course course = new Course();
        course.persist();
        return course;
    }

    /**
     * Reads a course's settings with the same flag pair that the seed writes with, so the
     * comparisons read the same settings scope.
     */
    private static Map<String, String> settings(Id courseId) {
        B2Context context = new B2Context();
        context.setCourseId(courseId);
        return context.getSettings(false, true);
    }

    @Before
    public void seedSourceSettings() throws Exception {
        source = course();
        B2Context context = new B2Context();
        context.setCourseId(source.getId());
        context.setSetting(false, true, mappedContent.toExternalString(), "mapped test");
        context.setSetting(false, true, unmappedContent.toExternalString(), "unmapped test");
        context.setSetting(false, true, "mode", "strict");
        context.persistSettings(false, true);
    }

    @Test
    public void namesAndUsage() {
        assertEquals("bsi-biosig-id", component.getComponentHandle());
        assertEquals("bsi-biosig-id", component.getApplicationHandle());
        assertEquals("Biometric Signature ID", component.getName());
    }

    @Test
    public void copyMovesMappedContentSettingsAndDropsUnmappedOnes() throws Exception {
        Course destination = course();
        Id copied = new Id(9101);
        Map<Id, Id> mapping = new HashMap<>();
        // Only 9001 is mapped, so the 9002 setting must vanish from the destination while "mode"
        // passes through.
        mapping.put(mappedContent, copied);
        CopyControl control = new CopyControl(source.getId(), destination.getId(), mapping);

        component.doCopy(control);

        Map<String, String> expected = new HashMap<>();
        expected.put(copied.toExternalString(), "mapped test");
        expected.put("mode", "strict");
        assertEquals(expected, settings(destination.getId()));
        assertEquals("Starting the Biometric Signature ID course settings", control.getLogger().getMessages().get(0));
        // The second log line counts content items moved: 1 here, because the unmapped item is not
        // counted.
        assertEquals("Carried over the settings of 1 content items", control.getLogger().getMessages().get(1));
    }

    @Test
    public void exportThenImportRekeysTheSettings() throws Exception {
        File packageFolder = Files.createTempDirectory("package").toFile();
        Id exported = new Id(9201);
        Map<Id, Id> exportMapping = new HashMap<>();
        exportMapping.put(mappedContent, exported);
        ExportControl export = new ExportControl(source.getId(), exportMapping, packageFolder);

        component.doExport(export);

        // only the item written to the package is counted
        assertEquals("Carried over the settings of 1 content items", export.getLogger().getMessages().get(1));
        Properties entry = new Properties();
        // The package entry is a properties file named after the component handle; it maps each
        // original content id to its exported id and keeps the plain settings as they are.
        entry.load(new FileInputStream(new File(packageFolder, "bsi-biosig-id")));
        assertEquals(exported.toExternalString(), entry.getProperty(mappedContent.toExternalString()));
        assertEquals("strict", entry.getProperty("mode"));

        Course destination = course();
        Id imported = new Id(9301);
        Map<Id, Id> importMapping = new HashMap<>();
        // The import map takes the exported id 9201 to 9301, so the destination ends with "mapped
        // test" under 9301 and nothing under 9001.
        importMapping.put(exported, imported);
        ImportControl control = new ImportControl(packageFolder, destination.getId(), importMapping);
        // The entry's file name is getApplicationHandle, the same text as the component handle.
        component.doImport(new GenericPackageEntry(new File(packageFolder, component.getApplicationHandle())), control);

        Map<String, String> expected = new HashMap<>();
        expected.put(imported.toExternalString(), "mapped test");
        expected.put("mode", "strict");
        assertEquals(expected, settings(destination.getId()));
        assertTrue(control.getLogger().getMessages().contains("Carried over the settings of 1 content items"));
    }
}
