/*
 * Covers Utils' institution-role lookup, its "iroles" role check, the platform and plugin version
 * readers, and its log writer. Role checks run against the user in the platform context, with the
 * allowed role ids set on a B2Context.
 */
package com.soltebex.blackboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import blackboard.data.role.PortalRole;
import blackboard.data.user.User;
import blackboard.platform.context.ContextManagerFactory;
import blackboard.platform.log.LogService;

import com.spvsoftwareproducts.blackboard.utils.B2Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

// role checks, versions, logging
public class UtilsTest {
    private static PortalRole role(String name, String id) throws Exception {
        PortalRole role = new PortalRole();
        role.setRoleName(name);
        role.setRoleID(id);
        role.persist();
        return role;
    }

    private static void requireRoles(B2Context b2Context, String roles) {
        // Sets the value on this B2Context only, without persisting it.
        b2Context.setSetting(false, false, "iroles", roles);
    }

    @Test
    public void rolesAreCheckedAgainstTheSetting() throws Exception {
        User user = new User();
        user.setUserName("roleholder");
        user.getPortalRoleIds().add(role("Staff", "STAFF").getId());
        user.getPortalRoleIds().add(role("alumni", "ALUMNI").getId());
        user.persist();
        // FACULTY exists but is not given to the user, so it counts only in the list of all roles.
        role("Faculty", "FACULTY");
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setRemoteUser("roleholder");
        ContextManagerFactory.getInstance().setContext(request);

        List<PortalRole> roles = Utils.getInstitutionRoles(user);
        assertEquals(2, roles.size());
        assertEquals("alumni", roles.get(0).getRoleName());
        // A null user lists every institution role, which includes at least the three made here.
        assertTrue(Utils.getInstitutionRoles(null).size() >= 3);

        B2Context b2Context = new B2Context();
        requireRoles(b2Context, "");
        // An empty list lets anyone through, and "FACULTY,STAFF" passes on the user's STAFF role.
        // "FACULTY,STAF" fails because STAF is not an exact match, and of these three cases only
        // that one makes isInstitution report true.
        assertTrue(Utils.challengeUser(b2Context));
        assertFalse(Utils.isInstitution(b2Context));
        requireRoles(b2Context, "FACULTY,STAFF");
        assertTrue(Utils.challengeUser(b2Context));
        assertFalse(Utils.isInstitution(b2Context));
        requireRoles(b2Context, "FACULTY,STAF");
        assertFalse(Utils.challengeUser(b2Context));
        assertTrue(Utils.isInstitution(b2Context));
    }

    @Test
    public void versions() {
        assertEquals("9.1.201510.1171621", Utils.getBbVersion());
        // Major and minor are the first two dot-separated parts of "9.1.201510.1171621", that is 9
        // and 1.
        assertEquals(9, Utils.getMajorVersionNumber());
        assertEquals(1, Utils.getMinorVersionNumber());
        assertEquals("1.0.0", Utils.getPluginVersion());
    }

    @Test
    public void logLinesGoToThePluginLogFile() throws Exception {
        B2Context b2Context = new B2Context();
        Utils.setLogger(b2Context);
        Utils.log(LogService.Verbosity.ERROR, "disk full");
        File log = new File(System.getProperty("bbconfig.basedir"), "plugins/bsi-biosig-id/logs/bsi-biosig-id.log");
        List<String> lines = Files.readAllLines(log.toPath(), StandardCharsets.UTF_8);
        // Each line is the plugin handle in brackets, the verbosity in brackets, then the message,
        // appended to bsi-biosig-id.log under the plugin's logs folder.
        assertEquals("[bsi-biosig-id] [ERROR] disk full", lines.get(lines.size() - 1));
    }
}
