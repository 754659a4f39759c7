package com.dalralix.ui.components.spinner;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * UI for common tooltip for spinner component
 */
public class CommonSpinnerToolTip extends CommonPopup implements IAppearanceThemeObservable {

	/**
	 * Component for which the tooltip is created
	 */
	protected CommonSpinner			targetSpinner;

	/**
	 * Label that contains text for tooltip
	 */
	protected JLocalizableLabel		label;

	/**
	 * Pane for UI
	 */
	protected CommonPanel			panel;

	/**
	 * If the tooltip should be visible only when component is focused 
	 */
	protected boolean 				checkFocusOwner = true;

	/**
	 * Creates default tooltip for specified spinner component
	 * 
	 * @param c - spinner
	 */
	public CommonSpinnerToolTip(CommonSpinner c) {

		// The popup must exist before build adds the panel, and the spinner must be set before
		// decorate registers listeners on it.
		super();

		this.targetSpinner = c;

		build();
		decorate();
		// Registers for theme changes, which reach applyNewTheme and applyZoomMode.
		UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);

	}

	/**
	 * Builds UI components and add them
	 */
	protected void build() {

		label = createLabel();

		panel = createPanel();
		panel.add(label, BorderLayout.CENTER);

		add(panel);

	}

	/**
	 * Adds listeners that hide the tooltip and applies visual properties
	 */
	protected void decorate() {

		/**
		 * Hides the tooltip when it is clicked
		 */
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {

				stash();

			}

		});

		// The popup is placed relative to the spinner, so any resize, move, show or hide of the
		// spinner hides it instead of leaving it misplaced.
		targetSpinner.addComponentListener(new ComponentListener() {

			@Override
			public void componentResized(ComponentEvent e) {

				stash();

			}

			@Override
			public void componentMoved(ComponentEvent e) {

				stash();

			}

			@Override
			public void componentShown(ComponentEvent e) {

				stash();

			}

			@Override
			public void componentHidden(ComponentEvent e) {

				stash();

			}

		});

		// Moving or resizing any ancestor also leaves the popup misplaced, so it is hidden.
		targetSpinner.addHierarchyBoundsListener(new HierarchyBoundsListener() {

			@Override
			public void ancestorMoved(HierarchyEvent e) {

				stash();

			}

			@Override
			public void ancestorResized(HierarchyEvent e) {

				stash();

			}

		});

		targetSpinner.addHierarchyListener(new HierarchyListener() {
			
			@Override
			public void hierarchyChanged(HierarchyEvent e) {

				stash();

			}
			
		});
		
		// While the tooltip is open, the mouse press that closes it is not consumed, so that click
		// still reaches the component underneath.
		addPopupMenuListener(new PopupMenuListener() {
			static final String CONSUME_ON_CLOSE = "PopupMenu.consumeEventOnClose";
			// Holds the global setting from before the popup opened so it can be restored on
			// close.
			boolean savedValue = UIManager.getBoolean( CONSUME_ON_CLOSE );

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				savedValue = UIManager.getBoolean( CONSUME_ON_CLOSE );
				UIManager.put( CONSUME_ON_CLOSE, false );

			}
			
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				// Restored later on the event thread, so the press that closes the popup is
				// handled with consumption still off; nothing is done if the setting was never
				// changed.
				if (savedValue == UIManager.getBoolean( CONSUME_ON_CLOSE )) return;
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						UIManager.put( CONSUME_ON_CLOSE, savedValue );
					}
				});
				
				
			}
			
			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				if (savedValue == UIManager.getBoolean( CONSUME_ON_CLOSE )) return;
				SwingUtilities.invokeLater( new Runnable() {
					public void run() {
						UIManager.put( CONSUME_ON_CLOSE, savedValue );
					}
				});
			}
		});
		
		// The tooltip belongs to an editing session and hides when the text field loses focus.
		getSpinnerEditor().addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				stash();
			} 
		});
		
		// The tooltip never takes focus; otherwise showing it would take focus from the editor and
		// the focus-lost listener would hide it at once.
		setFocusable(false);
	}

	/**
	 * Creates label for text
	 * 
	 * @return instance of Label
	 */
	protected JLocalizableLabel createLabel() {

		JLocalizableLabel label = new JLocalizableLabel();

		label.setLafPropertyForeground("CommonPanel.tooltipFG");
		label.setLafPropertyFont("CommonMenu.font");

		return label;
	}

	/**
	 * Creates panel for tooltip
	 * 
	 * @return instance of Panel
	 */
	protected CommonPanel createPanel() {

		CommonPanel panel = new CommonPanel();

		panel.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 5));
		panel.setLayout(new BorderLayout());
		panel.setLafPropertyBackground("CommonPanel.tooltipBG");

		return panel;
	}

	/**
	 * Returns component that this tooltip is attached to
	 * 
	 * @return the spinner's formatted text field
	 */
	protected JComponent getSpinnerEditor() {

		return targetSpinner.getFormattedTextField();
	}

	/**
	 * Shows tooltip with specified text near to component and correct borders
	 * 
	 * @param text - content
	 * @param x - X coordinate of popup
	 * @param y - Y coordinate of popup
	 * @param w - Minimum popup's width 
	 * @param h - Minimum popup's height
	 */
	public void show(String text, int x, int y, int w, int h) {
		setFocusable(false);
		// With checkFocusOwner set, text is shown only while the editor has focus; otherwise any
		// open tooltip is hidden.
		if (checkFocusOwner && !getSpinnerEditor().isFocusOwner()) {
			stash();
			return;
		}

		if (isVisible() && Objects.equals(text, label.getTextKey()) && x == getX() && y == getY()) {

			setVisible(false);
		}

		// Clears sizes pinned by the previous call so the preferred size reflects the new text.
		panel.setPreferredSize(null);
		panel.setMinimumSize(null);
		panel.setMaximumSize(null);
		panel.setSize(0, 0);
		label.setText(text);
		panel.revalidate();

		Dimension size = panel.getPreferredSize();
		// w and h are lower bounds: text needing 80x18 with w=100, h=22 gives a 100x22 popup.
		setSize(Math.max(size.width, w), Math.max(size.height, h));
		panel.setAllSizes(getSize());

		// Hidden first so the popup reopens at the new position and size.
		if (isVisible()) {

			setVisible(false);

		}

		// x and y are relative to the spinner.
		show(targetSpinner, x, y);

	}

	/**
	 * Hides this tooltip
	 */
	public void stash() {

		// Does nothing if the tooltip is already hidden.
		if (!isVisible()) {
			return;
		}

		setVisible(false);

	}

	private void decorateThemeSpecific() {

	}

	private void decorateSizes(){}

	@Override
	public void applyNewTheme() {
		decorateThemeSpecific();
	}

	@Override
	public void applyZoomMode() {
		decorateSizes();
	}

	@Override
	protected Border createBorder() {
		// No popup border; the panel's 1 and 5 pixel empty border sets the padding.
		return BorderFactory.createEmptyBorder();
	}

	public void setCheckFocusOwner(boolean checkFocusOwner) {
		this.checkFocusOwner = checkFocusOwner;
	}
}
