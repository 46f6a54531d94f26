package oracle.iam.ui.platform.utils.form;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.adf.share.logging.ADFLogger;
import oracle.adf.view.rich.dt.Page;
import oracle.adfdt.model.objects.PageDefinition;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FormDOMUtil {
    
    private static ADFLogger logger = LoggerUtils.createLogger();
    
    /**
     * Retrieves a node from a PageDefinition.
     * attrName is matched against the "id" attribute of the children of the searchInNodeName element.
     * 
     * @param attrName - id of the node to retrieve
     * @param pageDef - PageDefinition Object containing the references to all nodes
     * @param searchInNodeName - The name of the element whose children are searched
     * @return
     */
    public static Node getNodeFromPageDef(String attrName, PageDefinition pageDef, String searchInNodeName) {
        Node searchedNode = null;

        // With any null argument the method returns null without touching the page definition.
        if (attrName != null && pageDef != null && searchInNodeName != null) {

            // Find the specific <searchInNodeName> element.
            Element element = pageDef.findChild(searchInNodeName);

            // Loop through each of the element that exist
            if (element != null) {

                // Only direct children of the element are examined, not deeper descendants; text
                // nodes have no attributes and are skipped.
                for (searchedNode = element.getFirstChild(); searchedNode != null; searchedNode =
                     searchedNode.getNextSibling()) {
                    if (searchedNode.getAttributes() != null) {
                        Node id = searchedNode.getAttributes().getNamedItem("id");
                        if (id != null) {
                            // Compare the id with the requested name
                            if (id.getNodeValue().equals(attrName)) {
                                return searchedNode;
                            }
                        }
                    }
                }
            }
            // When no child matches, the loop leaves searchedNode null, so a miss always returns
            // null.
            return searchedNode;
        }
        return searchedNode;
    }

    /**
     * Returns the Attribute Value from the node given.
     * Basically tries to use the getAttributes().getNamedItem() method to retrieve the named attribute of the node given.
     *
     * @param node (e.g binding element | Node)
     * @param attributeName (e.g value | DataType | String)
     * @return
     */
    public static String getAttributeValueFromNode(Node node, String attributeName) {
        String attributeValue = null;
        if (node != null && attributeName != null && node.getAttributes() != null) {
            Node attributeValueNode = node.getAttributes().getNamedItem(attributeName);
            attributeValue = attributeValueNode == null ? null : attributeValueNode.getNodeValue();
        }

        return attributeValue;
    }

    /**
     * Retrieves a node from the bindings element and specific to the xml name passed as parameter
     *
     * Bassically the item name or display name of the item whose node is to be retrieved.
     * 
     * @param attrName Attribute Name
     * @param pageDef The PageDef to search the attribute from
     * @return
     */
    public static Node getNodeFromPageDefBindingsElement(String attrName, PageDefinition pageDef) {
        return getNodeFromPageDef(attrName, pageDef, "bindings");
    }

    /**
     * Conveniently retrieves the element with tag name "bindings" from the PageDefinition of the doc page.
     *
     * @param pageDef
     * @return bindingsElement
     */
    public static Element getBindingsElementFromPageDef(PageDefinition pageDef) {
        // Unlike getNodeFromPageDef, this does not check pageDef for null.
        return pageDef.findChild("bindings");
    }

    /**
     * Generic method that will search for a tag element in the page that has the given "id" attribute.
     * Bassically, it will get the page document and then get the mentioned elements like..<af:[elementName]/>,
     * then match the id values to get that element.
     * for example if we have <af:inputText... id=1/>
     * a getNodeFromPage("1", page, "af:inputText") will return above.
     *
     * @param attrName - attribute name | id
     * @param page - Page Object
     * @param tagName - Element name
     * @return
     */
    public static Node getNodeFromPage(String attrName, Page page, String tagName) {
        Node searchedNode = null;

        if (attrName != null && page != null && tagName != null) {

            // Find the elements with the given tag name.
            Document doc = page.getViewDocument();

            // getElementsByTagName matches the qualified name as written, such as "af:inputText",
            // so the prefix must match the one used in the page.
            NodeList elements = doc.getElementsByTagName(tagName);

            for (int i = 0; i < elements.getLength(); i++) {
                searchedNode = elements.item(i);
                if (searchedNode.getAttributes() != null) {
                    Node id = searchedNode.getAttributes().getNamedItem("id");
                    if (id != null) {
                        // Compare the id with the requested name
                        if (id.getNodeValue().equals(attrName)) {
                            return searchedNode;
                        }
                    }
                }
            }
            // When nothing matches, null is returned.
            return null;
        }
        return searchedNode;
    }

    /**
     * Get an inputListOfValues element from formTemplate.
     * 
     * @param attrName - name of the binding attribute of the list of values
     * @return
     */
    public static Element getInputLOVElementFromTemplate(String attrName) {
        Element lovElement = null;
        // attrName is spliced unescaped into both XML attributes and EL expressions, so it must be
        // a plain binding name with no quotes, angle brackets or ampersands, or the parse below
        // fails and null is returned.
        StringReader strReader = new StringReader("<af:inputListOfValues " +
                                      "xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\"\n" +
                                      "    popupTitle=\"#{af:formatString(adfBundle['oracle.iam.ui.OIMUIBundle'].GENERIC_POPUP_TITLE_INPUT_LOV, bindings." +
                                      attrName + ".hints.label)}\"\n" + 
                                      "    model=\"#{bindings." + attrName + ".listOfValuesModel}\"\n" +
                                      "    value=\"#{bindings." + attrName + ".inputValue}\"\n" +
                                      "    label=\"#{bindings." + attrName +".hints.label}\"\n" +
                                      "    required=\"#{bindings." + attrName +".hints.mandatory}\"\n" +
                                      "    columns=\"#{bindings." + attrName +".hints.displayWidth}\"\n" +
                                      "    maximumLength=\"#{bindings." + attrName +".hints.precision}\"\n" +
                                      "    autoSubmit=\"true\">\n" +
                                      "   <f:validator xmlns:f=\"http://java.sun.com/jsf/core\" binding=\"#{bindings." + attrName +".validator}\"/>\n" +
                                      "</af:inputListOfValues>");

        // A new factory is built on every call; the parsed element belongs to its own throwaway
        // document, so callers must import or adopt it before inserting it into a page document.
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

        //Namespace aware so the prefixed elements resolve
        docBuilderFactory.setNamespaceAware(true);

        try {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            Document destDoc = builder.parse(new InputSource(strReader));
            lovElement = destDoc.getDocumentElement();
       } catch (ParserConfigurationException e) {
            // Every parse failure is logged and the method returns null, so callers must check the
            // result.
            logger.severe(e);
        } catch (SAXException e) {
            logger.severe(e);
        } catch (IOException e) {
            logger.severe(e);
        }
        return lovElement;    
    }
    
    public static Element getMVAInputTextElementFromTemplate(String attrName){
        
        Element mvaElement = null;
        
        StringReader strReader = new StringReader("<af:panelLabelAndMessage xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\"" +
                                                  "    label=\"#{bindings." + attrName + ".hints.label}\">\n" +
                                                  "  <shell:MVAInputText xmlns:shell=\"/oracle/idm/shell/component\"\n" +
                                                  "    value=\"#{bindings." + attrName + ".inputValue}\"\n" +
                                                  "    label=\"#{bindings." + attrName + ".hints.label}\"\n" +
                                                  "    showRequired=\"#{bindings." + attrName + ".hints.mandatory}\"\n" +
                                                  "    inputColumns=\"#{bindings." + attrName + ".hints.displayWidth}\"\n" +
                                                  "    layout=\"vertical\"\n" +
                                                  "    maxEntries=\"3\"\n" +
                                                  "    simple=\"true\"   >" + 
                                                  "  </shell:MVAInputText>" +
                                                  "</af:panelLabelAndMessage>");
        
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

        //Namespace aware so the prefixed elements resolve
        docBuilderFactory.setNamespaceAware(true);

        try {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            Document destDoc = builder.parse(new InputSource(strReader));
            mvaElement = destDoc.getDocumentElement();
       } catch (ParserConfigurationException e) {
            logger.severe(e);
        } catch (SAXException e) {
            logger.severe(e);
        } catch (IOException e) {
            logger.severe(e);
        }
        return mvaElement;        
    }
    
    public static Element getMVAInputLOVElementFromTemplate(String attrName){
        
        Element mvaElement = null;
        
        StringReader strReader = new StringReader("<af:panelLabelAndMessage xmlns:af=\"http://xmlns.oracle.com/adf/faces/rich\"" +
                                                  "    label=\"#{bindings." + attrName + ".hints.label}\">\n" +
                                                  "  <shell:MVAInputListOfValues xmlns:shell=\"/oracle/idm/shell/component\"\n" +
                                                  "    value=\"#{bindings." + attrName + ".inputValue}\"\n" +
                                                  "    model=\"#{bindings." + attrName + ".listOfValuesModel}\"\n" +
                                                  "    label=\"#{bindings." + attrName + ".hints.label}\"\n" +
                                                  "    popupTitle=\"#{adfBundle['oracle.iam.ui.OIMUIBundle'].SEARCH_AND_SELECT} : #{bindings." + attrName + ".hints.label}\"\n" +
                                                  "    showRequired=\"#{bindings." + attrName + ".hints.mandatory}\"\n" +
                                                  "    inputColumns=\"#{bindings." + attrName + ".hints.displayWidth}\"\n" +
                                                  "    layout=\"vertical\"\n" +
                                                  "    maxEntries=\"3\"\n" +
                                                  "    simple=\"true\"   >" +                                              
                                                  "  </shell:MVAInputListOfValues>" +
                                                  "</af:panelLabelAndMessage>");
        
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

        //Namespace aware so the prefixed elements resolve
        docBuilderFactory.setNamespaceAware(true);

        try {
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            Document destDoc = builder.parse(new InputSource(strReader));
            mvaElement = destDoc.getDocumentElement();
       } catch (ParserConfigurationException e) {
            logger.severe(e);
        } catch (SAXException e) {
            logger.severe(e);
        } catch (IOException e) {
            logger.severe(e);
        }
        return mvaElement;        
    }

    

}
