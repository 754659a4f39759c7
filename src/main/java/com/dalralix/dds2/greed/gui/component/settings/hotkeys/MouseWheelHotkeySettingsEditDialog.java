/*
 * Edit dialog for a hotkey made of an optional keyboard modifier plus mouse-wheel scrolling. The
 * user picks the modifier from a combo box. The binding has no KeyStroke, so it exists only as a
 * display string such as "<modifier> + Mouse wheel scroll" and as the combo index used as the
 * mask. Every selection change reruns the duplicate check, which searches the parent group by that
 * string and then switches the OK button and warning panel between the normal and reassign states.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.OperatingSystemType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.KeyStroke;

public class MouseWheelHotkeySettingsEditDialog extends HotkeySettingsEditDialog {
    /**
     * Modifier choices shared by every dialog. Index 0 is a blank meaning no modifier, followed by
     * Alt, Ctrl and Shift, with Meta added as index 4 only on macOS. The index is what getMask and
     * setMask exchange.
     */
    private static String[] items = null;

    static {
        if (OperatingSystemType.MACOSX) {
            items = new String[]{
                    " ",
                    KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK),
                    KeyEvent.getKeyModifiersText(KeyEvent.CTRL_MASK),
                    KeyEvent.getKeyModifiersText(KeyEvent.SHIFT_MASK),
                    KeyEvent.getKeyModifiersText(KeyEvent.META_MASK)
                    };
        } else {
            items = new String[]{
                    " ",
                    KeyEvent.getKeyModifiersText(KeyEvent.ALT_MASK),
                    KeyEvent.getKeyModifiersText(KeyEvent.CTRL_MASK),
                    KeyEvent.getKeyModifiersText(KeyEvent.SHIFT_MASK)
                    };
        }
    }

    protected String text;
    protected CommonComboBox comboBox;
    protected CommonLabel label;

    public MouseWheelHotkeySettingsEditDialog(HotkeysSettingsTree tree, Window parent) {
        super(tree, parent);
    }

    protected TransparentPanel buildHotkeyReaderPanel() {
        TransparentPanel textFieldPanel = new TransparentPanel();
        textFieldPanel.setLayout(new GridBagLayout());

        // Assigned before the label is built because the label and getKeyStrokeString both use it.
        text = "Mouse wheel scroll";

        comboBox = new CommonComboBox(new DefaultComboBoxModel(items));

        label = new CommonLabel(" + " + text);

        GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 0, 0, 0, 0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
                new GridBagConstraints(), textFieldPanel, comboBox);

        GridBagLayoutHelper.add(1, 0, 1.0, 1.0, 1, 1, 10, 0, 0, 0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER,
                new GridBagConstraints(), textFieldPanel, label);

        // Each selection change rechecks for a clash with the newly formed string.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkForHotkeyDuplicate();
            }
        });

        return textFieldPanel;
    }

    /**
     * Setting a KeyStroke or its string has no effect; the only input the dialog accepts is the
     * modifier index passed to setMask.
     */
    @Override
    public void setKeyStroke(KeyStroke keyStroke) {

    }

    @Override
    public void setKeyStrokeString(String text) {

    }

    @Override
    public KeyStroke getKeyStroke() {
        return null;
    }

    /**
     * Index -1 (nothing selected) gives null, index 0 gives the wheel text alone, and index 2
     * gives the Ctrl entry's text followed by " + Mouse wheel scroll".
     */
    @Override
    public String getKeyStrokeString() {
        if (comboBox.getSelectedIndex() == -1) {
            return null;
        } else if (comboBox.getSelectedIndex() == 0) {
            return text;
        } else {
            return comboBox.getSelectedItem() + " + " + text;
        }
    }

    @Override
    public void setMask(int mask) {
        // Out-of-range masks fall back to no modifier: mask 4 on the non-macOS list of size 4
        // selects index 0.
        if (mask < 0 || mask >= comboBox.getModel().getSize()) {
            mask = 0;
        }

        comboBox.setSelectedIndexSilently(mask);
    }

    @Override
    public int getMask() {
        return comboBox.getSelectedIndex();
    }

    @Override
    protected void checkForHotkeyDuplicate() {
        // Without a parent group there is nothing to search, so the dialog returns to the plain OK
        // state.
        if (parentNode == null) {
            duplicateNode = null;

            duplicateFoundPanel.setVisible(false);
            okButton.setButtonType(CommonButton.ButtonType.GREEN);
            okButton.setTextKey("button.ok");
            okButton.setEnabled(true);

            revalidate();
            pack();

            return;
        }

        duplicateNode = checkForHotkeyDuplicate(parentNode);

        if (duplicateNode == null) {
            duplicateFoundPanel.setVisible(false);
            okButton.setButtonType(CommonButton.ButtonType.GREEN);
            okButton.setTextKey("button.ok");
            okButton.setEnabled(true);

            revalidate();
            pack();
            return;
        }

        // Builds a centred HTML message naming the clashing string and the path and name of the
        // entry that already owns it.
        String fontColorTag = createFontColorTag();

        StringBuilder sb = new StringBuilder("<html><div style=\"text-align: center;\">");
        sb.append(fontColorTag);
        sb.append("<b>");
        sb.append(getKeyStrokeString());
        sb.append("</b></font>");
        sb.append("<br/>");
        sb.append(LocalizationManager.getText("hotkey.is.already.assigned.to"));
        sb.append("<br/>");
        sb.append("<b>");
        sb.append(fontColorTag);
        sb.append("\"");
        initPath(duplicateNode.getParent(), sb);
        sb.append(duplicateNode.getLocalizedText());
        sb.append("\"");
        sb.append("</b></font>");
        sb.append("</div></html>");

        duplicateFoundText.setText(sb.toString());

        // OK becomes a reassign action, enabled only when the current owner is editable.
        okButton.setButtonType(CommonButton.ButtonType.BLUE);
        okButton.setTextKey("hotkey.reassign");
        okButton.setEnabled(duplicateNode.isEditable());
        duplicateFoundPanel.setVisible(true);

        // Repacking resizes the dialog to fit the warning panel that is being shown or hidden.
        revalidate();
        pack();
    }

    @Override
    protected HotkeysSettingsTreeNode checkForHotkeyDuplicate(HotkeysSettingsTreeParentNode parent) {
        // Searches by string because getKeyStroke always returns null here. editingNode is
        // excluded, and the null string from an empty selection finds nothing.
        return parent.getChildWithKeyStroke(getKeyStrokeString(), editingNode);
    }
}
