/*
 * Merges timestamped entries from a stored preferences XML document into a current one and writes
 * the result to a file. Each entry with key K is paired with an entry keyed K.timestamp under the
 * same parent. When both exist in both documents and the stored timestamp is numerically larger,
 * the stored entry and its timestamp entry replace the current ones. updateAllTimeStamps finds
 * every such pair through getNodesToUpdate, while updateTimeStamps handles two fixed keys under
 * one node; both go through updateEntry, which checks existence with nodesExist before comparing
 * with entryShouldBeUpdated and copying with update and replaceNode.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.dds2.greed.GreedContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static methods and a logger; each call builds its own parser and XPath objects, so no
 * state carries over between calls.
 */
public class SystemSettingsUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemSettingsUtil.class);

    /**
     * Builds one bean for each entry element that has a preferences ancestor and no ".timestamp"
     * anywhere in its path. Each bean holds absolute XPaths for the entry, for its K.timestamp
     * partner and for that partner's value attribute. Paths are derived from this document alone;
     * whether the partner really exists is checked later by nodesExist.
     */
    public static List<TimeStampNodeBean> getNodesToUpdate(Document currentDocument) throws Exception {
        List<TimeStampNodeBean> timeStampNodeBeans = new ArrayList<TimeStampNodeBean>();
        final String TIME_STAMP_TOKEN = ".timestamp";
        final String PREFERENCES_TOKEN = "preferences";
        final String NODE_TOKEN = "node";
        final String NAME_TOKEN = "name";
        final String KEY_TOKEN = "key";
        final String VALUE_TOKEN = "/@value";
        final String ENTRY_TOKEN = "//entry";
        // The templates receive a literal already wrapped in quotes by xpathLiteral, so they
        // contain no quotes themselves.
        final String ENTRY_TEMPLATE = "entry[@key=%s]";
        final String NODE_TEMPLATE = "node[@name=%s]";
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        // //entry selects entry elements at any depth, in document order.
        XPathExpression allEntriesExpr = xpath.compile(ENTRY_TOKEN);
        Object entries = allEntriesExpr.evaluate(currentDocument, XPathConstants.NODESET);
        NodeList nodes = (NodeList) entries;
        for (int i = 0; i < nodes.getLength(); i++) {
            StringBuilder sb = new StringBuilder();
            Node node = nodes.item(i);
            NamedNodeMap attributes = node.getAttributes();
            // Each entry must carry a key attribute, and each node ancestor a name attribute,
            // because their values are read without a null check.
            Node namedItem = attributes.getNamedItem(KEY_TOKEN);
            String nodeValue = namedItem.getNodeValue();
            // Starts the path with the entry step, for example entry[@key='K'], or
            // entry[@key="it's"] for a key holding a single quote.
            sb.append(String.format(ENTRY_TEMPLATE, xpathLiteral(nodeValue)));
            // Walks upward and prepends one step per ancestor, so the path grows from the entry
            // toward the root. Elements named node get a name predicate because sibling node
            // elements share the same element name.
            Node tempNode = node.getParentNode();
            while (tempNode != null) {
                if (NODE_TOKEN.equals(tempNode.getNodeName())) {
                    NamedNodeMap ancestorAttributes = tempNode.getAttributes();
                    Node ancestorNameItem = ancestorAttributes.getNamedItem(NAME_TOKEN);
                    String ancestorName = ancestorNameItem.getNodeValue();
                    sb.insert(0, "/");
                    sb.insert(0, String.format(NODE_TEMPLATE, xpathLiteral(ancestorName)));
                } else {
                    // Other ancestors, such as map or root, are added by element name alone.
                    sb.insert(0, "/");
                    sb.insert(0, tempNode.getNodeName());
                }
                // The preferences check runs after that element's own step is added, and it ends
                // the walk with a leading slash, making the path absolute. For key K inside
                // preferences, root, node name="a" and map, the path is
                // /preferences/root/node[@name='a']/map/entry[@key='K'].
                if (PREFERENCES_TOKEN.equals(tempNode.getNodeName())) {
                    sb.insert(0, "/");
                    String pathOfNode = sb.toString();
                    // Skips entries that are themselves timestamps, such as key K.timestamp, so no
                    // K.timestamp.timestamp pair is built; an ancestor name containing .timestamp
                    // skips the entry too.
                    if (!pathOfNode.contains(TIME_STAMP_TOKEN)) {
                        // The last two characters are always the closing quote and "]", so the suffix goes inside the
                        // quoted key: "...entry[@key='K']" becomes "...entry[@key='K.timestamp']",
                        // and the value path adds "/@value".
                        String pathOfTimeStampNode = pathOfNode.substring(0, pathOfNode.length() - 2) + TIME_STAMP_TOKEN
                                + pathOfNode.substring(pathOfNode.length() - 2, pathOfNode.length());
                        String pathOfTimeStampValue = pathOfTimeStampNode + VALUE_TOKEN;
                        TimeStampNodeBean timeStampNodeBean = new TimeStampNodeBean(
                                pathOfNode, pathOfTimeStampNode, pathOfTimeStampValue);
                        timeStampNodeBeans.add(timeStampNodeBean);
                    }
                    // Without this break the walk would go on above preferences to the document
                    // node and prepend #document. An entry with no preferences ancestor reaches
                    // that node anyway, and no bean is added for it.
                    break;
                }
                tempNode = tempNode.getParentNode();
            }
        }
        return timeStampNodeBeans;
    }

    /**
     * Processes every entry pair found by getNodesToUpdate. The method closes both input streams
     * it is given, whether it succeeds or fails.
     */
    public static void updateAllTimeStamps(InputStream isOfCurrentDocument, InputStream isOfStoredDocument, File outputFile) throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            DocumentBuilderFactory documentumentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Disabling external general and parameter entities stops the parser from expanding
            // entities that refer to external resources.
            documentumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder documentumentBuilder = documentumentBuilderFactory.newDocumentBuilder();
            documentumentBuilder.setEntityResolver(new MyResolver());
            Document currentDocument = documentumentBuilder.parse(isOfCurrentDocument);
            Document storedDocument = documentumentBuilder.parse(isOfStoredDocument);
            // Paths come from the current document only, so an entry present only in the stored
            // document is never added.
            List<TimeStampNodeBean> nodesToUpdate = getNodesToUpdate(currentDocument);
            // Each pair is merged on its own. A non-numeric timestamp makes Long.parseLong throw,
            // which ends the loop before the output file is opened.
            for (TimeStampNodeBean timeStampNodeBean : nodesToUpdate) {
                updateEntry(currentDocument, storedDocument, timeStampNodeBean);
            }

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            DocumentType documentType = currentDocument.getDoctype();
            // The identity transform does not write a DOCTYPE from a DOMSource by itself, so the
            // system id is copied to keep the declaration in the output.
            if (documentType != null) {
                String systemId = documentType.getSystemId();
                if (systemId != null) {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, documentType.getSystemId());
                }
            }
            // The output file is opened only after every update has finished, so an earlier
            // exception leaves outputFile untouched. The file is rewritten even when no entry
            // changed.
            fileOutputStream = new FileOutputStream(outputFile);
            DOMSource source = new DOMSource(currentDocument);
            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(source, result);
        } finally {
            // Each stream is closed in its own try block, so one failed close does not stop the
            // others. Close failures are logged and not rethrown, so any exception from the main
            // block still propagates.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
            try {
                if (isOfCurrentDocument != null) {
                    isOfCurrentDocument.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
            try {
                if (isOfStoredDocument != null) {
                    isOfStoredDocument.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
        }
    }

    /**
     * Follows the same flow as updateAllTimeStamps, but only for the WhatsNewVersion and
     * ReleaseNotesVersion entries of the node named by GreedContext.CLIENT_MODE.
     */
    public static void updateTimeStamps(InputStream isOfCurrentDocument, InputStream isOfStoredDocument, File outputFile) throws Exception {
        FileOutputStream fileOutputStream = null;
        try {
            boolean documentUpdated = false;
            boolean updateEntry;

            final String environment = GreedContext.CLIENT_MODE;
            DocumentBuilderFactory documentumentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder documentumentBuilder = documentumentBuilderFactory.newDocumentBuilder();
            documentumentBuilder.setEntityResolver(new MyResolver());
            Document currentDocument = documentumentBuilder.parse(isOfCurrentDocument);
            Document storedDocument = documentumentBuilder.parse(isOfStoredDocument);


            //Update WhatsNewVersion Entry
            final String TIME_STAMP_TOKEN = ".timestamp";
            final String VALUE_TOKEN = "/@value";
            String entryKeyName;
            // The pattern has four slots: node name, entry key, key suffix and value-path suffix.
            // With ".timestamp" and "/@value" filled in, the first key becomes
            // /preferences/root/node[@name='<mode>']/map/entry[@key='WhatsNewVersion.timestamp']/@value.
            final String pathOfNodePattern = "/preferences/root/node[@name='%s']/map/entry[@key='%s%s']%s";
            entryKeyName = "WhatsNewVersion";
            updateEntry = updateEntry(currentDocument, storedDocument, pathOfNodePattern, environment, entryKeyName, TIME_STAMP_TOKEN, VALUE_TOKEN);
            if (updateEntry) {
                documentUpdated = true;
            }

            //Update ReleaseNotesVersion Entry
            entryKeyName = "ReleaseNotesVersion";
            // The second key is processed whether or not the first one changed anything.
            updateEntry = updateEntry(currentDocument, storedDocument, pathOfNodePattern, environment, entryKeyName, TIME_STAMP_TOKEN, VALUE_TOKEN);
            if (updateEntry) {
                documentUpdated = true;
            }

            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            DocumentType documentType = currentDocument.getDoctype();
            if (documentType != null) {
                String systemId = documentType.getSystemId();
                if (systemId != null) {
                    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, documentType.getSystemId());
                }
            }
            fileOutputStream = new FileOutputStream(outputFile);
            DOMSource source = new DOMSource(currentDocument);
            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(source, result);
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
            try {
                if (isOfCurrentDocument != null) {
                    isOfCurrentDocument.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
            try {
                if (isOfStoredDocument != null) {
                    isOfStoredDocument.close();
                }
            } catch (Exception e) {
                TimeStampUpdateException timeStampUpdateException = new TimeStampUpdateException("Cannot close streams. " + e.getMessage(), e);
                LOGGER.error(timeStampUpdateException.getMessage(), timeStampUpdateException);
            }
        }
    }

    /**
     * Merges the pair described by the bean and reports whether the current document changed. If a
     * node is missing from either document, it returns false without comparing timestamps.
     */
    public static boolean updateEntry(Document currentDocument, Document storedDocument, TimeStampNodeBean timeStampNodeBean) throws Exception {
        String pathOfNode = timeStampNodeBean.getPathOfNode();
        String pathOfTimeStampNode = timeStampNodeBean.getPathOfTimeStampNode();
        String pathOfTimeStampValue = timeStampNodeBean.getPathOfTimeStampValue();
        // Existence must be checked first, because a missing timestamp evaluates to an empty
        // string, which Long.parseLong rejects.
        boolean nodesExist = nodesExist(currentDocument, storedDocument, pathOfNode, pathOfTimeStampNode);
        if (!nodesExist) {
            return false;
        }
        boolean entryShouldBeUpdated = entryShouldBeUpdated(currentDocument, storedDocument, pathOfTimeStampValue);
        if (entryShouldBeUpdated) {
            update(currentDocument, storedDocument, pathOfNode, pathOfTimeStampNode, pathOfTimeStampValue);
        }
        return entryShouldBeUpdated;
    }

    /**
     * Builds the three paths by formatting the pattern three times: with no suffix for the entry,
     * with the timestamp suffix for its partner, and with both suffixes for the partner's value
     * attribute. The pattern needs four %s slots, filled as node name, key, key suffix and value
     * path.
     */
    public static boolean updateEntry(Document currentDocument, Document storedDocument, String pathOfNodePattern, String environment, String entryKeyName, String timestamp,
                                      String valuePathToken) throws Exception {
        String pathOfNode = String.format(pathOfNodePattern, environment, entryKeyName, "", "");
        String pathOfTimeStampNode = String.format(pathOfNodePattern, environment, entryKeyName, timestamp, "");
        String pathOfTimeStampValue = String.format(pathOfNodePattern, environment, entryKeyName, timestamp, valuePathToken);
        boolean nodesExist = nodesExist(currentDocument, storedDocument, pathOfNode, pathOfTimeStampNode);
        if (!nodesExist) {
            return false;
        }
        boolean entryShouldBeUpdated = entryShouldBeUpdated(currentDocument, storedDocument, pathOfTimeStampValue);
        if (entryShouldBeUpdated) {
            update(currentDocument, storedDocument, pathOfNode, pathOfTimeStampNode, pathOfTimeStampValue);
        }
        return entryShouldBeUpdated;
    }

    /**
     * XPathConstants.NODE yields the first match or null. The checks run in this order: entry in
     * current, entry in stored, timestamp in current, timestamp in stored; they stop at the first
     * missing node. All four must exist, because replaceNode needs a node on each side for both
     * expressions.
     */
    private static boolean nodesExist(Document currentDocument, Document storedDocument, String pathOfNode, String pathOfTimeStampNode) throws Exception {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        XPathExpression nodeExpr = xpath.compile(pathOfNode);
        XPathExpression timeStampNodeExpr = xpath.compile(pathOfTimeStampNode);
        Node nodeOfCurrentDoc;
        Node nodeOfStoredDoc;

        nodeOfCurrentDoc = (Node) nodeExpr.evaluate(currentDocument, XPathConstants.NODE);
        if (nodeOfCurrentDoc == null) {
            return false;
        }
        nodeOfStoredDoc = (Node) nodeExpr.evaluate(storedDocument, XPathConstants.NODE);
        if (nodeOfStoredDoc == null) {
            return false;
        }
        nodeOfCurrentDoc = (Node) timeStampNodeExpr.evaluate(currentDocument, XPathConstants.NODE);
        if (nodeOfCurrentDoc == null) {
            return false;
        }
        nodeOfStoredDoc = (Node) timeStampNodeExpr.evaluate(storedDocument, XPathConstants.NODE);
        if (nodeOfStoredDoc == null) {
            return false;
        }
        return true;
    }

    /**
     * Repeats the comparison itself, so a direct call changes nothing unless the stored timestamp
     * is newer. The entry is swapped before its timestamp entry; the second expression selects
     * only the timestamp element and still matches after the first swap.
     */
    public static void update(Document currentDocument, Document storedDocument, String pathOfNode, String pathOfTimeStampNode, String pathOfTimeStampValue) throws Exception {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        XPathExpression nodeExpr = xpath.compile(pathOfNode);
        XPathExpression timeStampNodeExpr = xpath.compile(pathOfTimeStampNode);
        boolean entryShouldBeUpdated = entryShouldBeUpdated(currentDocument, storedDocument, pathOfTimeStampValue);
        if (entryShouldBeUpdated) {
            replaceNode(currentDocument, storedDocument, nodeExpr);
            replaceNode(currentDocument, storedDocument, timeStampNodeExpr);
        }
    }

    /**
     * Returns true only when the stored timestamp is strictly larger. Current 1000 and stored 2000
     * gives true, while equal values give false, so a tie keeps the current entry. Both values
     * must parse as decimal longs.
     */
    public static boolean entryShouldBeUpdated(Document currentDocument, Document storedDocument, String pathOfTimeStampValue) throws Exception {
        XPathFactory xpathFactory = XPathFactory.newInstance();
        XPath xpath = xpathFactory.newXPath();
        XPathExpression timeStampValueExpr = xpath.compile(pathOfTimeStampValue);
        // STRING evaluation returns the text of the first match, or an empty string when nothing
        // matches.
        String timeStampNodeOfCurrentDoc = (String) timeStampValueExpr.evaluate(currentDocument, XPathConstants.STRING);
        String timeStampNodeOfStoredDoc = (String) timeStampValueExpr.evaluate(storedDocument, XPathConstants.STRING);
        long timeStampInCurrentDoc = Long.parseLong(timeStampNodeOfCurrentDoc);
        long timeStampInStoredDoc = Long.parseLong(timeStampNodeOfStoredDoc);
        if (timeStampInCurrentDoc < timeStampInStoredDoc) {
            return true;
        }
        return false;
    }

    /**
     * Only the first match in each document is swapped. importNode makes a deep copy owned by
     * currentDocument, because a node from another document cannot be inserted directly.
     * replaceChild keeps the copy at the old node's position among its siblings.
     */
    private static void replaceNode(Document currentDocument, Document storedDocument, XPathExpression xPathExpression) throws Exception {
        Node nodeOfCurrentDoc = (Node) xPathExpression.evaluate(currentDocument, XPathConstants.NODE);
        Node nodeOfStoredDoc = (Node) xPathExpression.evaluate(storedDocument, XPathConstants.NODE);
        Node importedNodeOfStoredDoc = currentDocument.importNode(nodeOfStoredDoc, true);
        Node parentNodeOfCurrentDoc = nodeOfCurrentDoc.getParentNode();
        parentNodeOfCurrentDoc.replaceChild(importedNodeOfStoredDoc, nodeOfCurrentDoc);
    }

    // XPath 1.0 has no escapes; a value holding a single quote is wrapped in double quotes.
    private static String xpathLiteral(String value) {
        return value.contains("'") ? "\"" + value + "\"" : "'" + value + "'";
    }

    // Serves an empty preferences DTD instead of fetching it.
    private static class MyResolver implements EntityResolver {
        /**
         * The match is a substring test on the system id, so any path or URL containing
         * preferences.dtd qualifies. Returning null for other ids leaves them to the parser's
         * default handling.
         */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
            if (systemId.contains("preferences.dtd")) {
                return new InputSource(new StringReader(""));
            }
            return null;
        }
    }
}
