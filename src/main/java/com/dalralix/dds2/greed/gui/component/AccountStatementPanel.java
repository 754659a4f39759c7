package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

/**
 * The account part of the main window's status bar: the account's equity and the one-click
 * trading switch. The switch is the one the order screens read to send orders without a
 * confirmation; it is kept in the settings.
 */
public class AccountStatementPanel extends TransparentPanel implements AccountInfoListener {

    private static final long serialVersionUID = 1L;

    /** Format of profit/loss and money sums in the status bars, e.g. "-1,234.50". */
    public static final DecimalFormat PL_FORMAT = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private final CommonLabel equityLabel = new CommonLabel();

    private final JLocalizableCheckBox oneClickCheckbox = new JLocalizableCheckBox("check.one.click.trading");

    public AccountStatementPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 8, 0));
        add(new JLocalizableLabel("label.equity"));
        add(equityLabel);
        add(oneClickCheckbox);

        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null) {
            oneClickCheckbox.setSelected(storage.restoreOneClickState());
        }
        oneClickCheckbox.addActionListener(e -> {
            ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            if (settings != null) {
                settings.saveOneClickState(oneClickCheckbox.isSelected());
            }
        });
        IAccountInfoMessageManager manager = GreedContext.getAccountInfoMessageAWTManager();
        if (manager != null) {
            manager.addListener(this);
        }
    }

    public JCheckBox getOneClickCheckbox() {
        return oneClickCheckbox;
    }

    /** Shows the equity of the new account state, e.g. "USD 10,250.00". */
    @Override
    public void onAccountInfo(AccountInfoMessage accountInfo) {
        BigDecimal equity = accountInfo == null ? null : accountInfo.getEquity();
        String text = equity == null ? "N/A" : (accountInfo.getCurrency() == null ? "" : accountInfo.getCurrency() + " ") + PL_FORMAT.format(equity);
        if (SwingUtilities.isEventDispatchThread()) {
            equityLabel.setText(text);
        } else {
            SwingUtilities.invokeLater(() -> equityLabel.setText(text));
        }
    }
}
