/*
 * Tests FormUtils' naming rules for form view objects and view definitions, and whether a form
 * exists in the metadata store. It also finds the view links of a parent view object. Finally it
 * reaches the catalog application module both through a registered data control and through a
 * runtime data control operation.
 */
package oracle.iam.ui.platform.utils.form;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.ApplicationModule;
import oracle.jbo.ViewLink;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormUtilsTest {

    @TempDir
    Path dir;

    @Test
    void namesExistenceViewLinksAndCatalogModule() throws Exception {
        // getFormId undoes getViewObjectName, so a form id survives the round trip.
        assertEquals("UserForm", FormUtils.getFormId(FormUtils.getViewObjectName("UserForm")));
        // The view definition name follows the pattern
        // sessiondef.oracle.iam.ui.runtime.form.model.<form>.view.<child>VO.
        assertEquals("sessiondef.oracle.iam.ui.runtime.form.model.F1.view.C1VO", FormUtils.getViewDefName("F1", "C1"));

        // the metadata store serves the form's task flow from the file the property names
        String key = "mds.doc." + FormUtils.getFormTaskFlowPath("F1");
        // Files.writeString returns the path it wrote, and that path becomes the property value.
        System.setProperty(key, Files.writeString(dir.resolve("F1.xml"), "<adfc-config/>").toString());
        try {
            assertTrue(FormUtils.getFormExists("F1"));
        } finally {
            // The property is cleared in finally, so a failed assertion does not leave the form
            // visible to the checks below.
            System.clearProperty(key);
        }
        assertFalse(FormUtils.getFormExists("F1"));
        // A path-like id and a null id both report that no form exists instead of failing.
        assertFalse(FormUtils.getFormExists("../F1"));
        assertFalse(FormUtils.getFormExists(null));

        ApplicationModuleImpl am = new ApplicationModuleImpl();
        ViewDefImpl def = new ViewDefImpl("FormVD", ViewObjectImpl.class, ViewRowImpl.class);
        ViewObjectImpl parent = am.createViewObject("F1VO", def);
        ViewObjectImpl child = am.createViewObject("F1AddressVO", def);
        // Before any link exists, the result is an empty array, not null.
        assertEquals(0, FormUtils.getViewLinksForParent(am, parent).length);
        ViewLink link = am.createViewLink("F1ToAddress", parent, child);
        assertArrayEquals(new ViewLink[] {link}, FormUtils.getViewLinksForParent(am, parent));

        // getCatalogAM reaches the module through the data control registered under this name in
        // the current binding context.
        BindingContext.getCurrent().addDataControl("CatalogAMDataControl", new DCDataControl(am));
        assertSame(am, FormUtils.getCatalogAM());

        List<String> processed = new ArrayList<>();
        // executeOperation must call process exactly once before it returns, passing a module
        // whose full definition name is that of the catalog data control.
        new FormUtils.BC4JRuntimeDataControlOperation() {
            public void process(ApplicationModule catalog) {
                processed.add(catalog.getDefFullName());
            }
        }.executeOperation();
        assertEquals(List.of("oracle.iam.ui.catalog.model.am.CatalogAMDataControl"), processed);
    }
}
