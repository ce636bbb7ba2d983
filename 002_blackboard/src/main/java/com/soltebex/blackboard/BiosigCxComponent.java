/*
 * Keeps the building block's course settings tied to the right content items when a course is
 * copied, exported or imported. Settings whose names start with an underscore are keyed by a
 * content id, and each operation maps those ids through the platform's id mapping and rewrites the
 * keys. Export stores the mapped ids, plus whatever processCourseExport returns, as a Properties
 * file in a package entry. Import reads that file back, matches setting names against its keys,
 * and hands the same properties to processCourseImport. getB2Context lazily builds one shared
 * B2Context for names and messages, while each operation builds its own context for the course it
 * works on.
 */
package com.soltebex.blackboard;

import blackboard.data.content.Content;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.platform.cx.component.AbstractCxComponent;
import blackboard.platform.cx.component.CopyControl;
import blackboard.platform.cx.component.CxComponent;
import blackboard.platform.cx.component.ExportControl;
import blackboard.platform.cx.component.GenericPackageEntry;
import blackboard.platform.cx.component.ImportControl;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Handles Import, Export, and Copy Course operations for the Biometric Signature ID Building Block
 */
public class BiosigCxComponent extends AbstractCxComponent {
    /**
     * Stays null until getB2Context first runs, so read it through that method.
     */
    protected B2Context b2Context = null;

    @Override
    public String getComponentHandle() {
        //strip off the resource/x- prefix
        return Constants.RESOURCE_HANDLE.substring(11);
    }

    @Override
    public String getApplicationHandle() {
        // Joins the vendor id and handle with a hyphen; export uses this string as the package
        // entry name and in the file header.
        return getB2Context().getVendorId() + "-" + getB2Context().getHandle();
    }

    @Override
    public String getName() {
        return getB2Context().getResourceString("plugin.name");
    }

    @Override
    public CxComponent.Usage getUsage() {

        return CxComponent.Usage.ALWAYS;
    }

    @Override
    public void doCopy(CopyControl copyControl) {
        copyControl.getLogger().logInfo(String.format(getB2Context().getResourceString("cx.start", "%s"), getName()));
        // A separate context scoped to the destination course reads and writes that course's
        // settings, while the shared context only supplies text.
        B2Context courseContext = new B2Context();
        courseContext.setCourseId(copyControl.getDestinationCourseId());
        courseContext.setIgnoreContentContext(true);
        Map<String, String> settings = courseContext.getSettings(false, true);
        int numItems = 0;
        if (!settings.isEmpty()) {
            boolean persist = false;
            Iterator<String> iter = settings.keySet().iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                if (name.startsWith("_")) {
                    //this is a content id so we need to verify it against what a destination lookup will return
                    Id destId;
                    try {
                        // A failed lookup is treated like a missing mapping, so that setting is
                        // dropped instead of aborting the copy.
                        Id sourceId = Id.generateId(Content.DATA_TYPE, name);
                        destId = copyControl.lookupIdMapping(sourceId);
                    } catch (PersistenceException e) {
                        destId = Id.UNSET_ID;
                    }
                    // Only items that received a copy keep their setting: the value is stored
                    // under the destination id's external string, e.g. a setting under source id A
                    // ends up under mapped id B with the same value.
                    if (destId != null && destId.isSet()) {
                        numItems++;
                        String dest = destId.toExternalString();
                        String value = settings.get(name);
                        courseContext.setSetting(false, true, dest, value);
                    }
                    //remove the old entry
                    courseContext.setSetting(false, true, name, null);
                    // The old key is removed whether or not it was remapped, so a single
                    // underscore entry is enough to require a persist.
                    persist = true;
                }
            }
            if (persist) {
                // Settings are written back only when some content-keyed entry was seen, which
                // avoids a needless write.
                courseContext.persistSettings(false, true);
            }
        }

