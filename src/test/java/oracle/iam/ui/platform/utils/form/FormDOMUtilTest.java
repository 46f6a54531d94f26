/*
 * Tests FormDOMUtil on small parsed XML documents. It finds a binding by id inside a page
 * definition's bindings element, finds a page component by id and tag name, and reads attributes.
 * It also checks the element templates built for list-of-values and multi-valued inputs, whose EL
 * expressions point at the binding named by the argument.
 */
package oracle.iam.ui.platform.utils.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.view.rich.dt.Page;
import oracle.adfdt.model.objects.PageDefinition;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class FormDOMUtilTest {

    /**
     * A factory from newInstance is not namespace-aware by default, so parsed elements keep
     * prefixed names such as af:inputText, which is the form the page lookups are given.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static Page page() throws Exception {
        // Only it1 has a value attribute, so reading it back shows that the lookup picked the
        // right one of the two inputText elements by id.
        return new Page(parse("<jsp:root xmlns:jsp='j' xmlns:af='a'><af:form><af:inputText id='it1' "
            + "value='#{bindings.Email.inputValue}'/><af:inputText id='it2'/></af:form></jsp:root>"));
    }

    @Test
    void findsBindingsAndPageNodesAndBuildsTheTemplates() throws Exception {
        // The newlines put whitespace text nodes between the binding elements, and the lookups
        // below have to pass over them.
        PageDefinition pageDef = new PageDefinition(parse("<pageDefinition><executables/><bindings>\n"
            + "<attributeValues id='Email' IterBinding='UserVOIterator'/>\n<listOfValues id='Country'/></bindings></pageDefinition>"));
        Node email = FormDOMUtil.getNodeFromPageDefBindingsElement("Email", pageDef);
        assertEquals("UserVOIterator", FormDOMUtil.getAttributeValueFromNode(email, "IterBinding"));
        // Any kind of binding element is matched by its id, here a listOfValues element rather
        // than attributeValues.
        assertEquals("listOfValues", FormDOMUtil.getNodeFromPageDefBindingsElement("Country", pageDef).getNodeName());
        assertNull(FormDOMUtil.getNodeFromPageDefBindingsElement("Phone", pageDef));
        // The * wildcard counts descendant elements only, so the text nodes are left out and the
        // two bindings give 2.
        assertEquals(2, FormDOMUtil.getBindingsElementFromPageDef(pageDef).getElementsByTagName("*").getLength());

        Node it1 = FormDOMUtil.getNodeFromPage("it1", page(), "af:inputText");
        assertEquals("#{bindings.Email.inputValue}", FormDOMUtil.getAttributeValueFromNode(it1, "value"));

        Element lov = FormDOMUtil.getInputLOVElementFromTemplate("Country");
        // getLocalName is null for nodes from a parser that ignores namespaces, so a non-null
        // local name shows the template is built namespace-aware, unlike parse above.
        assertEquals("inputListOfValues", lov.getLocalName());
        assertEquals("#{bindings.Country.listOfValuesModel}", lov.getAttribute("model"));
        // The validator is a child element in the JSF core namespace and is bound to the same
        // binding's validator.
        assertEquals("#{bindings.Country.validator}",
                     ((Element) lov.getElementsByTagNameNS("http://java.sun.com/jsf/core", "validator").item(0)).getAttribute("binding"));
        Element mva = FormDOMUtil.getMVAInputTextElementFromTemplate("Phones");
        // getElementsByTagNameNS searches only below the element it is called on, so the
        // MVAInputText component sits inside the returned template element, not at its root.
        assertEquals("#{bindings.Phones.inputValue}",
                     ((Element) mva.getElementsByTagNameNS("/oracle/idm/shell/component", "MVAInputText").item(0)).getAttribute("value"));
        Element mvaLov = FormDOMUtil.getMVAInputLOVElementFromTemplate("Roles");
        assertEquals("#{bindings.Roles.listOfValuesModel}",
                     ((Element) mvaLov.getElementsByTagNameNS("/oracle/idm/shell/component", "MVAInputListOfValues").item(0)).getAttribute("model"));
    }

    @Test
    void pageNodeNotFoundIsNull() throws Exception {
        // An id that no element of the page carries gives null.
        assertNull(FormDOMUtil.getNodeFromPage("it9", page(), "af:inputText"));
    }
}
