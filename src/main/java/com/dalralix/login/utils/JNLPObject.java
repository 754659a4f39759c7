package com.dalralix.login.utils;

import com.dalralix.login.utils.xml.XMLNode;

import java.util.Properties;

/**
 * A platform's JNLP document, read for the properties of its resources section (e.g.
 * jnlp.platform.name, jnlp.forgotten.url).
 */
public class JNLPObject {

    private final XMLNode jnlpNode;

    /**
     * @param jnlpNode the root (jnlp) node of the parsed document
     */
    public JNLPObject(XMLNode jnlpNode) {
        this.jnlpNode = jnlpNode;
    }

    /**
     * A document whose resources section holds the "jnlp." properties given, as Web Start hands a
     * JNLP file's properties to the program it starts.
     */
    public static JNLPObject fromProperties(Properties properties) {
        XMLNode jnlp = new XMLNode("jnlp");
        XMLNode resources = new XMLNode("resources");
        resources.setParentNode(jnlp);
        jnlp.addChild(resources);
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith("jnlp.")) {
                XMLNode property = new XMLNode("property");
                property.addAttribute("name", name);
                property.addAttribute("value", properties.getProperty(name));
                property.setParentNode(resources);
                resources.addChild(property);
            }
        }
        return new JNLPObject(jnlp);
    }

    /**
     * @return the value of &lt;property name="..." value="..."/&gt; in any resources section, or
     *         null
     */
    public String getResource(String name) {
        for (XMLNode resources : jnlpNode.getNodes("resources")) {
            String value = resources.getAttributeValue("property", "name", name, "value");
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
