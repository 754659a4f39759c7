/*
 * Lets the user choose between system proxy detection and a manually entered proxy host and port.
 * The starting choice is read from the controller's bean, and the result is written back through
 * the controller. The two radio buttons share one group. show sets both buttons and both fields
 * together and then refreshes updateFields, which enables the host and port fields only while the
 * manual option is selected. save turns the form into either a stored proxy or deleted proxy
 * settings. reset redisplays the default detection choice with empty fields.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

/**
 * Network tab (stand-alone only): the system's proxy settings or a proxy host and port.
 */
public class ProxySettingsPanel extends CommonPanel implements IReset {

    private static final long serialVersionUID = 1L;

    private final ILoginDialogController loginDialogController;
    private final JLocalizableRadioButton useSystemProxy = new JLocalizableRadioButton("preferences.proxy.use.system.proxy");
    private final JLocalizableRadioButton useProxyServer = new JLocalizableRadioButton("preferences.proxy.use.proxy.server");
    private final CommonTextField hostField = new CommonTextField(20);
    private final CommonTextField portField = new CommonTextField(6);

    public ProxySettingsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
        this.loginDialogController = loginDialogController;
        ButtonGroup group = new ButtonGroup();
        group.add(useSystemProxy);
        group.add(useProxyServer);
        // One listener on the manual button is enough: selecting either button changes this
        // button's state, because the two share a group.
        useProxyServer.addItemListener(e -> updateFields());

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        int row = 0;
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 2, 1, 15, 12, 0, 0, gbc, this, useSystemProxy);
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 2, 1, 15, 6, 0, 0, gbc, this, useProxyServer);
        GridBagLayoutHelper.add(0, row, 0.0, 0.0, 1, 1, 30, 8, 0, 0, gbc, this, new JLocalizableLabel("preferences.proxy.host"));
        GridBagLayoutHelper.add(1, row++, 1.0, 0.0, 1, 1, 8, 8, 15, 0, gbc, this, hostField);
        GridBagLayoutHelper.add(0, row, 0.0, 0.0, 1, 1, 30, 8, 0, 0, gbc, this, new JLocalizableLabel("preferences.proxy.port"));
        GridBagLayoutHelper.add(1, row++, 1.0, 0.0, 1, 1, 8, 8, 15, 0, gbc, this, portField);
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(0, row++, 1.0, 1.0, 2, 1, 0, 0, 0, 0, gbc, this, new TransparentPanel());

        LoginDialogBean bean = loginDialogController.getLoginDialogBean(false);
        show(bean.isSystemProxyDetecting(), bean.getProxyHost(), bean.getProxyPort());
    }

    private void show(boolean systemProxy, String host, Integer port) {
        useSystemProxy.setSelected(systemProxy);
        useProxyServer.setSelected(!systemProxy);
        // A null host or port shows as an empty field, which save later treats as an incomplete
        // manual proxy.
        hostField.setText(host == null ? "" : host);
        portField.setText(port == null ? "" : String.valueOf(port));
        updateFields();
    }

    private void updateFields() {
        hostField.setEnabled(useProxyServer.isSelected());
        portField.setEnabled(useProxyServer.isSelected());
    }

    /**
     * Saves the choice: with a proxy server, its host and port (a port that is not a number
     * keeps the proxy out); otherwise the proxy host and port are removed.
     */
    public void save() {
        boolean systemProxy = useSystemProxy.isSelected();
        String host = hostField.getText().trim();
        Integer port = null;
        try {
            // Empty or non-numeric text, such as "" or "80a", throws NumberFormatException, which
            // leaves port null.
            port = Integer.valueOf(portField.getText().trim());
        } catch (NumberFormatException e) {
            port = null;
        }
        // A manual proxy is stored only with a non-empty host and a numeric port. For example,
        // host "h" with port "8080" is saved, while the same host with an empty port goes to the
        // else branch.
        if (!systemProxy && !host.isEmpty() && port != null) {
            loginDialogController.saveProxySettings(port, host, false);
        } else {
            // The else branch also covers the manual option with incomplete fields. Detection is
            // then passed as false, and the stored proxy settings are deleted.
            loginDialogController.activateSystemProxyDetecting(systemProxy);
            loginDialogController.deleteProxySettings();
        }
    }

    @Override
    public void reset() {
        // The defaults come from a new DefaultLoginFormSettins. Only the fields change here;
        // nothing reaches the controller until save runs.
        show(new DefaultLoginFormSettins().isSystemProxyDetecting(), null, null);
    }
}
