/*
 * Runs a modal dialog that edits the hotkey of one node in a hotkeys settings tree, and warns when
 * another node in the same group already uses that hotkey. Callers set the parent node, then the
 * editing node, then show the dialog and read getExitCode and getKeyStroke afterwards. Each key
 * press captured by the inner text field stores the stroke and re-runs the duplicate check against
 * the parent node's children. When a conflict is found, an HTML message names the other node's
 * path and OK becomes a reassign button. Pressing it clears the other node's binding and notifies
 * the tree model before closing.
 */
package com.dalralix.dds2.greed.gui.component.settings.hotkeys;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.HotkeyReaderTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.swing.text.document.DocumentAdapter;
import com.dalralix.util.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentListener;
import javax.swing.tree.TreeNode;

public class HotkeySettingsEditDialog extends CommonDialog {

    /**
     * HTML fragments for the duplicate message; wrapping the label text in html lets a Swing label
     * center it and break lines with br tags.
     */
    protected static final String HTML_DIV_OPEN = "<html><div style=\"text-align: center;\">";
    protected static final String DIV_HTML_CLOSE = "</div></html>";
    protected static final String BOLD_FONT_CLOSE = "</b></font>";
    protected static final String BOLD_OPEN = "<b>";
    protected static final String BREAK = "<br/>";
    protected static final String QUOTE = "\"";

    /**
     * Turns RGB components into a hex font tag; red 51, green 153, blue 255 gives <font
     * color='#3399ff'>.
     */
    protected static final String COLOR_FORMAT = "<font color='#%02x%02x%02x'>";

    protected HotkeysSettingsTree tree;

    protected CommonLabel editingActionNameLabel;
    protected HotkeyReaderTextField textField;
    protected TransparentPanel duplicateFoundPanel;
    protected CommonLabel duplicateFoundText;
    protected CommonButton okButton;

    /**
     * Group whose children are searched for duplicates; while it is null, the duplicate check
     * finds nothing.
     */
    protected HotkeysSettingsTreeParentNode parentNode;
    protected HotkeysSettingsTreeNode editingNode;
    /**
     * Node found with the same stroke as the one entered, or null; the OK handler reads it to
     * decide whether to clear another binding.
     */
    protected HotkeysSettingsTreeNode duplicateNode;

    /**
     * Becomes OK_OPTION only through the OK button; setVisible(true) resets it to CANCEL_OPTION,
     * so Cancel, Escape or closing the window all read as cancel.
     */
    protected int exitCode;

    /**
     * Builds every component up front; the editing node is supplied later through setEditingNode,
     * which must happen before showing.
     */
    public HotkeySettingsEditDialog(HotkeysSettingsTree tree, Window parent) {
        super(parent, true);
        this.tree = tree;
        build();
    }

    /**
     * Stacks the name, reader, warning and buttons vertically; the 300 pixel horizontal strut
     * gives the column a width floor that pack() respects.
     */
    private void build() {
        setTitle(LocalizationManager.getText("dialog.edit.hotkey"));

        CommonPanel contentPanel = new CommonPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        TransparentPanel actionNamePanel = buildActionNamePanel();
        TransparentPanel hotkeyReaderPanel = buildHotkeyReaderPanel();
        TransparentPanel buttonsPanel = buildButtonsPanel();

        // Kept in a field because checkForHotkeyDuplicate shows and hides it.
        duplicateFoundPanel = buildDuplicatesPanel();

        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(actionNamePanel);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(Box.createHorizontalStrut(300));
        contentPanel.add(hotkeyReaderPanel);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(Box.createVerticalGlue());
        contentPanel.add(duplicateFoundPanel);
        contentPanel.add(Box.createVerticalStrut(10));
        contentPanel.add(buttonsPanel);

        setContentPane(contentPanel);

        pack();
    }

    private TransparentPanel buildActionNamePanel() {
        TransparentPanel editingActionNamePanel = new TransparentPanel();
        editingActionNamePanel.setLayout(new BorderLayout());

        editingActionNameLabel = new CommonLabel();
        editingActionNameLabel.setAlignmentX(CommonLabel.CENTER_ALIGNMENT);
        editingActionNamePanel.add(editingActionNameLabel);
        return editingActionNamePanel;
    }

