package com.dalralix.login.utils.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an {@link XMLNode} tree while a document is parsed. The root node is the
 * document element; every element becomes a node with its attributes, its parent link and its
 * trimmed text as value.
 */
public class XMLNodesHandler extends DefaultHandler {
  private XMLNode rootNode;
  private XMLNode currentNode;
  private StringBuilder text = new StringBuilder();

  @Override
  public void startDocument() {
    rootNode = null;
    currentNode = null;
    text.setLength(0);
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    String name = (localName == null || localName.isEmpty()) ? qName : localName;
    XMLNode node = new XMLNode(name);
    for (int i = 0; i < attributes.getLength(); i++) {
      String attributeName = attributes.getLocalName(i);
      if (attributeName == null || attributeName.isEmpty()) {
        attributeName = attributes.getQName(i);
      }
      node.addAttribute(attributeName, attributes.getValue(i));
    }
    if (currentNode == null) {
      rootNode = node;
    } else {
      currentNode.addChild(node);
      node.setParentNode(currentNode);
    }
    currentNode = node;
    text.setLength(0);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  /**
   * Text is kept only for the element it directly belongs to; text around child elements is
   * dropped when a child starts.
   */
  @Override
  public void endElement(String uri, String localName, String qName) {
    if (currentNode == null) {
      return;
    }
    if (text.length() > 0) {
      currentNode.setValue(text.toString().trim());
      text.setLength(0);
    }
    currentNode = currentNode.getParentNode();
  }

  /**
   * The document element of the last parsed document, or null before parsing.
   */
  public XMLNode getRootNode() {
    return rootNode;
  }
}
