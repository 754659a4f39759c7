/*
 * Tree node for a group in the hotkey settings tree, holding leaf HotkeysSettingsTreeNode entries
 * and nested groups. The inherited filter calls matchesContent with the current pattern, which is
 * either typed text or a captured KeyStroke. Recursive helpers walk the subtree depth-first to
 * tell whether every value is default, whether anything is editable, and which leaf already uses a
 * given binding; the edit dialogs use the last one to detect duplicates. The default-values flag
 * is cached, so checkIfAllValuesDefault must run before areAllValuesDefault is read.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.tree.AbstractFilteredTreeNode;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.KeyStroke;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class HotkeysSettingsTreeParentNode extends AbstractFilteredTreeNode {

    /**
     * Cached result of the last checkIfAllValuesDefault run; it starts true, so an unchecked or
     * empty group reads as all default.
     */
    private boolean allValuesDefault = true;
    private String iconName;

    public HotkeysSettingsTreeParentNode() {
    }

    public HotkeysSettingsTreeParentNode(String nameKey) {
        setUserObject(nameKey);
    }

    public HotkeysSettingsTreeParentNode(String nameKey, String iconName) {
        setUserObject(nameKey);
        this.iconName = iconName;
    }

    /**
     * Decides whether a child stays visible under the current pattern. A pattern that is neither a
     * String nor a KeyStroke, including null, falls through to true, as does any other child type.
     */
    protected boolean matchesContent(TreeNode child) {
        if (child instanceof HotkeysSettingsTreeNode) {
            HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode)child;
            if (pattern instanceof String) {
                String pattern = (String)this.pattern;

                // Matching ignores case: pattern "Zoom" becomes "zoom" and matches a leaf whose
                // localized text is "Zoom in".
                pattern = pattern.toLowerCase();

                boolean result = false;

                String textKey = node.getLocalizedText();
                if (textKey != null) {
                    textKey = textKey.toLowerCase();
                    result = textKey.contains(pattern);
                }

                // The bean's string value is tried only when the localized text gave no match, so
                // a leaf is found by either its label or its assigned hotkey text.
                textKey = node.getUserObject().getStringValue();
                if (!result && textKey != null) {
                    result = textKey.toLowerCase().contains(pattern);
                }

                return result;
            } else if (pattern instanceof KeyStroke) {
                KeyStroke pattern = (KeyStroke)this.pattern;
                return ObjectUtils.isEqual(pattern, node.getStroke());
            }
        } else if (child instanceof HotkeysSettingsTreeParentNode) {
            HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode)child;

            // A group without a name key cannot match any pattern.
            if (node.getUserObject() == null) {
                return false;
            }

            if (pattern instanceof String) {
                String pattern = (String)this.pattern;

                pattern = pattern.toLowerCase();

                String textKey = LocalizationManager.getText(node.getUserObject().toString());

                return textKey.toLowerCase().contains(pattern.toLowerCase());
            } else if (pattern instanceof KeyStroke) {//parent shouldn't be returned for hotkey filtering
                return false;
            }
        }

        return true;
    }

    public String getLocalizedText() {
        return LocalizationManager.getText((String)getUserObject());
    }

    /**
     * Sets the parent link on the child after inserting, so the child's getParent returns this
     * node; the edit dialog passes a duplicate's getParent() into its path text.
     */
    public void insert(MutableTreeNode child, int index) {
        super.insert(child, index);

        child.setParent(this);
    }

    /**
     * Recomputes the flag for the whole subtree. Nested groups are always recursed into, even
     * after a non-default leaf was seen, so every descendant's flag is refreshed; their results
     * are adopted only while this flag is still true.
     */
    public void checkIfAllValuesDefault() {
        allValuesDefault = true;

        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);

            if (child instanceof HotkeysSettingsTreeNode) {
                HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode)child;

                if (!node.isValueDefault()) {
                    allValuesDefault = false;
                }
            } else if (child instanceof HotkeysSettingsTreeParentNode) {
                HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode)child;

                node.checkIfAllValuesDefault();

                if (allValuesDefault) {
                    allValuesDefault = node.areAllValuesDefault();
                }
            }
        }
    }

    public boolean areAllValuesDefault() {
        return allValuesDefault;
    }

    /**
     * Depth-first search that stops at the first editable leaf; an empty group yields false.
     */
    public boolean anyEditableChild() {
        for (int i = 0; i < getChildCount(); i++) {
            TreeNode child = getChildAt(i);

            if (child instanceof HotkeysSettingsTreeNode) {
                HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode)child;

                if (node.isEditable()) {
                    return true;
                }
            } else if (child instanceof HotkeysSettingsTreeParentNode) {
                HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode)child;

                if (node.anyEditableChild()) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getIconName() {
        return iconName;
    }

    /**
     * Returns the first leaf, in child order and depth-first, whose stroke equals keyStroke,
     * skipping the exception node by reference so the entry being edited is not reported as its
     * own duplicate. A null keyStroke yields null without searching.
     */
    public HotkeysSettingsTreeNode getChildWithKeyStroke(KeyStroke keyStroke, HotkeysSettingsTreeNode exception) {
        if (keyStroke == null) {
            return null;
        }

        for (Object o : childNodes) {
            if (o instanceof HotkeysSettingsTreeNode) {
                HotkeysSettingsTreeNode child = (HotkeysSettingsTreeNode)o;

                if (keyStroke.equals(child.getStroke()) && child != exception) {
                    return child;
                }
            }

            if (o instanceof HotkeysSettingsTreeParentNode) {
                HotkeysSettingsTreeParentNode child = (HotkeysSettingsTreeParentNode)o;

                HotkeysSettingsTreeNode result = child.getChildWithKeyStroke(keyStroke, exception);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Same search keyed on the bean's string form, for bindings that have no KeyStroke; a null
     * string yields null.
     */
    public HotkeysSettingsTreeNode getChildWithKeyStroke(String keyStrokeString, HotkeysSettingsTreeNode exception) {
        if (keyStrokeString == null) {
            return null;
        }

        for (Object o : childNodes) {
            if (o instanceof HotkeysSettingsTreeNode) {
                HotkeysSettingsTreeNode child = (HotkeysSettingsTreeNode)o;

                if (keyStrokeString.equals(child.getUserObject().getStringValue()) && child != exception) {
                    return child;
                }
            }

            if (o instanceof HotkeysSettingsTreeParentNode) {
                HotkeysSettingsTreeParentNode child = (HotkeysSettingsTreeParentNode)o;

                HotkeysSettingsTreeNode result = child.getChildWithKeyStroke(keyStrokeString, exception);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }
}
