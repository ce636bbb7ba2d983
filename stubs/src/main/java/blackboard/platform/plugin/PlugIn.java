// Stand-in for Blackboard Learn's PlugIn: a building block as its bb-manifest.xml describes it.
package blackboard.platform.plugin;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PlugIn {
    private final Element plugin;

    public PlugIn(URL manifest) throws Exception {
        try (InputStream in = manifest.openStream()) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            plugin = (Element) document.getElementsByTagName("plugin").item(0);
        }
    }

    private String value(Element parent, String name) {
        return ((Element) parent.getElementsByTagName(name).item(0)).getAttribute("value");
    }

    public String getName() {
        return value(plugin, "name");
    }

    public String getHandle() {
        return value(plugin, "handle");
    }

    public String getVersion() {
        return value(plugin, "version");
    }

    public String getVendorId() {
        return value((Element) plugin.getElementsByTagName("vendor").item(0), "id");
    }
}
