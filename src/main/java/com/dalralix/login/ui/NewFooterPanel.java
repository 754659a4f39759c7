/*
 * Builds a footer row with two clickable links: a live-account link on the left and a
 * demo-registration link on the right, each of which opens a browser page. The URLs are not set at
 * construction. The language listener fills them in from the provider for the selected language,
 * so a click that comes before any language selection only logs an error. Visibility is decided
 * once: the live link is hidden when the provider reports no live URL, and the demo link follows
 * isShowRegisterDemoUrl. The componentsEnabled flag is checked on each click, so clearing it
 * suppresses browsing without removing the links.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.IPlatformLanguageListener;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.dds2.greed.util.DesktopApi;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewFooterPanel extends CommonPanel {

	private static final Logger LOGGER = LoggerFactory.getLogger(NewFooterPanel.class);

	private JLocalizableLinkLabel openDemo = null;
	private JLocalizableLinkLabel openLive = null;
	private LoginDialogController loginDialogController = null;
	private AdvancedSettingsDialog advancedSettingsDialog = null;
	/**
	 * Read by both click handlers at click time; when false, a click with a valid URL is silently
	 * ignored.
	 */
	private boolean componentsEnabled = true;

	private IPlatformLanguageListener platformLanguageListener;

	private RegisterDemoUrlProvider registerDemoUrlProvider = new RegisterDemoUrlProvider();

	/**
	 * Null until the language listener runs while the demo link is enabled; when
	 * isShowRegisterDemoUrl is false it keeps whatever value it last had.
	 */
	private String currentRegisterDemoUrl = null;
	/**
	 * Replaced on every language selection with whatever the provider returns, which may be null
	 * or empty.
	 */
	private String currentRegisterLiveUrl = null;

	public NewFooterPanel(LoginDialogController loginDialogController) {
		this.loginDialogController = loginDialogController;
		// The controller must be assigned before build, because addListeners registers the
		// language listener on it.
		build();
	}

	private void build() {
		try {
			setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			openDemo = new JLocalizableLinkLabel("open.demo");
			openDemo.setLafPropertyForeground(null);
			openDemo.applyNewTheme();
			openDemo.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			openDemo.setFocusable(true);
			openDemo.setBorderOnFocusMode(true);
			openDemo.setBoldFont(true);
			openDemo.setUnderlineFont(true);
			openDemo.setToolTipText("tooltip.open.demo");

			openLive = new JLocalizableLinkLabel("open.live");
			// Both themes get the same red, so the live link does not change colour with the
			// theme; the hover colour drops the red component from 240 to 195 for a darker shade.
			Color foregroundColorDarkTheme = new Color(240, 60, 69);
			Color foregroundColorWhiteTheme = new Color(240, 60, 69);
			Color mouseEnteredColor = new Color(195, 60, 69);

			openLive.setForegroundColorForDarkTheme(foregroundColorDarkTheme);
			openLive.setForegroundColorForDefaultTheme(foregroundColorWhiteTheme);
			openLive.setMouseEnteredForegroundColor(mouseEnteredColor);
			openLive.setLafPropertyForeground(null);
			openLive.applyNewTheme();

			// The hand cursor is only given when a live URL exists, and the same check hides the
			// link below.
			if (registerDemoUrlProvider.isOpenLiveUrlPresent()) {
				openLive.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			openLive.setFocusable(true);
			openLive.setBorderOnFocusMode(true);
			openLive.setBoldFont(true);
			openLive.setUnderlineFont(true);
			openLive.setToolTipText("tooltip.open.live");

			if (!registerDemoUrlProvider.isOpenLiveUrlPresent()) {
				openLive.setVisible(false);
			}

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.LINE_START;
			// The LINE_START and LINE_END anchors put the live and demo links at opposite ends of
			// the row.
			GridBagLayoutHelper.add(0, 0, 1.0f, 0.0f, 1, 1, 0,0, 28, 2, gbc, this, openLive);

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.LINE_END;
			GridBagLayoutHelper.add(1, 0, 1.0f, 0.0f, 1, 1, 0,0,  0, 2, gbc, this, openDemo);

			// Runs last because it changes openDemo's visibility and attaches listeners to both
			// labels, which must exist by now.
			initialize();
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	private void initialize() {
		boolean showRegisterDemoUrl = registerDemoUrlProvider.isShowRegisterDemoUrl();
		// The demo link's visibility is set only here and is not re-evaluated on later language
		// changes.
		setVisibleOfregisterNewDemo(showRegisterDemoUrl);

		addListeners();
	}

	private void addListeners() {
		openDemo.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
                // The URL is checked before the enabled flag, so a missing URL is logged even
                // while components are disabled.
                if (!ObjectUtils.isNullOrEmpty(currentRegisterDemoUrl)) {
                    if (componentsEnabled) {
						openBrowser(currentRegisterDemoUrl);
                    }
                } else {
                    LOGGER.error("Cannot open the <register DEMO> page, the currentRegisterDemoUrl is null or empty.");
                }
            }
		});

		openLive.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (!ObjectUtils.isNullOrEmpty(currentRegisterLiveUrl)) {
					if (componentsEnabled) {
						openBrowser(currentRegisterLiveUrl);
					}
				} else {
					LOGGER.error("Cannot open the <open LIVE> page, the <jnlp.open.live.url> is null or empty.");
				}
			}
		});

		// The demo URL is fetched first, so if getUrl throws, the live URL is not updated for that
		// language either and both keep their previous values.
		platformLanguageListener = new IPlatformLanguageListener() {
			@Override
			public void languageSelected(Language language) {
				try {
					boolean showRegisterDemoUrl = registerDemoUrlProvider.isShowRegisterDemoUrl();
					if (showRegisterDemoUrl) {
						currentRegisterDemoUrl = registerDemoUrlProvider.getUrl(language);
					}
					currentRegisterLiveUrl = registerDemoUrlProvider.getOpenLiveUrl(language);
				} catch (Exception ex) {
					LOGGER.error(ex.getMessage(), ex);
				}
			}
		};
		loginDialogController.addPlatformLanguageListener(platformLanguageListener);
	}

	private void openBrowser(String url) {
		// The controller's stand-alone mode is read at click time and passed to the browse call on
		// every open.
		boolean standAloneDialogMode = loginDialogController.isStandAloneDialogMode();
		DesktopApi.browse(url, standAloneDialogMode);
	}

	public AdvancedSettingsDialog getAdvancedSettingsDialog() {
		return advancedSettingsDialog;
	}

	/**
	 * The demo link is always toggled. The live link is toggled only when a live URL exists, so a
	 * hidden live link keeps its initial enabled state.
	 */
	public void setComponentsEnabled(boolean enabled) {
		componentsEnabled = enabled;

		openDemo.setEnabled(enabled);
		openDemo.setFocusable(enabled);
		if (registerDemoUrlProvider.isOpenLiveUrlPresent()) {
			openLive.setEnabled(enabled);
			openLive.setFocusable(enabled);
		}
	}

	/**
	 * Called only from initialize.
	 */
	private void setVisibleOfregisterNewDemo(boolean visible) {
		openDemo.setVisible(visible);
	}

}
