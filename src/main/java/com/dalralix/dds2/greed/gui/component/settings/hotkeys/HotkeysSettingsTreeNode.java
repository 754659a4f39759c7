/*
 * Tree leaf that wraps a HotkeysSettingsTreeBean and passes its accessors through to that bean,
 * plus an optional icon name read by the renderer. isValueDefault is what the renderer uses for
 * highlighting and what the popup uses to enable reset: it compares masks for mouse-wheel hotkeys
 * and strokes otherwise.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;

public class HotkeysSettingsTreeNode extends DefaultMutableTreeNode {

    private String iconName;

    public HotkeysSettingsTreeNode(HotkeysSettingsTreeBean userObject) {
        super(userObject);
    }

    /**
     * iconName stays null with the other constructor, and the renderer then draws no icon.
     */
    public HotkeysSettingsTreeNode(HotkeysSettingsTreeBean userObject, String iconName) {
        super(userObject);
        this.iconName = iconName;
    }

    @Override
    public HotkeysSettingsTreeBean getUserObject() {
        return (HotkeysSettingsTreeBean) super.getUserObject();
    }

    public String getTextKey() {
        return getUserObject().getName();
    }

    public String getLocalizedText() {
        return LocalizationManager.getText(getTextKey());
    }

    public KeyStroke getStroke() {
        return getUserObject().getStroke();
    }

    public KeyStroke getDefaultStroke() {
        return getUserObject().getDefaultStroke();
    }

    public void setStroke(KeyStroke s) {
        getUserObject().setStroke(s);
    }

    public boolean isEditable() {
        return getUserObject().isEditable();
    }

    /**
     * Mouse-wheel nodes compare the int masks directly; keyboard nodes compare strokes with
     * ObjectUtils.isEqual, so a null stroke set by setStringValue counts as default only when the
     * default stroke is null as well.
     */
    public boolean isValueDefault() {
        if (isMouseWheelFlag()) {
            return getMouseWheelMask() == getDefaultMouseWheelMask();
        } else {
            return ObjectUtils.isEqual(getStroke(), getDefaultStroke());
        }
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isMouseWheelFlag() {
        return getUserObject().isMouseWheelFlag();
    }

    public int getMouseWheelMask() {
        return getUserObject().getMouseWheelMask();
    }

    public void setMouseWheelMask(int mouseWheelMask) {
        getUserObject().setMouseWheelMask(mouseWheelMask);
    }

    public int getDefaultMouseWheelMask() {
        return getUserObject().getDefaultMouseWheelMask();
    }
}
