/*
 * In-memory tree node for XML-like data holding a name, a text value, an attribute map, an ordered
 * child list and a parent link. Lookups scan only direct children, comparing node names and
 * attribute values ignoring case, while attribute keys are matched exactly through the map.
 * addChild does not set the child's parent, so callers must call setParentNode themselves.
 */
package com.dalralix.login.utils.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLNode {
  private String name = "";
  private String value = "";
  private List<XMLNode> childNodes = new ArrayList<>();
  private XMLNode parentNode;
  private Map<String, String> attributes = new HashMap<>();

  public XMLNode(String name) {
    this.name = name;
  }

  public void addChild(XMLNode chilNode) {
    this.childNodes.add(chilNode);
  }

  /**
   * Returns a new list in insertion order, empty when no child matches or name is null.
   */
  public List<XMLNode> getNodes(String name) {
    List<XMLNode> ch = new ArrayList<>();
    for (XMLNode node : this.childNodes) {
      if (node.getName().equalsIgnoreCase(name)) {
        ch.add(node);
      }
    }
    return ch;
  }

  /**
   * Returns the first matching child in insertion order, or null.
   */
  public XMLNode getNode(String name) {
    for (XMLNode node : this.childNodes) {
      if (node.getName().equalsIgnoreCase(name)) {
        return node;
      }
    }
    return null;
  }

  /**
   * Calls equalsIgnoreCase on the arguments, so a null nodeName or attributeValue throws
   * NullPointerException; a child without the attribute simply fails to match.
   */
  public XMLNode getNodeByAttributeValue(String nodeName, String attributeName, String attributeValue) {
    for (XMLNode node : this.childNodes) {
      String currentAttrValue = node.getAttributeValue(attributeName);
      String currentNodeName = node.getName();

      if (nodeName.equalsIgnoreCase(currentNodeName) && attributeValue.equalsIgnoreCase(currentAttrValue)) {
        return node;
      }
    }
    return null;
  }

  /**
   * A repeated key replaces the earlier value.
   */
  public void addAttribute(String key, String value) {
    this.attributes.put(key, value);
  }

  public String getAttributeValue(String key) {
    return this.attributes.get(key);
  }

  /**
   * Stops at the first child whose name and attribute both match ignoring case and returns its
   * targetAttributeName value, which is null if that child lacks it, even when a later child would
   * have it.
   */
  public String getAttributeValue(String nodeName, String attributeName, String attributeValue, String targetAttributeName)
  {
    for (XMLNode node : this.childNodes) {
      String tempNodename = node.getName();
      if (tempNodename.equalsIgnoreCase(nodeName)) {
        String tempattributeValue = node.getAttributeValue(attributeName);
        if (tempattributeValue != null && tempattributeValue.equalsIgnoreCase(attributeValue)) {
          return node.getAttributeValue(targetAttributeName);
        }

      }

    }

    return null;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return this.value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Returns the live list, so changes to it alter this node's children.
   */
  public List<XMLNode> getChildNodes() {
    return this.childNodes;
  }

  public void setChildNodes(List<XMLNode> childNodes) {
    this.childNodes = childNodes;
  }

  public XMLNode getParentNode() {
    return this.parentNode;
  }

  public void setParentNode(XMLNode parentNode) {
    this.parentNode = parentNode;
  }
}
