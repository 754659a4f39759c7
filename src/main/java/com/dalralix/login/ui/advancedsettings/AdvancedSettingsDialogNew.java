/*
 * Builds a modal settings dialog for the login flow, with four settings panels in a tabs panel and
 * a buttons panel beneath it. The constructor sets the localized title and registers the dialog
 * for relocalization. It then builds the layout, sets size limits and the icon, and packs last so
 * the window is sized after all content is in place.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.localization.Localizable;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.dds2.greed.gui.component.settings.advanced.MemoryPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedSettingsDialogNew extends JDialog implements Localizable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedSettingsDialogNew.class);

	private LoginDialogController loginDialogController;
	
	private TabsPanel tabsPanel;
	private ButtonsPanel buttonsPanel;

	
	private ProxySettingsPanel proxySettingsPanel;
	private VisualSettingsPanel visualSettingsPanel;
	private MemoryPanel memoryPanel;
	private LoginPanel loginPanel;

	public AdvancedSettingsDialogNew(LoginDialogController loginDialogController) {
		super();
		this.loginDialogController = loginDialogController;
		setContentPane(new CommonPanel());

		String title = LocalizationManager.getText("preferences.advancedsettings.settings");
		setTitle(title);
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Lets LocalizationManager call localize() later to refresh the title.
		LocalizationManager.addLocalizable(this);

		build();
		
		setResizable(false);
		setMinimumSize(AdvancedDialogUISettings.dialogSize);

		// The icon is optional: it is skipped when the controller or provider is null, and
		// provider errors are only logged.
		if (this.loginDialogController != null) {
			try {
				IResourcesProvider resourcesProvider = this.loginDialogController.getResourcesProvider();
				if (resourcesProvider != null) {
					setIconImage(resourcesProvider.getPlatformLogo());
				}
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
		}

		pack();
	}

	private void build(){
		// Any failure here is logged and swallowed, so the dialog may open with only the
		// components added before the error.
		try{
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			
			// The same panel instances go to both TabsPanel and ButtonsPanel, so both panels must
			// be created after these four.
			proxySettingsPanel = new ProxySettingsPanel(loginDialogController, this);
			visualSettingsPanel = new VisualSettingsPanel(loginDialogController, this);
			memoryPanel = new MemoryPanel(loginDialogController, this);
			loginPanel = new LoginPanel(loginDialogController, this);
			
			// BOTH lets the tabs stretch; NONE with CENTER below keeps the buttons at preferred
			// size, centered.
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;
			tabsPanel = new TabsPanel(loginDialogController, this, visualSettingsPanel, memoryPanel, loginPanel, proxySettingsPanel);
			GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 15, 0, 15, 0, gbc, this, tabsPanel);
			
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.CENTER;
			buttonsPanel = new ButtonsPanel(this, proxySettingsPanel, visualSettingsPanel, memoryPanel, loginPanel, tabsPanel, loginDialogController);
			GridBagLayoutHelper.add(0, 1, 1.0, 0.0, 1, 1, 0, 10, 0, 10, gbc, this, buttonsPanel);
			
		    JRootPane rootPane = getRootPane();
		    KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		    // Escape only hides the dialog, which unblocks a modal show; unlike closing the
		    // window, it does not dispose it.
		    rootPane.registerKeyboardAction(new ActionListener() {
		        @Override
		        public void actionPerformed(ActionEvent e) {
		          setVisible(false);
		        }
		      }, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}catch(Throwable e){
            LOGGER.error(e.getMessage(), e);
		}
	}
	
	@Override
	public void localize() {
		String title = LocalizationManager.getText("preferences.advancedsettings.settings");
		setTitle(title);	
	}
	
}
