package com.dalralix.login.utils;

import com.dalralix.login.utils.xml.XMLNode;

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
