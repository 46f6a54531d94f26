/*
 * Tests the servlet that, when initialized, creates standard task views from its init parameters
 * and removes a certification view once the certification flag is off. viewNames lists the views,
 * and each view's namespaceNames and columnNames parameters, keyed as name:key, give its filter
 * and columns. standardViewsByName reads the views back as admin, keyed by name, so the result of
 * the first init can be compared with a second init run after the flag changes in a copied data
 * file.
 */
package oracle.iam.ui.platform.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletResponse;

import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.iam.ui.platform.model.common.OIMClientFactory;
import oracle.iam.ui.platform.model.common.SOAClientFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DefaultTaskViewsMgmtTest {

    /**
     * Each name may appear only once; a non-null earlier value from put fails the test.
     */
    private static Map<String, UserViewDetail> standardViewsByName() throws Exception {
        IUserMetadataService views = SOAClientFactory.getBPELClient().getUserMetadataService();
        IWorkflowContext ctx = SOAClientFactory.getBPELAdminContext();
        Map<String, UserViewDetail> byName = new HashMap<>();
        for (ViewSummaryType v : views.getStandardTaskViewList(ctx).getView()) {
            UserViewDetail d = views.getStandardTaskViewDetails(ctx, v.getId());
            assertEquals(null, byName.put(d.getName(), d), "one view per name");
        }
        // The admin context is destroyed once the reads are done.
        SOAClientFactory.destroyBPELContext(ctx);
        return byName;
    }

    @Test
    void startUpCreatesTheConfiguredViewsWithTheirColumnsAndFilter(@TempDir Path dir) throws Exception {
        // Column lists may be split by commas or newlines, with spaces around names; noSuchColumn
        // is dropped, which leaves title and priority.
        Map<String, String> params = Map.of("viewNames", "Team Approvals, Pending Certifications, No Namespace",
                                            "Team Approvals:namespaceNames", "urn:t:ApprovalTask",
                                            "Team Approvals:columnNames", "title, noSuchColumn\npriority",
                                            "Pending Certifications:namespaceNames", "urn:t:CertificationTask",
                                            "Pending Certifications:columnNames", "title",
                                            "No Namespace:columnNames", "title");
        // The proxy config answers getInitParameter from the map and returns null for any other
        // method.
        ServletConfig config = (ServletConfig) Proxy.newProxyInstance(
            ServletConfig.class.getClassLoader(), new Class<?>[] { ServletConfig.class },
            (p, m, a) -> m.getName().equals("getInitParameter") ? params.get(a[0]) : null);
        DefaultTaskViewsMgmt servlet = new DefaultTaskViewsMgmt();
        servlet.init(config);

        Map<String, UserViewDetail> byName = standardViewsByName();
        UserViewDetail team = byName.get("Team Approvals");
        assertEquals("[title, priority]", team.getViewColumns().toString());
        // The predicate string shows an IN over the view's namespaces, prefixed with My+Group.
        assertEquals("My+Group: taskNamespace IN [urn:t:ApprovalTask]", team.getViewPredicate().toString());
        assertEquals("ADMIN@jazn.com", team.getOwner().toString());
        // certification is on in the data: a certification namespace adds the category condition
        assertEquals("My+Group: (taskNamespace IN [urn:t:CertificationTask]) AND (category = 'certification')",
                     byName.get("Pending Certifications").getViewPredicate().toString());
        // a view whose filter can't be built (no namespace) is not created half-built
        assertEquals(null, byName.get("No Namespace"));

        StringWriter page = new StringWriter();
        // A null request is enough for doGet; the proxy response gives a writer over page and null
        // for every other method.
        servlet.doGet(null, (HttpServletResponse) Proxy.newProxyInstance(
            HttpServletResponse.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class },
            (p, m, a) -> m.getName().equals("getWriter") ? new PrintWriter(page) : null));
        assertTrue(page.toString().contains("received a Get"));

        // started again with certification off: that view is deleted, the others are kept as they are
        String flag = "OIM.ShowCertificationOrAttestation";
        Path data = dir.resolve("data.txt");
        String sample = new String(getClass().getResourceAsStream("/identity-store.txt").readAllBytes(), StandardCharsets.UTF_8);
        // The copied data differs only in the flag, which is switched from Certification to
        // Attestation.
        Files.write(data, sample.replace(flag + " = Certification", flag + " = Attestation").getBytes(StandardCharsets.UTF_8));
        // The flag is held in the static unauthProps cache, so its entry is removed to make the
        // next init read the new file, and removed again afterwards so later reads go back to the
        // default data.
        Field cached = OIMClientFactory.CachedServices.class.getDeclaredField("unauthProps");
        cached.setAccessible(true);
        Map<?, ?> props = (Map<?, ?>) cached.get(null);
        System.setProperty("identity.store.file", data.toString());
        props.remove(flag);
        try {
            // A new servlet instance is initialized with the same config.
            new DefaultTaskViewsMgmt().init(config);
        } finally {
            System.clearProperty("identity.store.file");
            props.remove(flag);
        }
        Map<String, UserViewDetail> after = standardViewsByName();
        assertEquals(null, after.get("Pending Certifications"));
        // The same id shows Team Approvals was kept rather than deleted and created again.
        assertEquals(team.getId(), after.get("Team Approvals").getId());
    }
}
