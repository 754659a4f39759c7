/*
 * Builds a modal dialog in its constructor: a wrapped message in the centre and one right-aligned
 * OK button below it. Both OK and the window's close button dispose it, and the caller only has to
 * make it visible.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Tells the user that MQL (MetaTrader) strategies or indicators were found and that the platform
 * runs them converted, with no guarantee of equal results.
 */
public class MQLWarningDialog extends CommonDialog {

    private static final long serialVersionUID = 1L;

    public MQLWarningDialog(Window owner) {
        super(owner, LocalizationManager.getText("mql.warning.dialog.title"), true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The fixed body width in the HTML makes the JLabel wrap the localized text into lines
        // instead of one wide row.
        JLabel message = new JLabel("<html><body style='width:360px'>" + LocalizationManager.getText("mql.warning.dialog.message")
                + "</body></html>");
        message.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        JButton ok = new JButton(LocalizationManager.getText("button.ok"));
        ok.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(message, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack() comes before setLocationRelativeTo so that centring over the owner uses the
        // dialog's final size.
        pack();
        setLocationRelativeTo(owner);
    }
}
