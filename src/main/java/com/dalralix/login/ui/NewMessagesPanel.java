/*
 * Shows one status message at the right end of a one-row panel whose height is one line of the
 * theme's label font. Each add method replaces the stored message bean and renders it. The bean is
 * kept so that localize, applyNewTheme and applyZoomMode can render the same key and parameters
 * again in the current language, colours and font size. Only error messages get a fixed red; every
 * other type uses the look-and-feel default label foreground, which is read again on each render.
 * clear blanks the label and drops the bean, so later renders do nothing until a new message
 * arrives.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.localization.Localizable;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.ui.table.LoginDialogMessageBean;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewMessagesPanel extends CommonPanel implements ILoginDialogMessage, Localizable {

	private static Logger LOGGER = LoggerFactory.getLogger(NewMessagesPanel.class);

	public static final Color WARN_COLOR = new Color(250, 240, 190);
	/**
	 * The foreground for error messages; it is the same red as the footer's live link.
	 */
	public static final Color ERR_COLOR = new Color(240, 60, 69);

	public static final Color INFOCLIENT_COLOR = new Color(0, 0, 0);
	public static final Color NOTIFCLIENT_COLOR = new Color(168, 228, 249);

	private LoginDialogController loginDialogController;
	private JLocalizableLabel messageLabel = null;

	// kept so the message can be redisplayed on localization, theme and zoom changes
	private LoginDialogMessageBean loginDialogMessageBean;

	public NewMessagesPanel(LoginDialogController loginDialogController) {
		this.loginDialogController = loginDialogController;
		build();
	}

	private void build() {
		// This runs before any child is added and sizes the panel itself, not the label.
		calculateAndChangePanelHeight();

		// Starts with an empty key, so nothing shows until the first message.
		messageLabel = new JLocalizableLabel("");
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		// A blank filler label in the first column fills horizontally and takes the leftover
		// width, which keeps messageLabel pressed to the line end.
		GridBagLayoutHelper.add(0, 0, 1.0f, 0.0f, 1, 1, 0,0,  0, 0, gbc, this,
				new CommonLabel(" "));

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_END;
		GridBagLayoutHelper.add(1, 0, 0.0f, 0.0f, 1, 1, 0,0, 0, 0, gbc, this,
				messageLabel);
	}

	private void calculateAndChangePanelHeight() {
		try {
			IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
			String lafPropertyFont = "CommonLabel.font";
			// If the theme manager or font lookup throws, the error is logged and the panel keeps
			// its previous minimum and preferred size.
			Font font = appearanceThemeManager.getFont(lafPropertyFont);

			FontMetrics fontMetrics = getFontMetrics(font);
			int fontHeight = fontMetrics.getHeight();

			// Only the height matters here. For example, a font line height of 16 gives 10x16 for
			// both minimum and preferred size.
			setMinimumSize(new Dimension(10, fontHeight));
			setPreferredSize(new Dimension(10, fontHeight));
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
		}
	}

	@Override
	public void applyNewTheme() {
		super.applyNewTheme();

		// The message is rendered again after the base theme update, so its colour is looked up
		// from UIManager anew.
		displayMessage();
	}

	@Override
	public void applyZoomMode() {
		super.applyZoomMode();

		// The height is recomputed because the label font fetched from the theme can differ after
		// a zoom change.
		calculateAndChangePanelHeight();

		displayMessage();
	}

	@Override
	public void addMessage(String message) {
		// Untyped messages are treated as info messages.
		addInfoMessage(message);
	}

	@Override
	public void addInfoMessage(String message) {
		loginDialogMessageBean = new LoginDialogMessageBean(message, LoginDialogMessageBean.LoginDialogMessageType.INFO);
		displayMessage();
	}

	@Override
	public void addErrorMessage(String message) {
		loginDialogMessageBean = new LoginDialogMessageBean(message, LoginDialogMessageBean.LoginDialogMessageType.ERROR);
		displayMessage();
	}

	@Override
	public void addInfoMessage(String message, Object[] messageParameters) {
		loginDialogMessageBean = new LoginDialogMessageBean(message, LoginDialogMessageBean.LoginDialogMessageType.INFO, messageParameters);
		displayMessage();
	}

	@Override
	public void addErrorMessage(String message, Object[] messageParameters) {
		loginDialogMessageBean = new LoginDialogMessageBean(message, LoginDialogMessageBean.LoginDialogMessageType.ERROR, messageParameters);
		displayMessage();
	}

	@Override
	public void clear() {
		// The text is set directly to a space instead of going through the bean, and the bean is
		// nulled, so later localize or theme calls leave the label blank.
		messageLabel.setText(" ");
		loginDialogMessageBean = null;
	}

	@Override
	public void localize() {
		displayMessage();
	}

	private void displayMessage() {
		if (loginDialogMessageBean == null) {
			return;
		}

		String messageKey = loginDialogMessageBean.getMessageKey();

		Object[] messageParameters = loginDialogMessageBean.getMessageParameters();
		// The parameters are set before the key, so they are already on the label when the text is
		// applied.
		messageLabel.setTextKeyParams(messageParameters);
		messageLabel.setText(messageKey);

		// Only an error gets ERR_COLOR. Every other branch, including the fallback, uses the
		// default label foreground, so a missing UIManager entry affects all non-error messages
		// alike.
		if (loginDialogMessageBean.isWarning()) {
			Color color = UIManager.getColor("CommonLabel.defaultForeground");
			messageLabel.setForeground(color);
		} else if (loginDialogMessageBean.isError()) {
			messageLabel.setForeground(ERR_COLOR);
		} else if (loginDialogMessageBean.isInfoclient()) {
			Color color = UIManager.getColor("CommonLabel.defaultForeground");
			messageLabel.setForeground(color);
		} else if (loginDialogMessageBean.isNotifclient()) {
			Color color = UIManager.getColor("CommonLabel.defaultForeground");
			messageLabel.setForeground(color);
		} else {
			Color color = UIManager.getColor("CommonLabel.defaultForeground");
			messageLabel.setForeground(color);
		}
	}

}
