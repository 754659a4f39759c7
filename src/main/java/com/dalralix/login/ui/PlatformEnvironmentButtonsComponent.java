/*
 * A two-button DEMO/LIVE selector that holds the selected platform environment and notifies
 * registered listeners when it changes. Button clicks and setPlatformEnvironment both go through
 * setEnvironmentImpl. It ignores a repeat of the current value, marks the chosen button BLUE and
 * the other DEFAULT, and passes the new and previous values to the listeners unless events are
 * switched off. Clicks use the environment values stored by setPlatformEnvironments and act only
 * after enablePlatformEnvironment has turned their flag on. The exists flags decide which
 * environments setPlatformEnvironmentsEnabled touches.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformEnvironmentButtonsComponent extends CommonPanel implements IPlatformEnvironmentsComponent {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformEnvironmentButtonsComponent.class);

	private List<IPlatformEnvironmentChangeListener> listeners = new ArrayList<IPlatformEnvironmentChangeListener>();

	private CommonButton demoButton = null;
	private CommonButton liveButton = null;

	/**
	 * Both enabled flags start false, so clicks do nothing until enablePlatformEnvironment turns
	 * them on. That method keeps each flag in step with its button's enabled state.
	 */
	private boolean demoEnvEnabled;
	private boolean liveEnvEnabled;
	private boolean demoEnvSelected;
	private boolean liveEnvSelected;

	/**
	 * Set only through the setters. A false value makes setPlatformEnvironmentsEnabled skip that
	 * environment entirely.
	 */
	private boolean demoEnvironmentExists;
	private boolean liveEnvironmentExists;

	/**
	 * When false, a selection still updates selectedPlatformEnvironment and the button styles, but
	 * no listener is called.
	 */
	private boolean environmentSelectionEventEnabled = true;

	private PlatformEnvironment demoPlatformEnvironment;
	private PlatformEnvironment livePlatformEnvironment;

	/**
	 * Null until the first selection, so the first change event reports null as the deselected
	 * environment.
	 */
	private PlatformEnvironment selectedPlatformEnvironment;


	public PlatformEnvironmentButtonsComponent() {
		build();
		addListeners();
	}

	private void build() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbcButtons = new GridBagConstraints();
		demoButton = new CommonButton("DEMO");
		liveButton = new CommonButton("LIVE");

		gbcButtons.anchor = GridBagConstraints.LINE_START;
		gbcButtons.fill = GridBagConstraints.HORIZONTAL;
		// LIVE is placed in the first column and DEMO in the second, so LIVE appears first.
		GridBagLayoutHelper.add(0, 0, 0.5, 0, 1, 1, 0,0,  2, 0, gbcButtons, this, liveButton);
		GridBagLayoutHelper.add(1, 0, 0.5, 0, 1, 1, 2,0,  0, 0, gbcButtons, this, demoButton);
	}

	private void addListeners() {
		liveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (liveEnvEnabled) {
					boolean fireEvent = true;
					// The click path always builds a bean with fireEvent set to true. Whether
					// listeners actually run still depends on environmentSelectionEventEnabled.
					PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(fireEvent);
					setEnvironmentImpl(livePlatformEnvironment, platformEnvironmentParametersBean);
				}
			}
		});

		demoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (demoEnvEnabled) {
					boolean fireEvent = true;
					PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(fireEvent);
					setEnvironmentImpl(demoPlatformEnvironment, platformEnvironmentParametersBean);
				}
			}
		});
	}

	@Override
	public void setDisabledFlatBorder() {
	}

	@Override
	public void setPlatformEnvironmentsEnabled(boolean enabled) {
		// An environment whose exists flag is false keeps its previous enabled flag and button
		// state.
		if (demoEnvironmentExists) {
			enablePlatformEnvironment(PlatformEnvironment.DEMO, enabled);
		}
		if (liveEnvironmentExists) {
			enablePlatformEnvironment(PlatformEnvironment.LIVE, enabled);
		}
	}

	@Override
	public void enablePlatformEnvironmentSelectionEvent(boolean enableEvents) {
		environmentSelectionEventEnabled = enableEvents;
	}

	@Override
	public void setPlatformEnvironment(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
		setEnvironmentImpl(platformEnvironment, platformEnvironmentParametersBean);
	}

	@Override
	public void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments) {
		// Only DEMO and LIVE are stored, and a later duplicate in the list overwrites an earlier
		// one. An environment missing from the list keeps the value set by an earlier call.
		for (PlatformEnvironment platformEnvironment : platformEnvironments) {
			switch (platformEnvironment) {
				case DEMO:
					demoPlatformEnvironment = platformEnvironment;
					break;
				case LIVE:
					livePlatformEnvironment = platformEnvironment;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public PlatformEnvironment getPlatformEnvironment() {
		return selectedPlatformEnvironment;
	}

	private PlatformEnvironment getPlatformEnvironmentInternal() {
		return selectedPlatformEnvironment;
	}

	@Override
	public void enablePlatformEnvironment(PlatformEnvironment platformEnvironment, boolean enable) {
		// The flag and the button are changed together, so the click guard always matches the
		// button's enabled state; other environment values are ignored.
		switch (platformEnvironment) {
			case DEMO:
				demoEnvEnabled = enable;
				demoButton.setEnabled(enable);
				break;
			case LIVE:
				liveEnvEnabled = enable;
				liveButton.setEnabled(enable);
				break;
			default:
				break;
		}
	}

	@Override
	public void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener environmentChangeListener) {
		// Duplicates are not filtered, so a listener added twice is notified twice per change.
		listeners.add(environmentChangeListener);
	}

	private void setEnvironmentImpl(PlatformEnvironment newPlatformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
		PlatformEnvironment currentPlatformEnvironment = getPlatformEnvironmentInternal();
		// Reselecting the current environment returns here with no restyling and no event. For
		// example, clicking LIVE while LIVE is selected does nothing.
		if (currentPlatformEnvironment == newPlatformEnvironment) {
			return;
		}

		switch (newPlatformEnvironment) {
			case DEMO:
				demoEnvSelected = true;
				liveEnvSelected = false;
				// The selection is stored before listeners are notified, so a listener that calls
				// getPlatformEnvironment sees the new value.
				selectedPlatformEnvironment = newPlatformEnvironment;
				demoButton.setButtonType(CommonButton.ButtonType.BLUE);
				liveButton.setButtonType(CommonButton.ButtonType.DEFAULT);
				if (environmentSelectionEventEnabled) {
					firePlatformEnvironmentChanged(newPlatformEnvironment, currentPlatformEnvironment, platformEnvironmentParametersBean);
				}
				break;
			case LIVE:
				liveEnvSelected = true;
				demoEnvSelected = false;
				selectedPlatformEnvironment = newPlatformEnvironment;
				liveButton.setButtonType(CommonButton.ButtonType.BLUE);
				demoButton.setButtonType(CommonButton.ButtonType.DEFAULT);
				if (environmentSelectionEventEnabled) {
					firePlatformEnvironmentChanged(newPlatformEnvironment, currentPlatformEnvironment, platformEnvironmentParametersBean);
				}
				break;
			default:
				break;
		}
	}


	private void firePlatformEnvironmentChanged(PlatformEnvironment platformEnvironmentSelected, PlatformEnvironment platformEnvironmentDeselected, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
		// Listeners are called in registration order, and an exception from one is logged without
		// stopping the rest.
		for (IPlatformEnvironmentChangeListener environmentChangeListener : listeners) {
			try {
				environmentChangeListener.changed(platformEnvironmentSelected, platformEnvironmentDeselected, platformEnvironmentParametersBean);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean isDemoEnvironmentExists() {
		return demoEnvironmentExists;
	}

	@Override
	public void setDemoEnvironmentExists(boolean demoEnvironmentExists) {
		this.demoEnvironmentExists = demoEnvironmentExists;
	}

	@Override
	public boolean isLiveEnvironmentExists() {
		return liveEnvironmentExists;
	}

	@Override
	public void setLiveEnvironmentExists(boolean liveEnvironmentExists) {
		this.liveEnvironmentExists = liveEnvironmentExists;
	}

	@Override
	public Component getComponent() {
		// Returns the panel itself so callers can embed it directly.
		return this;
	}
}
