/*
 * Draws each hotkey row with a single shared panel: the name label, horizontal glue, an optional
 * lock icon, an optional hotkey badge and a trailing strut. The panel is emptied and filled again
 * on every call, because which parts appear depends on the node being drawn. The superclass call
 * only supplies the font and default foreground. When a value, or any value under a group, differs
 * from its default, an unselected row shows its name in the badge background colour.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tree.CommonTreeCellRenderer;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.ImageFactory;

import java.awt.Component;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;

public class HotkeysSettingsTreeCellRenderer extends CommonTreeCellRenderer {
    private TransparentPanel panel;
    private JLocalizableLabel nameLabel = new JLocalizableLabel();
    private CommonLabel lockLabel;
    /**
     * The badge that shows the current key text: opaque, with the tree's green colour behind the
     * default button foreground.
     */
    private CommonLabel hotkeyLabel = new CommonLabel();

    public HotkeysSettingsTreeCellRenderer() {
        lockLabel = new CommonLabel();

        hotkeyLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        hotkeyLabel.setOpaque(true);
        hotkeyLabel.setBackground(UIManager.getColor("CommonTree.greenColor"));
        hotkeyLabel.setForeground(UIManager.getColor("CommonButton.defaultFG"));

        // This first layout is replaced on the first render, because getTreeCellRendererComponent
        // rebuilds the panel on each call.
        panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(nameLabel);
        panel.add(Box.createHorizontalGlue());
        panel.add(lockLabel);
        panel.add(hotkeyLabel);
        panel.add(Box.createHorizontalStrut(10));
    }

    @Override
    public void setLeafIcon(Icon newIcon) {
        super.setLeafIcon(null);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // Only the font and foreground of c are used; the panel, not c, is returned.
        Component c = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        // The lock icon is built on every call, with the selected variant given 150 where the
        // plain one gets 0 so it stands out on the selection background.
        final Icon LOCK_ICON = ImageFactory.getResizedIcon("toolbar_locked.png", ImageFactory.ImageType.MANUAL_GREYSCALE, 0, 4f);
        final Icon LOCK_ICON_SELECTED = ImageFactory.getResizedIcon("toolbar_locked.png", ImageFactory.ImageType.MANUAL_GREYSCALE, 150, 4f);

        lockLabel.setIcon(sel ? LOCK_ICON_SELECTED : LOCK_ICON);

        panel.setComponentOrientation(tree.getComponentOrientation());
        // Removing and re-adding keeps the order name, glue, optional lock, optional badge and
        // strut for every row.
        panel.removeAll();

        panel.add(nameLabel);
        panel.add(Box.createHorizontalGlue());
        Icon icon = null;
        // It starts as true so that rows that are not hotkey nodes keep the normal foreground.
        boolean allValuesDefault = true;


        if (value instanceof HotkeysSettingsTreeNode) {
            HotkeysSettingsTreeNode node = (HotkeysSettingsTreeNode) value;
            String text = node.getLocalizedText();
            String stringValue = node.getUserObject().getStringValue();
            nameLabel.setTranslatedText(text);
            hotkeyLabel.setText(stringValue);
            if (!node.isEditable()) {
                panel.add(lockLabel);
            }
            // The badge is left out when the value is null or empty, so unset hotkeys show no box.
            if (node.getUserObject().getStringValue() != null && !node.getUserObject().getStringValue().isEmpty()) {
                panel.add(hotkeyLabel);
            }
            allValuesDefault = node.isValueDefault();
            if (node.getIconName() != null) {
                icon = getIcon(node.getIconName(), sel);
            }
        } else if (value instanceof HotkeysSettingsTreeParentNode) {
            HotkeysSettingsTreeParentNode node = (HotkeysSettingsTreeParentNode) value;
            String text = node.getLocalizedText();
            nameLabel.setTranslatedText(text);
            allValuesDefault = node.areAllValuesDefault();
            if (node.getIconName() != null) {
                icon = getIcon(node.getIconName(), sel);
            }
        } else {
            nameLabel.setText(tree.convertValueToText(value, sel, expanded,
                    leaf, row, hasFocus));
        }

        // A changed, unselected row reuses the badge background as its name colour; selected rows
        // always keep the standard selection foreground.
        if (!sel && !allValuesDefault) {
            nameLabel.setForeground(hotkeyLabel.getBackground());
        } else {
            nameLabel.setForeground(c.getForeground());
        }
        nameLabel.setIcon(icon);

        nameLabel.setFont(c.getFont());

        hotkeyLabel.setFont(c.getFont());
        hotkeyLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor("CommonButton.borderLight")),
                BorderFactory.createEmptyBorder(0, 5, 0, 5)));

        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        IAppearanceThemeManager.ZoomMode currentZoomMode = themeManager.getCurrentZoomMode();
        // The trailing gap grows with zoom: a ratio of 1.0 gives 20 pixels, and a ratio of 1.5
        // gives 27 (22.5 + 5, truncated).
        int strutSize = (int) (15 * currentZoomMode.getRatio() + 5);

        panel.add(Box.createHorizontalStrut(strutSize));
        panel.revalidate();

        return panel;
    }

    /**
     * Selected rows get every colour of the image replaced with the "CustomIcons.hoverMenu"
     * colour; unselected rows get the platform-themed image.
     */
    private Icon getIcon(String iconName, boolean selected) {
        Image image;
        if (selected) {
            image = ImageFactory.getResizedImage(iconName, ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu");
        } else {
            image = ImageFactory.getResizedImage(iconName, ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
        }
        return ImageFactory.getResizedIcon(image);
    }
}