        // The count covers remapped entries only, not the removed ones.
        copyControl.getLogger().logInfo(String.format(getB2Context().getResourceString("cx.summary", "%d"), numItems));

    }

    @Override
    public void doExport(ExportControl exportControl) {
        exportControl.getLogger().logInfo(String.format(getB2Context().getResourceString("cx.start", "%s"), getName()));
        int numItems = 0;
        B2Context courseContext = new B2Context();
        courseContext.setCourseId(exportControl.getSourceCourseId());
        courseContext.setIgnoreContentContext(true);
        Map<String, String> settings = courseContext.getSettings(false, true);
        if (!settings.isEmpty()) {
            Properties props = new Properties();
            Iterator<String> iter = settings.keySet().iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                // Each property key is the source content id and its value is the mapped id, which
                // doImport later resolves in the destination course.
                if (name.startsWith("_")) {
                    //look up the mapped id of the content item
                    Id destId;
                    try {
                        Id sourceId = Id.generateId(Content.DATA_TYPE, name);
                        destId = exportControl.lookupIdMapping(sourceId);
                    } catch (PersistenceException e) {
                        exportControl.getLogger().logError(e.getMessage());
                        // Unlike doCopy, an export lookup failure is logged before the item is
                        // skipped.
                        destId = Id.UNSET_ID;
                    }
                    if (destId != null && destId.isSet()) {
                        numItems++;
                        props.setProperty(name, destId.toExternalString());
                    }
                }
            }
            // Added after the content mappings, so any key that processCourseExport also returns
            // replaces the mapped value.
            props.putAll(B2Context.processCourseExport(exportControl));

            //save the entry to a file
            GenericPackageEntry entry = exportControl.createNewEntry(getApplicationHandle());
            // This block runs only when the course has settings, so with no settings no entry is
            // created and nothing from processCourseExport is written either.
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(entry.getResourceData());
                props.store(fs, "Exported using " + getApplicationHandle() + " (version " + getB2Context().getB2Version() + ")");
                fs.close();
            } catch (FileNotFoundException e) {
                exportControl.getLogger().logError(null, e);
            } catch (IOException e) {
                exportControl.getLogger().logError(null, e);
            } finally {
                try {
                    if (fs != null) {
                        fs.close();
                    }
                } catch (IOException e) {
                    exportControl.getLogger().logError(null, e);
                }
            }
        }

        String msg = String.format(getB2Context().getResourceString("cx.summary", "%d"), numItems);
        exportControl.getLogger().logInfo(msg);
    }

    @Override
    public void afterImportContent(Content content, ImportControl importControl) {
        //not used
    }

    @Override
    public void doImport(GenericPackageEntry packageEntry, ImportControl importControl) {
        importControl.getLogger().logInfo(String.format(getB2Context().getResourceString("cx.start", "%s"), getName()));
        Properties props = new Properties();
        FileInputStream fs = null;
        try {
            // If the file cannot be read, props stays empty, and every underscore setting below is
            // removed with no replacement.
            fs = new FileInputStream(packageEntry.getResourceData());
            props.load(fs);
            fs.close();
        } catch (FileNotFoundException e) {
            importControl.getLogger().logError(null, e);
        } catch (IOException e) {
            importControl.getLogger().logError(null, e);
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                importControl.getLogger().logError(null, e);
            }
        }
        B2Context courseContext = new B2Context();
        courseContext.setCourseId(importControl.getDestinationCourseId());
        courseContext.setIgnoreContentContext(true);
        Map<String, String> settings = courseContext.getSettings(false, true);
        int numItems = 0;
        if (!settings.isEmpty()) {
            Iterator<String> iter = settings.keySet().iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                if (name.startsWith("_")) {
                    // The setting name is looked up as a source id from the export; a missing key
                    // means the item was not exported.
                    String res = props.getProperty(name);
                    if (res != null) {
                        // The exported id string is turned back into an Id and mapped to the copy
                        // of the item in this course.
                        Id destId = importControl.lookupIdMapping(importControl.generateId(Content.DATA_TYPE, res));
                        if (destId != null && destId.isSet()) {
                            numItems++;
                            courseContext.setSetting(false, true, destId.toExternalString(), settings.get(name));
                        }
                    }
                    //remove the old entry
                    courseContext.setSetting(false, true, name, null);
                }
            }
            // Unlike doCopy, this persists whenever the course has settings, even if no key
            // changed.
            courseContext.persistSettings(false, true);
        }
        // Runs whether or not the course had settings, using whatever was loaded from the file.
        B2Context.processCourseImport(importControl, props);

        String msg = String.format(getB2Context().getResourceString("cx.summary", "%d"), numItems);
        importControl.getLogger().logInfo(msg);
    }

    /**
     * Get the B2Context data for this building block
     *
     * @return Instance of {@link com.spvsoftwareproducts.blackboard.utils.B2Context}
     */
    protected B2Context getB2Context() {
        // Created on first use and then reused for every later call on this instance.
        if (b2Context == null) {
            b2Context = new B2Context();
        }
        return b2Context;
    }
}
