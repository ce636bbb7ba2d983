/*
 * Static helpers shared by the plug-in: logging, platform and plug-in version lookup, URL
 * encoding, HTTP fetches, gradebook and content lookups, and institution-role checks. setLogger
 * must run before log writes anything, because log drops messages while no logger is configured.
 * Platform version numbers are read and parsed once, when the class loads. The role checks compare
 * the comma-separated iroles setting with the user's roles, which getInstitutionRoles loads and
 * sorts. readUrlAsString honours the platform's outbound proxy setting and reports every failure
 * as an empty string.
 */
package com.soltebex.blackboard;

import blackboard.data.ValidationException;
import blackboard.data.content.Content;
import blackboard.data.gradebook.Lineitem;
import blackboard.data.gradebook.impl.OutcomeDefinition;
import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.content.ContentDbLoader;
import blackboard.persist.role.PortalRoleDbLoader;
import blackboard.platform.BbServiceException;
import blackboard.platform.config.ConfigurationServiceFactory;
import blackboard.platform.gradebook2.GradableItem;
import blackboard.platform.gradebook2.GradebookManager;
import blackboard.platform.gradebook2.GradebookManagerFactory;
import blackboard.platform.log.Log;
import blackboard.platform.log.LogService;
import blackboard.platform.log.LogServiceFactory;
import blackboard.platform.persistence.PersistenceServiceFactory;
import blackboard.platform.plugin.PlugIn;
import blackboard.platform.plugin.PlugInManager;
import blackboard.platform.plugin.PlugInManagerFactory;
import blackboard.platform.plugin.PlugInUtil;
import blackboard.platform.security.authentication.BbSecurityException;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Utils {

    /**
     * Configured file log; it stays null until setLogger succeeds and is then kept for as long as
     * the class is loaded.
     */
    private static Log logger = null;

    /**
     * Vendor id and handle joined by a dash; it names the log file and prefixes every logged line.
     */
    private static String logPrefix = null;

    /**
     * Case-insensitive role-name comparator, created on first use and then shared by all callers.
     */
    private static Comparator<PortalRole> cmSortByName = null;

    /**
     * Platform version property, read once at class load; it is empty when the property is absent.
     */
    private static String bbVersionString = ConfigurationServiceFactory.getInstance().getBbProperty("bbconfig.version.number", "");

    /**
     * Cached version of this plug-in, filled on the first lookup that finds a match.
     */
    private static String plugInVersion = null;

    private static int majorVersionNumber;

    private static int minorVersionNumber;

    static {
        // For a version of the form A.B.C, major becomes A and minor becomes B; a version with
        // only one component leaves minor at -1.
        String[] values = bbVersionString.split("\\.");
        if (values.length > 0) {
            majorVersionNumber = Integer.parseInt(values[0]);
            if (values.length > 1) {
                minorVersionNumber = Integer.parseInt(values[1]);
            } else {
                minorVersionNumber = -1;
            }
        } else {
            majorVersionNumber = -1;
            minorVersionNumber = -1;
        }
    }

    public static int getMajorVersionNumber() {
        return majorVersionNumber;
    }

    public static int getMinorVersionNumber() {
        return minorVersionNumber;
    }

    /**
     * Scans the installed plug-ins for one whose name matches the fixed string and caches its
     * version. When none matches, null is returned and the scan repeats on the next call.
     */
    public static String getPluginVersion() {
        if (plugInVersion == null) {
            PlugInManager plugInManager = PlugInManagerFactory.getInstance();
            List<PlugIn> plugins = plugInManager.getPlugIns();
            for (Iterator it = plugins.iterator(); it.hasNext();) {
                PlugIn plugIn = (PlugIn) it.next();
                if (plugIn.getName().equals("Biometric Signature ID")) {
                    plugInVersion = plugIn.getVersion().toString();
                    break;
                }
            }
        }
        return plugInVersion;
    }

    public static String getBbVersion() {
        return bbVersionString;
    }

    /**
     * Form-encodes the value as UTF-8, so a b&c becomes a+b%26c; the fallback uses the platform
     * default charset instead.
     */
    public static String encodeString(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            value = URLEncoder.encode(value);
        }
        return value;
    }

    /**
     * Reverses encodeString, turning + back into a space and %xx sequences back into UTF-8
     * characters.
     */
    public static String decodeString(String value) {
        try {
            value = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            value = URLDecoder.decode(value);
        }
        return value;
    }

    /**
     * Performs one GET, using the timeout in milliseconds for both the connection and the read.
     * Returns the body as UTF-8 text only for status codes below 400; any other code, or a
     * protocol or I/O error, yields an empty string.
     */
    public static String readUrlAsString(String urlString, int timeout) {
        log(LogService.Verbosity.INFORMATION, "Utils.readUrlAsString(): " + urlString);
        String fileContent = "";
        log(LogService.Verbosity.INFORMATION, "Set timeout: " + timeout);
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setSocketTimeout(timeout)
                .build();
        String proxyUrl
                = ConfigurationServiceFactory.getInstance().getBbProperty(
                        "bbconfig.appserver.outboundproxy.url", null);
        if (proxyUrl != null && proxyUrl.length() > 0) {
            log(LogService.Verbosity.INFORMATION, "Using proxy URL: " + proxyUrl);
            try {
                if (proxyUrl.indexOf("://") < 0) {
                    proxyUrl = "http://" + proxyUrl;
                }
                URL url = new URL(proxyUrl);
                int port = url.getPort();
                if (port < 0) {
                    port = url.getDefaultPort();
                }
                HttpHost proxy = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
                // Copying the config keeps both timeouts while adding the proxy; a malformed proxy
                // URL leaves the request going out directly.
                requestConfig = RequestConfig.copy(requestConfig).setProxy(proxy).build();
            } catch (MalformedURLException ex) {
            }
        } else {
            log(LogService.Verbosity.INFORMATION, "No proxy URL");
        }

        // A new client is created per call and closed with the response in finally.
        CloseableHttpClient httpclient = HttpClients.createDefault();
        HttpGet httpGet = new HttpGet(urlString);
        httpGet.setConfig(requestConfig);
        CloseableHttpResponse response = null;
        try {
            log(LogService.Verbosity.INFORMATION, "Send GET request");
            response = httpclient.execute(httpGet);
            int resp = response.getStatusLine().getStatusCode();
            log(LogService.Verbosity.INFORMATION, "GET response code: " + resp);
            // An error status leaves fileContent empty, which callers treat the same as no reply.
            if (resp < 400) {
                HttpEntity entity = response.getEntity();
                fileContent = EntityUtils.toString(entity, "UTF-8");
                log(LogService.Verbosity.INFORMATION, "Response body: " + fileContent);
            }
        } catch (ClientProtocolException ex) {
        } catch (IOException ex) {
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
                httpclient.close();
            } catch (IOException ex) {
                log(LogService.Verbosity.DEBUG, ex.getMessage());
            }
        }
        return fileContent;
    }

    /**
     * Sets the line item's outcome definition title to the content item's title and persists it
     * only when the two differ. A missing definition, or a load or save failure, means nothing is
     * persisted.
     */
    public static void checkLineItemTitle(Id contentId, Lineitem lineitem) {
        BbPersistenceManager bbPm
                = PersistenceServiceFactory.getInstance().getDbPersistenceManager();
        try {
            ContentDbLoader courseDocumentLoader
                    = (ContentDbLoader) bbPm.getLoader("ContentDbLoader");
            Content content = courseDocumentLoader.loadById(contentId);
            String title = content.getTitle();
            OutcomeDefinition def = lineitem.getOutcomeDefinition();
            if (def != null && !title.equals(def.getTitle())) {
                def.setTitle(title);
                def.persist();
            }
        } catch (ValidationException ex) {
        } catch (PersistenceException ex) {
        }

    }

    /**
     * Looks up the gradebook item tied to the content item without a user security check; returns
     * null when there is no such item or the lookup is refused.
     */
    public static Id getLineItemIdByContentId(Id contentId) {
        Id id = null;
        try {
            GradebookManager gbManager = GradebookManagerFactory.getInstanceWithoutSecurityCheck();
            GradableItem gradableItem = gbManager.getGradebookItemByContentId(contentId);
            if (gradableItem != null) {
                id = gradableItem.getId();
            }
        } catch (BbSecurityException ex) {
        }
        return id;
    }

    /**
     * A null user loads every portal role, otherwise only that user's roles. The result is copied
     * into a new list and sorted by name, and a load failure gives an empty list.
     */
    public static List<PortalRole> getInstitutionRoles(User user) {
        List<PortalRole> roles;
        try {
            BbPersistenceManager pm = PersistenceServiceFactory.getInstance().getDbPersistenceManager();
            PortalRoleDbLoader prLoader = (PortalRoleDbLoader) pm.getLoader("PortalRoleDbLoader");
            List<PortalRole> allRoles;
            if (user == null) {
                allRoles = prLoader.loadAll();
            } else {
                allRoles = prLoader.loadAllByUserId(user.getId());
            }
            roles = new ArrayList(allRoles);
        } catch (PersistenceException pex) {
            roles = new ArrayList();
        }
        Collections.sort(roles, Utils.getSortByName());
        return roles;
    }

    /**
     * Orders roles by name, ignoring case.
     */
    public static Comparator<PortalRole> getSortByName() {
        if (cmSortByName == null) {
            cmSortByName = new Comparator<PortalRole>() {

                @Override
                public int compare(PortalRole r1, PortalRole r2) {
                    return r1.getRoleName().compareToIgnoreCase(r2.getRoleName());
                }
            };
        }
        return cmSortByName;
    }

    /**
     * Passes every user when the iroles setting is empty; otherwise passes only a user holding at
     * least one listed role id. Wrapping the list in commas makes each match a whole entry: for
     * iroles a,b the search text is ,a,b, so role id a matches but ab does not.
     */
    public static boolean challengeUser(B2Context b2Context) {
        PortalRole role;
        String iRoles = b2Context.getSetting("iroles", "");
        boolean ok = iRoles.length() <= 0;
        if (!ok) {
            iRoles = "," + iRoles + ",";
            List userIRoles = Utils.getInstitutionRoles(b2Context.getContext().getUser());
            // The loop condition stops at the first matching role.
            for (Iterator iter = userIRoles.iterator(); !ok && iter.hasNext();) {
                role = (PortalRole) iter.next();
                ok = iRoles.indexOf("," + role.getRoleID() + ",") >= 0;
            }
        }
        return ok;
    }

    /**
     * Returns false when iroles is empty or when the user holds any listed role. Returns true only
     * when the setting is non-empty and none of the user's roles is listed.
     */
    public static boolean isInstitution(B2Context b2Context) {
        PortalRole role;
        String iRoles = b2Context.getSetting("iroles", "");
        if (iRoles.length() == 0) {
            return false;
        }
        iRoles = "," + iRoles + ",";
        List userIRoles = Utils.getInstitutionRoles(b2Context.getContext().getUser());
        for (Iterator iter = userIRoles.iterator(); iter.hasNext();) {
            role = (PortalRole) iter.next();
            if (iRoles.indexOf("," + role.getRoleID() + ",") >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes the prefix on every call but defines the file log only once: prefix.log in the
     * plug-in's log directory, at DEBUG level.
     */
    public static void setLogger(B2Context b2Context) {
        // If the logger has already been defined, don't bother with the
        // set up.
        logPrefix = b2Context.getVendorId() + "-" + b2Context.getHandle();
        LogService.Verbosity level = LogService.Verbosity.DEBUG;
        if (logger == null) {
            LogService logService = LogServiceFactory.getInstance();
            File logDirectory = PlugInUtil.getLogDirectory(
                    b2Context.getVendorId(), b2Context.getHandle());
            try {
                // Define the new log. This must be done the first time in order
                // to write messages to the log.
                logService.defineNewFileLog(
                        logPrefix,
                        logDirectory.getPath() + File.separator + logPrefix + ".log",
                        level, false);
                // Retrieve the log.
                logger = logService.getConfiguredLog(logPrefix);
            } catch (BbServiceException ex) {
                // If defining or fetching the log throws, the error goes to java.util.logging and
                // logger stays null, so later log calls write nothing.
                Logger.getLogger(logPrefix).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Writes lines as [prefix] [LEVEL] message at the given level; calls made before setLogger has
     * succeeded are ignored.
     */
    public static void log(LogService.Verbosity level, String message) {
        if (logger == null) {
            return;
        }
        logger.log("[" + logPrefix + "] [" + level.toExternalString() + "] "
                + message, level);
    }
}
