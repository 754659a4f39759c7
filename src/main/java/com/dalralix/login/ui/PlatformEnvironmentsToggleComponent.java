/*
 * Two toggle buttons, LIVE and DEMO, track which platform environment is selected and tell
 * registered listeners when it changes. Button clicks and setPlatformEnvironment both go through
 * setEnvironmentImpl, which updates the selection flags and the button states, then notifies
 * listeners unless events are switched off. The DEMO button stands for TEST, PREDEMO or DEMO,
 * whichever setPlatformEnvironments last mapped to it. Set the existence flags before calling
 * setPlatformEnvironmentsEnabled, because that call reads them to choose between enabling a button
 * and locking it disabled.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.login.ui.components.button.CommonToggleButton;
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

public class PlatformEnvironmentsToggleComponent extends CommonPanel implements IPlatformEnvironmentsComponent {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PlatformEnvironmentsToggleComponent.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Listeners are notified in the order they were added, and duplicates are kept, so a listener
	 * added twice is called twice.
	 */
	private List<IPlatformEnvironmentChangeListener> listeners = new ArrayList<IPlatformEnvironmentChangeListener>();
	private CommonToggleButton toggleLiveButton;
	private CommonToggleButton toggleDemoButton;
	private boolean demoEnvEnabled;
	private boolean liveEnvEnabled;
	/**
	 * These selection flags remember the chosen side so that enablePlatformEnvironment can restore
	 * the selected look when a button is enabled again.
	 */
	private boolean demoEnvSelected;
	private boolean liveEnvSelected;
	private boolean demoEnvironmentExists;
	private boolean liveEnvironmentExists;
	/**
	 * When false, a selection still updates the flags and buttons, but no listener is told.
	 */
	private boolean environmentSelectionEventEnabled = true;
	private PlatformEnvironment demoPlatformEnvironment;
	private PlatformEnvironment livePlatformEnvironment;
	private PlatformEnvironment selectedPlatformEnvironment;

	public PlatformEnvironmentsToggleComponent() {
		build();
		addListeners();
	}

	private void build() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbcButtons = new GridBagConstraints();
		
		toggleLiveButton = new CommonToggleButton("LIVE");
		toggleDemoButton = new CommonToggleButton("DEMO");
		
		gbcButtons.anchor = GridBagConstraints.LINE_START;
		gbcButtons.fill = GridBagConstraints.HORIZONTAL;
		
		// 1 | LIVE
		GridBagLayoutHelper.add(0, 0, 0.5d, 0, 1, 1, 0, 0, 2, 0, gbcButtons, this, toggleLiveButton);
		// 2 | DEMO
		GridBagLayoutHelper.add(1, 0, 0.5d, 0, 1, 1, 2, 0, 0, 0, gbcButtons, this, toggleDemoButton);
	}

	private void addListeners() {
		toggleLiveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A click switches environments only when the other button is pressed, so clicking
				// an already active LIVE does nothing. Each click-driven switch carries a new
				// parameters bean built with true.
				boolean demoPressed = toggleDemoButton.isPressed();
				if(liveEnvEnabled && demoPressed) {
					PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(true);
					setEnvironmentImpl(livePlatformEnvironment, platformEnvironmentParametersBean);
				}
			}
		});
		toggleDemoButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean livePressed = toggleLiveButton.isPressed();
				if(demoEnvEnabled && livePressed) {
					PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(true);
					setEnvironmentImpl(demoPlatformEnvironment, platformEnvironmentParametersBean);
				}
			}
		});
	}
	
	@Override
	public void setPlatformEnvironmentsEnabled(boolean enabled) {
		// If an environment does not exist, its button is locked disabled whatever the value of
		// enabled, so a later call with true does not bring it back.
		if(demoEnvironmentExists) {
			enablePlatformEnvironment(PlatformEnvironment.DEMO, enabled);
		} else {
			toggleDemoButton.setAlwaysDisabled(true);
		}
		if(liveEnvironmentExists) {
			enablePlatformEnvironment(PlatformEnvironment.LIVE, enabled);
		} else {
			toggleLiveButton.setAlwaysDisabled(true);
		}
	}
	
	@Override
	public void enablePlatformEnvironmentSelectionEvent(boolean enableEvents) {
		environmentSelectionEventEnabled = enableEvents;
	}

	@Override
	public void setPlatformEnvironment(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
		// PREDEMO and TEST share the DEMO button, so they relabel it. DEMO and LIVE leave the
		// labels alone, which means a relabelled button keeps its text.
		switch(platformEnvironment) {
		case PREDEMO:
			toggleDemoButton.setText("PREDEMO");
			break;
		case TEST:
			toggleDemoButton.setText("TEST");
			break;
		default:
		}
		setEnvironmentImpl(platformEnvironment, platformEnvironmentParametersBean);
	}

	@Override
	public void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments) {
		// Each TEST, PREDEMO or DEMO entry overwrites demoPlatformEnvironment, so the last one
		// wins. For example, [DEMO, TEST] leaves TEST behind the DEMO button. An empty list leaves
		// both fields unchanged.
		for (PlatformEnvironment platformEnvironment : platformEnvironments) {
			switch (platformEnvironment) {
			case TEST:
				demoPlatformEnvironment = platformEnvironment;
				break;
			case PREDEMO:
				demoPlatformEnvironment = platformEnvironment;
				break;
			case DEMO:
				demoPlatformEnvironment = platformEnvironment;
				break;
			case LIVE:
				livePlatformEnvironment = platformEnvironment;
				break;
			}
		}
	}

	@Override
	public PlatformEnvironment getPlatformEnvironment() {
		return selectedPlatformEnvironment;
	}	
	
	private PlatformEnvironment getPlatformEnvironmentInternal(){
		return selectedPlatformEnvironment;
	}
	
	@Override
	public void enablePlatformEnvironment(PlatformEnvironment platformEnvironment, boolean enable) {
		// TEST and PREDEMO match no case here, so they cannot be enabled through this method. Call
		// it with DEMO instead.
		switch (platformEnvironment) {
		case DEMO:
			demoEnvEnabled = enable;
			toggleDemoButton.setEnabled(enable);
			if(enable && demoEnvSelected) {
				toggleDemoButton.setSelectedSilently(true);
			}
			break;
		case LIVE:
			liveEnvEnabled = enable;
			toggleLiveButton.setEnabled(enable);
			if(enable && liveEnvSelected) {
				toggleLiveButton.setSelectedSilently(true);
			}
			break;
		}
	}
	
	@Override
	public void addPlatformEnvironmentChangeListener(IPlatformEnvironmentChangeListener environmentChangeListener) {
		listeners.add(environmentChangeListener);
	}
	
	private void setEnvironmentImpl(PlatformEnvironment newPlatformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {		
		PlatformEnvironment currentPlatformEnvironment = getPlatformEnvironmentInternal();
		// Choosing the environment that is already selected returns before any state change or
		// event. Comparing with == is enough because enum constants are singletons.
		if(currentPlatformEnvironment == newPlatformEnvironment) {
			return;
		}
		switch (newPlatformEnvironment) {
		case TEST:
		case PREDEMO:
		case DEMO:
			demoEnvSelected = true;
			liveEnvSelected = false;
			selectedPlatformEnvironment = newPlatformEnvironment;
			// The buttons are only selected when the target button is enabled. The flags and
			// selectedPlatformEnvironment are still recorded, so enablePlatformEnvironment can
			// show the selection later. The opposite button is unpressed in every case.
			if(toggleDemoButton.isEnabled()) {
				toggleDemoButton.setSelectedSilently(true);
				toggleLiveButton.setSelectedSilently(false);
			}
			toggleLiveButton.setPressed(false);
			if(environmentSelectionEventEnabled) {
				// The new environment is reported as selected and the previous one as deselected.
				// On the first selection the previous one is null.
				firePlatformEnvironmentChanged(newPlatformEnvironment, currentPlatformEnvironment, platformEnvironmentParametersBean);
			}
			break;
		case LIVE:
			liveEnvSelected = true;
			demoEnvSelected = false;
			selectedPlatformEnvironment = newPlatformEnvironment;
			if(toggleLiveButton.isEnabled()) {
				toggleLiveButton.setSelectedSilently(true);
				toggleDemoButton.setSelectedSilently(false);
			}
			toggleDemoButton.setPressed(false);
			if(environmentSelectionEventEnabled) {
				firePlatformEnvironmentChanged(newPlatformEnvironment, currentPlatformEnvironment, platformEnvironmentParametersBean);
			}
			break;
		}
	}

	private void firePlatformEnvironmentChanged(PlatformEnvironment platformEnvironmentSelected, PlatformEnvironment platformEnvironmentDeselected, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
		// Each listener's exception is logged and then swallowed, so one failing listener does not
		// stop the others from being notified.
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
		return this;
	}
	
	@Override
	public void setDisabledFlatBorder() {
		toggleLiveButton.setFlatDisabledBorder();
		toggleDemoButton.setFlatDisabledBorder();
	}
}