    /**
     * Assigns textField, which every keystroke getter and setter below reads, so an override must
     * still set it.
     */
    protected TransparentPanel buildHotkeyReaderPanel() {
        TransparentPanel textFieldPanel = new TransparentPanel();
        textFieldPanel.setLayout(new GridBagLayout());

        textField = new HotkeyReaderTextFieldExtended();

        GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 0, 0, 0, 0, 2, 10,
                new GridBagConstraints(), textFieldPanel, textField);
        return textFieldPanel;
    }

    private TransparentPanel buildDuplicatesPanel() {
        TransparentPanel duplicatesFoundPanel = new TransparentPanel();
        duplicatesFoundPanel.setLayout(new GridBagLayout());
        duplicateFoundText = new CommonLabel();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;

        duplicatesFoundPanel.add(duplicateFoundText, gbc);
        return duplicatesFoundPanel;
    }

    private TransparentPanel buildButtonsPanel() {
        TransparentPanel buttonsPanel = new TransparentPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);

        CommonButton cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        // If a duplicate exists and is editable, its binding is cleared: mouse wheel nodes get
        // mask -1 and others lose their stroke. The change is then fired along its path to the
        // root so the tree redraws it. The edited node itself is not changed here; its new stroke
        // stays available through getKeyStroke.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                exitCode = JOptionPane.OK_OPTION;
                if (duplicateNode != null && duplicateNode.isEditable()) {
                    if (duplicateNode.isMouseWheelFlag()) {
                        duplicateNode.setMouseWheelMask(-1);
                    } else {
                        duplicateNode.setStroke(null);
                    }
                    tree.getModel().fireTreeNodesChanged(tree.getModel().getPathToRoot(duplicateNode));
                }
                dispose();
            }
        });
        // Leaves exitCode at the CANCEL_OPTION set when the dialog was shown.
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                dispose();
            }
        });

        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(okButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));
        return buttonsPanel;
    }

    /**
     * Handles three cases: no group or no stroke, no match, or a match. Each ends with revalidate
     * and pack because hiding or showing the warning changes the dialog's preferred size.
     */
    protected void checkForHotkeyDuplicate() {
        if (parentNode != null && getKeyStroke() != null) {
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
            // Builds the warning: the stroke text in bold selection color, the localized sentence,
            // then the other node's quoted path. For example, a node Save under group File below
            // the root prints "File → Save".
            String fontColorTag = createFontColorTag();
            StringBuilder sb = new StringBuilder(HTML_DIV_OPEN);
            sb.append(fontColorTag);
            sb.append(BOLD_OPEN);
            sb.append(getKeyStrokeString());
            sb.append(BOLD_FONT_CLOSE);
            sb.append(BREAK);
            sb.append(LocalizationManager.getText("hotkey.is.already.assigned.to"));
            sb.append(BREAK);
            sb.append(BOLD_OPEN);
            sb.append(fontColorTag);
            sb.append(QUOTE);
            initPath(duplicateNode.getParent(), sb);
            sb.append(duplicateNode.getLocalizedText());
            sb.append(QUOTE);
            sb.append(BOLD_FONT_CLOSE);
            sb.append(DIV_HTML_CLOSE);
            duplicateFoundText.setText(sb.toString());
            okButton.setButtonType(CommonButton.ButtonType.BLUE);
            okButton.setTextKey("hotkey.reassign");
            // OK stays disabled when the conflicting node is not editable, so its hotkey cannot be
            // taken over.
            okButton.setEnabled(duplicateNode.isEditable());
            duplicateFoundPanel.setVisible(true);
            revalidate();
            pack();
            return;
        }
        // No group or no stroke: drop any stale duplicate so a later OK does not clear a binding
        // that no longer conflicts.
        duplicateNode = null;
        duplicateFoundPanel.setVisible(false);
        okButton.setButtonType(CommonButton.ButtonType.GREEN);
        okButton.setTextKey("button.ok");
        okButton.setEnabled(true);
        revalidate();
        pack();
    }

    /**
     * Recurses to the top first, so ancestors print from outermost to innermost, each followed by
     * an arrow. Nodes without a parent, meaning the root, and null are skipped. For a chain root,
     * A, B, a call with B appends "A → B → ".
     */
    protected void initPath(TreeNode node, StringBuilder sb) {
        if (node == null || node.getParent() == null) {
            return;
        }
        if (node.getParent() != null) {
            initPath(node.getParent(), sb);
        }
        String text;
        // Known node types give their localized text; any other TreeNode falls back to toString.
        if (node instanceof HotkeysSettingsTreeParentNode) {
            text = ((HotkeysSettingsTreeParentNode) node).getLocalizedText();
        } else if (node instanceof HotkeysSettingsTreeNode) {
            text = ((HotkeysSettingsTreeNode) node).getLocalizedText();
        } else {
            text = node.toString();
        }
        sb.append(text);
        sb.append(" " + "\u2192" + " ");
    }

    /**
     * Looks for a match only among the children of the given group, passing the current stroke and
     * the edited node along.
     */
    protected HotkeysSettingsTreeNode checkForHotkeyDuplicate(HotkeysSettingsTreeParentNode parent) {
        return parent.getChildWithKeyStroke(getKeyStroke(), editingNode);
    }

    public void setParentNode(HotkeysSettingsTreeParentNode node) {
        parentNode = node;
    }

    /**
     * Loads the stroke, its display text and the wheel mask from the node, labels the dialog with
     * the node's path, then checks at once so a conflict shows on opening. The node must not be
     * null, and setParentNode should come first or the check finds nothing.
     */
    public void setEditingNode(HotkeysSettingsTreeNode editingNode) {
        this.editingNode = editingNode;
        this.duplicateNode = null;

        setKeyStroke(editingNode.getStroke());
        setKeyStrokeString(editingNode.getUserObject().getStringValue());
        setMask(editingNode.getMouseWheelMask());

        StringBuilder sb = new StringBuilder();

        initPath(editingNode.getParent(), sb);

        sb.append(editingNode.getLocalizedText());

        editingActionNameLabel.setText(sb.toString());
        checkForHotkeyDuplicate();
    }

    public void setKeyStroke(KeyStroke keyStroke) {
        textField.setKeyStroke(keyStroke);
    }

    public KeyStroke getKeyStroke() {
        return textField.getKeyStroke();
    }

    public void setKeyStrokeString(String text) {
        textField.setText(text);
    }

    public String getKeyStrokeString() {
        return textField.getText();
    }

    /**
     * Does nothing here, so the mask passed from setEditingNode is dropped unless a subclass
     * overrides this.
     */
    public void setMask(int mask) {
    }

    public int getMask() {
        return -1;
    }

    public int getExitCode() {
        return exitCode;
    }

    /**
     * Resetting on each show means a value from an earlier use never leaks into the next.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            exitCode = JOptionPane.CANCEL_OPTION;
        }
        super.setVisible(b);
    }

    /**
     * Uses the table selection color from the look and feel so the highlighted text matches
     * selected rows.
     */
    protected String createFontColorTag() {
        final Color color = UIManager.getColor("CommonTable.selectionBackground");
        return String.format(COLOR_FORMAT, color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * Reader field that hides the clear cross and replaces the escape action, key handling and
     * document listener with dialog-aware ones.
     */
    private class HotkeyReaderTextFieldExtended extends HotkeyReaderTextField {

        public HotkeyReaderTextFieldExtended() {
            super();
            setShowCross(false);
        }

        @Override
        protected AbstractAction createEscapeAction() {
            // dispose resolves to the enclosing dialog, so Escape closes the whole dialog, keeping
            // exitCode at cancel, and clears the field.
            return new AbstractAction() {
                public void actionPerformed(ActionEvent escapeEvent) {
                    dispose();
                    setText("");
                }
            };
        }

        @Override
        protected KeyListener createKeyListener() {
            return new KeyAdapter() {
                private KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

                @Override
                public void keyPressed(KeyEvent e) {
                    // Consumed so the key is neither typed into the field nor handled by other
                    // listeners.
                    e.consume();
                    KeyStroke enteredKeyStroke = KeyStroke.getKeyStrokeForEvent(e);
                    if (enteredKeyStroke == null) {
                        return;
                    }
                    // modifier-only and undefined keys are ignored
                    switch (enteredKeyStroke.getKeyCode()) {
                        case KeyEvent.VK_UNDEFINED:
                            return;
                        case KeyEvent.VK_SHIFT:
                            return;
                        case KeyEvent.VK_ALT:
                            return;
                        case KeyEvent.VK_CONTROL:
                            return;
                        case KeyEvent.VK_META:
                            return;
                        case KeyEvent.VK_ALT_GRAPH:
                            return;
                        case KeyEvent.VK_WINDOWS:
                            return;
                        case KeyEvent.VK_CONTEXT_MENU:
                            return;
                    }

                    // Escape is itself bindable: the first press records it as the hotkey. A
                    // second press while the field already shows that text runs the escape action
                    // instead, deferred until the current key event finishes.
                    String acceleratorText = GuiUtils.keyStrokeToString(enteredKeyStroke);
                    if (textField.getText().equals(acceleratorText) && escapeKeyStroke.equals(enteredKeyStroke)) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                escapeAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "escape"));
                            }
                        });
                    } else {
                        // Any other key, or a first Escape, becomes the new stroke and its text,
                        // and the conflict check runs again on every press.
                        HotkeySettingsEditDialog.this.setKeyStroke(enteredKeyStroke);
                        HotkeyReaderTextFieldExtended.this.setText(acceleratorText);
                        checkForHotkeyDuplicate();
                    }

                }
            };
        }

        @Override
        protected DocumentListener createDocumentListener() {
            // Replaces the default document listener with an adapter that overrides nothing;
            // conflict checks come from the key listener and setEditingNode instead.
            return new DocumentAdapter() {};
        }
    }
}
