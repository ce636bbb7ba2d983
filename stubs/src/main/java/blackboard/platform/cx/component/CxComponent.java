// Stand-in for Blackboard Learn's CxComponent: a building block's part in course copy, export and import.
package blackboard.platform.cx.component;

import blackboard.data.content.Content;

public interface CxComponent {
    enum Usage { ALWAYS }

    String getComponentHandle();

    String getApplicationHandle();

    String getName();

    Usage getUsage();

    void doCopy(CopyControl copyControl);

    void doExport(ExportControl exportControl);

    void doImport(GenericPackageEntry packageEntry, ImportControl importControl);

    void afterImportContent(Content content, ImportControl importControl);
}
