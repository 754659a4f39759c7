/*
 * Implements a large instrument picker that acts like an editable combo box: a card layout swaps
 * between a display panel showing the selected instrument and a text editor used as a filter, with
 * an arrow button beside them. The drop-down is a popup holding two lists, subscribed instruments
 * above and other available instruments below, which updateInstrumentsImpl rebuilds from the
 * subscription utilities and the event manager's sorting, filtered by the editor text while
 * editing. Mouse, key and focus listeners on the box, editor, arrow button and lists drive three
 * pieces of shared state: the editable flag, popup visibility and the list highlight.
 * setSelectedInstrument is the only place the shown instrument changes and action listeners are
 * notified. Sorting changes only set pendingUpdate, and the rebuild runs when the popup is next
 * shown; when linking is on, selections broadcast by other panels are copied in.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentRemover;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.component.IExoticInstrSubscribable;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.selection.InstrumentSelectionEvent;
import com.dalralix.dds2.greed.service.handler.instrument.sorting.IInstrumentSortingListener;
import com.dalralix.dds2.greed.service.handler.instrument.sorting.InstrumentSortingEvent;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.list.CommonList;
import com.dalralix.ui.components.list.CommonListUI;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.popup.CommonPopup;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The box itself is the combo: the panel holds the card panel and arrow button, while the popup is
 * shown with this box as invoker. After each rebuild an instrument appears in at most one list,
 * because subscribed instruments are removed from the available set before the models are filled.
 */
@SuppressWarnings("squid:S1948")
public class CurrencyPairComboBoxBig extends CommonPanel implements
    IExoticInstrSubscribable {
	/**
	 * Serves only as the source of the "doNotCancelPopup" client property of a standard combo
	 * editor component, which the editor and arrow button copy so Swing's popup handling keeps the
	 * popup open on presses in them.
	 */
	private static final JComboBox<?> SOURCE_COMBOBOX = new JComboBox<Object>() {
			{
				setEditable(true);
			}
		};
	private final Logger LOGGER = LoggerFactory.getLogger(CurrencyPairComboBoxBig.class);
	
	/** Fixed size. */
	protected static final Dimension SIZE = new Dimension(270, 49);

    /** True when inside the doLayout() method. */
    protected boolean layingOut;

    /** Border used when this component has focus. */
    protected Border focusedBorder;

    /** Border used when this component has no focus. */
    protected Border unfocusedBorder;

    /** Line color L&F property key. */
    protected String lafPropertyBorderLineColor = "CommonBorder.lineColor";

    /** Focus color L&F property key. */
    protected String lafPropertyBorderFocusedColor = "CommonBorder.focusedColor";

    /**
     * Notified in insertion order by fireActionPerformed; an ArrayList keeps duplicates, so adding
     * the same listener twice makes it run twice per change.
     */
    protected List<ActionListener> actionListeners = new ArrayList<>();

    /** True in editing mode. */
    protected boolean editable = false;

    /** Visible drop down rows count default value. */
    protected int maximumRowCount = 8;

    /** Upper panel component used in editing mode. */
    protected CommonTextField editor;

    /** Framed button with drop down arrow. */
    protected CommonTransparentButton arrowButton;
    
    /** Upper panel component used in non-editing mode. */
    protected CurrencyPairPanel currencyPairPanel;
    
    /**
     * Holds the editor as card "edit" and the display panel as card "show"; setEditable is the
     * place that switches between them.
     */
    protected CommonPanel contentPanel;

    /**
     * Kept as a field so setEditable can show a card by name without fetching the layout from
     * contentPanel.
     */
    protected CardLayout cardLayout;
    
    /**
     * Wraps popupContentPanel; getPopupLocation sets its minimum, preferred and maximum size each
     * time the popup is placed, and that fixed size is what gives the popup its dimensions.
     */
    protected CommonScrollPane scroller;

    /** Content panel containing scrolled lists. */
    protected CommonPanel popupContentPanel;
    
    /**
     * Header above the subscribed list; its localized text takes the list size as its only
     * parameter, and it paints a rule from the end of its text to its right edge.
     */
    protected JLocalizableLabel popupSubscribedPartLabel;

    /**
     * Header above the available list, built and painted the same way as the subscribed header.
     */
    protected JLocalizableLabel popupAvailablePartLabel;

    /**
     * Subscribed instruments after the latest rebuild, filtered while editing; ordered by the
     * event manager's sorting when that sorting matches the subscribed set.
     */
    protected CurrencyPairComboBoxModel<Instrument> popupSubscribedPartModel;

    /**
     * Available instruments that are not subscribed, in TreeSet order, filtered while editing.
     */
    protected CurrencyPairComboBoxModel<Instrument> popupAvailablePartModel;

    /**
     * Upper list of the popup; each list's selection listener clears the other, so only one of the
     * two holds a highlight at a time.
     */
    protected CommonList<Instrument> popupSubscribedPartList;

    /**
     * Lower list; Enter, Tab, focus traversal and a mouse release on a cell commit the highlight
     * through selectChosenInstrument.
     */
    protected CommonList<Instrument> popupAvailablePartList;

    /** Drop down list. */
    protected CommonPopup popup;

    /** When true, hiding the popup does not leave editing mode. */
    protected boolean onPopupUpdate = false;

    /** When true CTRL key is pressed. */
    protected boolean isCtrlPressed = false;
    
    /** CTRL features such as the unsubscribe key. */
    protected boolean isCtrlFeaturesEnabled = true;

    /** Action command of fired action events. */
    protected String actionCommand = "instrumentSelected";
    
    /** Identifies this component.*/
    protected final long groupId;
    
    /** True when this component is linked with another components. */
    private boolean linkedWithOtherPanels = false;	
    
    /** True when selection listener fires event. (prevent action event) */
    private boolean ignoreAction = false;    
    
    /**
     * Kept as a field so dispose can unsubscribe it from the event manager.
     */
    private IInstrumentSelectionListener instrumentSelectionListener;

    /** Instrument selected by {@link #subscribeInstrument()}. */
    Instrument fromCurrencyPairSelectedInstrument;    

    /** Marks the instrument lists for update when the instruments sorting changes. */
    protected IInstrumentSortingListener instrumentSortingListener;

    /** True when the instrument lists need to be rebuilt. */
    protected boolean pendingUpdate = false;

	/**
	 * @param groupId identifies this ComboBox
	 */
    public CurrencyPairComboBoxBig(long groupId) {
        // Assigned before decorate, which reads it to decide whether to install the broadcasting
        // action listener and, inside the selection listener, to suppress rebroadcast when it is
        // 0.
        this.groupId = groupId;
        build();
        decorate();
    }

    /**
     * Creates each part through an overridable create method followed by its configure method. The
     * order matters: configureContentPanel adds the editor and display panel, createScroller wraps
     * popupContentPanel, and configurePopup adds the scroller, so each must exist first.
     */
    protected void build() {
        editor = createEditor();
        configureEditor();

        arrowButton = createArrowButton();
        configureArrowButton();

        currencyPairPanel = createCurrencyPairPanel();

        contentPanel = createContentPanel();
        configureContentPanel();

        popupContentPanel = createPopupContentPanel();
        configurePopupContentPanel();

        scroller = createScroller();
        scroller.setName("ComboBox.scrollPane");
        configureScroller();

        popup = createPopup();
        configurePopup();

        // A line-axis box layout puts the card panel on the leading side and the arrow button
        // after it.
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
        setLafPropertyBackground("CommonComboBox.background");
        setOpaque(true);
        setFocusable(true);

        add(contentPanel);
        add(arrowButton);

        // A left press on an enabled box inside the display panel area enters editing with an
        // empty filter and opens the popup with the current instrument highlighted.
        addMouseListener(new MouseAdapter() {
        	
            @Override
            public void mousePressed(MouseEvent e) {
                process(e);
            }

            public void process(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }

                if (!isEnabled()) {
                    return;
                }
                
                requestFocus();
                
                Point point = SwingUtilities.convertPoint(e.getComponent(), e.getX(), e.getY(), currencyPairPanel);
                
                if (currencyPairPanel.getBounds().contains(point)) {
                    if (!isEditable()) {
                        // The text is cleared while still not editable, so the document listener
                        // skips the change and no rebuild runs for the old filter text.
                        editor.setText("");
                    	setEditable(true);                        
                    }
                    
                    // Only marks the lists stale; setPopupVisible(true) on the next line does the
                    // rebuild, now in editing mode with an empty filter, which every instrument
                    // passes because any string contains "".
                    updateInstruments();
                    setPopupVisible(true);
                    
                	// Focus moves to the editor after the popup is shown, so typed keys go
                	// straight into the filter.
                	editor.requestFocus();
                	
                    // Highlights and scrolls to the current instrument in whichever list contains
                    // it.
                    setPopupSelection(getSelectedInstrument());
                }
            }
        });

        // The box's own focus listener repaints the border and closes the popup when focus leaves
        // the box and its descendants.
        addFocusListener(createFocusListener());

        Dimension allSizes = createAllSizes();
        
        setAllSizes(new Dimension(allSizes));
        // The display panel gets the full size minus 68 pixels of width; with a size of 270 by 49
        // it gets 202 by 49.
        allSizes.width -= 68; // leaves room for the arrow button
        currencyPairPanel.setAllSizes(new Dimension(allSizes));

        // Builds the focused and unfocused borders through decorateThemeSpecific and applies one;
        // it runs after the labels and lists exist because it forwards the theme to them.
        applyNewTheme();
        // Only marks the lists stale, so the first popup open or the first exit from editing fills
        // them.
        updateInstruments();
    }
    
    /**
     * Registers two listeners with the instrument event manager, one that only sets pendingUpdate
     * on sorting changes and one that follows other panels' selections; dispose unsubscribes both.
     */
    @SuppressWarnings("squid:S1604")
	private void decorate() {
		instrumentSortingListener = new IInstrumentSortingListener() {
			@Override
			public void instrumentSortingChanged(InstrumentSortingEvent e) {
				pendingUpdate = true;
			}
		};
		GreedContext.getInstrumentEventManager().subscribe(instrumentSortingListener);

		//Set selected instrument from other panels.
		instrumentSelectionListener = new IInstrumentSelectionListener() {
			@Override
			public void instrumentSelected(InstrumentSelectionEvent e) {
				// Broadcasts are followed only when linking is on, the event's applicable id is 0
				// and it carries an instrument.
				if (linkedWithOtherPanels && e.getApplicableId() == 0L && e.getInstrument() != null) {
					// For a box with groupId 0, ignoreAction stops the action listener from
					// rebroadcasting the received instrument under id 0 during the nested
					// setSelectedInstrument; for other ids the change is still rebroadcast under
					// this box's groupId.
					ignoreAction = groupId == 0L;
					setSelectedInstrument(e.getInstrument());
					// Reset right away so later changes made by the user broadcast again.
					ignoreAction = false;
				}
			}
		};
		GreedContext.getInstrumentEventManager().subscribe(instrumentSelectionListener);
		
		//Set listener to one of combo boxes in strategies panels only. (groupId >= 0)
		if (groupId >= 0) {
			addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// Broadcasts the new selection under this box's groupId on every action event,
					// skipping a null selection and changes made while ignoreAction is set.
					Instrument selectedInstrument = getSelectedInstrument();
					if(selectedInstrument != null && !ignoreAction) {
						GreedContext.getInstrumentEventManager().fireInstrumentSelected(Long.valueOf(groupId), selectedInstrument);
					}				
				}
			});
		}
	}

    /**
     * Called from configureScroller; the listener it adds marks each wheel event it receives as
     * consumed.
     */
    protected void installScrollerListener() {
        scroller.addMouseWheelListener(createScrollerMouseWheelListener());
    }

    protected MouseWheelListener createScrollerMouseWheelListener() {
        return new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                e.consume();
            }
        };
    }

    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
        	
            @Override
            public void focusGained(FocusEvent e) {
                // refreshBorder checks the current focus owner, so the focused border is used when
                // focus is on the box or any descendant.
                refreshBorder();
                // Clears any Ctrl state left from before, so the renderer does not show Ctrl
                // highlighting after focus returns.
                setCtrlPressed(false);
            }

            @Override
            public void focusLost(FocusEvent e) {
                refreshBorder();
                // Closes the popup only when focus moves to a component outside this box.
                refreshPopup(e);
            }
        };
    }

    /**
     * The editor ignores border changes. When focus traversal moves away from it while the popup
     * is open, it first commits the popup highlight, leaves editing and closes the popup.
     */
    protected CommonTextField createEditor() {
        return new CommonTextField() {
            /** Ignores border changes. */
            @Override
            public void setBorder(Border border) {
            }

            @Override
            public void transferFocus() {
                if (CurrencyPairComboBoxBig.this.popup.isVisible()) {
                    // Commits the highlighted row, or the single match when exactly one list has
                    // entries, before focus moves on.
                    selectChosenInstrument();
                    // CurrencyPairComboBoxBig.this is required because JTextField also defines
                    // setEditable, which would make the field read-only instead of switching the
                    // box's mode.
                    CurrencyPairComboBoxBig.this.setEditable(false);
                    setPopupVisible(false);
                }
                
                super.transferFocus();
            }

            @Override
            public void transferFocusBackward() {
                if (CurrencyPairComboBoxBig.this.popup.isVisible()) {
                    selectChosenInstrument();
                    CurrencyPairComboBoxBig.this.setEditable(false);
                    setPopupVisible(false);
                }

                super.transferFocusBackward();
            }

            @Override
            protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
                // The binding still runs; GuiUtils decides from the event and from whether a
                // binding handled it what value to report back to Swing's key dispatch as
                // consumed.
                boolean processed = super.processKeyBinding(ks, e, condition, pressed);
                return GuiUtils.shouldConsumeKeyBindingForInputComponent(e, processed);
            }
        };
    }

    /**
     * Styles the editor and adds its focus, key, document and mouse listeners, then adds a key
     * listener on the box itself that mirrors the editor's handling for when the box holds focus.
     */
    protected void configureEditor() {
        editor.setOpaque(true);
        editor.setLafPropertyFont("CommonComboBox.bigCurrencyComboFont");
        editor.setLafPropertyBackground("CommonComboBox.background");
        editor.setAlignmentX(LEFT_ALIGNMENT);
        editor.setHorizontalAlignment(SwingConstants.LEFT);

        // Copies the standard combo editor's "doNotCancelPopup" value, so a press in this editor
        // does not close the open popup.
        editor.putClientProperty("doNotCancelPopup",
                ((JComponent) SOURCE_COMBOBOX.getEditor()
                        .getEditorComponent()).getClientProperty("doNotCancelPopup"));
        
        editor.setInheritsPopupMenu(true);
        editor.addFocusListener(new FocusAdapter() {
		
            @Override
					public void focusLost(FocusEvent e) {
                // Losing editor focus always leaves editing, which clears the filter text and
                // rebuilds the lists unfiltered.
                if (isEditable()) {
                    setEditable(false);
                }

                refreshBorder();
                refreshPopup(e);
            }

            @Override
            public void focusGained(FocusEvent e) {
                refreshBorder();
            }
        });

        editor.addKeyListener(new KeyAdapter() {
        	
            @Override
            public void keyPressed(KeyEvent e) {
				// Escape leaves editing, closes the popup and hands focus back to the box, whose
				// own key listener then handles further keys.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    setEditable(false);
                    setPopupVisible(false);
                    requestFocusInWindow();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN && e.isAltDown()) {
                    togglePopup();
                    setPopupSelection(getSelectedInstrument());
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    onKeyDown();
                } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                    onKeyUp();
                } else if (popup.isVisible()) {
                    if (e.getKeyCode() == KeyEvent.VK_TAB) {
                        processTabKey(e);
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        selectChosenInstrument(e);
					} else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                        // Holding Ctrl sends repeated presses; the guard skips the renderer update
                        // and repaint after the first.
                        if (isCtrlPressed) {
                            return;
                        }
                        setCtrlPressed(true);
					} else if (e.getKeyCode() == KeyEvent.VK_DELETE && e.isControlDown() && isCtrlFeaturesEnabled) {
                        Instrument instrument = popupSubscribedPartList.getSelectedValue();
                        unsubscribeInstrument(instrument);
                    }
                }
            }

			@Override
            public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
                    if (!isCtrlPressed) {
                        return;
                    }
                    setCtrlPressed(false);
                }
            }
        });

		// Each insertion or removal made while editing rebuilds the lists, then getPopupLocation
		// resizes the scroller and the popup is packed, so the popup height follows the filtered
		// row count.
		editor.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				// Empty edits and edits made while not editable, such as the setText("") in
				// setEditable, are skipped.
				if (e.getLength() == 0 || !isEditable()) {
					return;
				}
				updateInstrumentsImpl();
				popup.invalidate();
		        getPopupLocation();
				popup.pack();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				if (e.getLength() == 0 || !isEditable()) {
					return;
				}
				updateInstrumentsImpl();
				popup.invalidate();
		        getPopupLocation();
				popup.pack();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
			}
		});

        // A left press in the editor shows the popup, rebuilding stale lists first, without
        // changing the editing mode or the highlight.
        editor.addMouseListener(new MouseAdapter() {
        	
            @Override
						public void mousePressed(MouseEvent e) {
						if (!SwingUtilities.isLeftMouseButton(e)) {
							return;
						}
						
							setPopupVisible(true);
				}
        });

		// Handles keys when the box itself holds focus, for example after Escape in the editor or
		// a press on the arrow button; here Escape is acted on only while the popup is open.
		addKeyListener(new KeyAdapter() {
		
			@Override
					public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_DOWN && e.isAltDown()) {
						togglePopup();
						setPopupSelection(getSelectedInstrument());
						
					} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
						onKeyDown();
					} else if (e.getKeyCode() == KeyEvent.VK_UP) {
						onKeyUp();
					} else if (popup.isVisible()) {
						// Escape only toggles the popup here; it does not change editing mode or
						// focus directly.
						if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
							togglePopup();
						} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
							processTabKey(e);
						} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
							selectChosenInstrument(e);
						} else if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
							if (isCtrlPressed) {
								return;
							}
							setCtrlPressed(true);
						} else if (e.getKeyCode() == KeyEvent.VK_DELETE
								&& e.isControlDown() && isCtrlFeaturesEnabled) {
							Instrument instrument = popupSubscribedPartList
									.getSelectedValue();
							unsubscribeInstrument(instrument);
						}
					}
				}

			@Override
					public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
						if (!isCtrlPressed) {
							return;
						}
						setCtrlPressed(false);
				}
			}
		});			
    }

	/**
	 * Focus traversal away from the box commits the popup highlight and leaves editing first; it
	 * does not call setPopupVisible(false) itself, and the box's focusLost closes the popup once
	 * focus lands outside.
	 */
	@Override
	public void transferFocus() {
		if (popup.isVisible()) {
			selectChosenInstrument();
			setEditable(false);
		}

		super.transferFocus();
	}

	/**
	 * Same steps as transferFocus, for backward traversal.
	 */
	@Override
	public void transferFocusBackward() {
		if (popup.isVisible()) {
			selectChosenInstrument();
			setEditable(false);
		}

		super.transferFocusBackward();
	}

    /**
     * When the popup is open, Tab commits the highlight and leaves editing, then always moves
     * focus forward through the box's transferFocus, which repeats the commit only if the popup is
     * still open.
     */
    private void processTabKey(KeyEvent e) {
        if (popup.isVisible()) {
            selectChosenInstrument();
            setEditable(false);
        }
        transferFocus();
    }

    protected CommonTransparentButton createArrowButton() {
        return new CommonTransparentButton();
    }

    protected void configureArrowButton() {
        // Not focusable, so a press keeps focus where it is; the mouse listener moves focus to the
        // box itself.
        arrowButton.setFocusable(false);
        arrowButton.setBorder(BorderFactory.createEmptyBorder());

        arrowButton.setResizableIcon("dropdown_big.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE,
                                     true, ImageFactory.PREV_DEFAULT_IMAGE_RATIO);

        arrowButton.setName("ComboBox.arrowButton");
        // With the copied "doNotCancelPopup" value, a press while the popup is open reaches the
        // listener below and toggles it closed, instead of the popup closing first and the press
        // reopening it.
        arrowButton.putClientProperty("doNotCancelPopup",
                                      ((JComponent) SOURCE_COMBOBOX.getEditor()
                                              .getEditorComponent()).getClientProperty("doNotCancelPopup"));
        arrowButton.addMouseListener(new MouseAdapter() {
        	
            @Override
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                
                if (!isEnabled()) {
                    return;
                }
                // A press while editing first moves focus to the box and leaves editing, so the
                // popup then shows the unfiltered lists.
                if (isEditable()) {
                		requestFocusInWindow();
                    setEditable(false);                        
                }
                // Opening also highlights the current instrument; closing only toggles.
                if (!popup.isVisible()) {
                		requestFocusInWindow();
                    togglePopup();
                    setPopupSelection(getSelectedInstrument());
                } else {
                    togglePopup();
                }
            }
        });
    }

    protected CurrencyPairPanel createCurrencyPairPanel() {
        return new CurrencyPairPanel();
    }

    protected Dimension createAllSizes() {
        return SIZE;
    }
    
    /**
     * Width of the empty leading inset inside both borders; getWidestItemWidth counts it as well.
     */
    protected int createLeftInset() {
        return 20;
    }

    protected CommonPanel createContentPanel() {
        return new CommonPanel();
    }
    
    protected void configureContentPanel() {
        cardLayout = new CardLayout();
        contentPanel.setLayout(cardLayout);

        contentPanel.add(editor, "edit");
        contentPanel.add(currencyPairPanel, "show");
        
        // Starts on the display card, matching the initial editable value of false.
        cardLayout.show(contentPanel, "show");
    }
    
    protected CommonPanel createPopupContentPanel() {
        return new CommonPanel();
    }

    /**
     * Stacks a subscribed section over an available section, each a header above its list, and
     * links the two lists so at most one holds a highlight.
     */
    protected void configurePopupContentPanel() {
        popupContentPanel.setLayout(new BoxLayout(popupContentPanel, BoxLayout.Y_AXIS));
        popupContentPanel.setOpaque(true);
        popupContentPanel.setLafPropertyBackground("CommonComboBox.background");

        CommonPanel subscribePanel = new CommonPanel();
        subscribePanel.setOpaque(false);
        subscribePanel.setLayout(new BorderLayout());
        
        popupSubscribedPartLabel = new JLocalizableLabel("label.subscribed.instruments.param") {

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				// Paints on a copy of the Graphics, so the color change and the line stay out of
				// later painting that shares the original.
				Graphics2D g2 = (Graphics2D) g.create();
				Color tempC = g2.getColor();
				g2.setColor(popupSubscribedPartLabel.getForeground());
				// The rule starts 3 pixels past the end of the text and runs along the bottom
				// inset edge to the full width; with the left inset of 5 and text 100 pixels wide
				// it starts at x 108.
				int x1 = getInsets().left + getFontMetrics(getFont()).getStringBounds(getText(), g2).getBounds().width
						+ 3;
				int y1 = getHeight() - getInsets().bottom;
				int x2 = getWidth();
				g2.drawLine(x1, y1, x2, y1);
				g2.setColor(tempC);
				g2.dispose();
			}
        };
        popupSubscribedPartLabel.setLafPropertyForeground("CommonLabel.disabledForeground");
        popupSubscribedPartLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 0));

        popupSubscribedPartModel = new CurrencyPairComboBoxModel<>();
        popupSubscribedPartList = createList(popupSubscribedPartModel, true);
        popupSubscribedPartList.setCellRenderer(createRenderer());
        popupSubscribedPartList.setThemePropertyBackground("CommonComboBox.background");

        subscribePanel.add(popupSubscribedPartLabel, BorderLayout.NORTH);
        subscribePanel.add(popupSubscribedPartList, BorderLayout.CENTER);

        popupAvailablePartLabel = new JLocalizableLabel("label.unsubscribed.instruments.param") {
        	
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Graphics2D g2 = (Graphics2D) g.create();
				Color tempC = g2.getColor();
				g2.setColor(popupAvailablePartLabel.getForeground());
				int x1 = getInsets().left + getFontMetrics(getFont()).getStringBounds(getText(), g2).getBounds().width
						+ 3;
				int y1 = getHeight() - getInsets().bottom;
				int x2 = getWidth();
				g2.drawLine(x1, y1, x2, y1);
				g2.setColor(tempC);
				g2.dispose();
			}
        };
        popupAvailablePartLabel.setLafPropertyForeground("CommonLabel.disabledForeground");
        popupAvailablePartLabel.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 0));

        popupAvailablePartModel = new CurrencyPairComboBoxModel<>();
        popupAvailablePartList = createList(popupAvailablePartModel, false);
        popupAvailablePartList.setCellRenderer(createRenderer());
        popupAvailablePartList.setThemePropertyBackground("CommonComboBox.background");
        
		CommonPanel availablePanel = new CommonPanel();
		availablePanel.setOpaque(false);
		availablePanel.setLayout(new BorderLayout());
		
		availablePanel.add(popupAvailablePartLabel, BorderLayout.NORTH);
		availablePanel.add(popupAvailablePartList, BorderLayout.CENTER);

        popupContentPanel.add(subscribePanel);
        popupContentPanel.add(availablePanel);

        // Highlighting in one list clears the other, so selectChosenInstrument, which checks the
        // subscribed list first, sees at most one choice.
        popupSubscribedPartList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The null check stops the clearSelection made by the other list's listener from
                // clearing this one in turn.
                if (popupSubscribedPartList.getSelectedValue() != null) {
                    popupAvailablePartList.clearSelection();
                }
            }
        });
        popupAvailablePartList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (popupAvailablePartList.getSelectedValue() != null) {
                    popupSubscribedPartList.clearSelection();
                }
            }
        });
    }

    protected CurrencyPairComboBoxRenderer createRenderer() {
        return new CurrencyPairComboBoxRenderer();
    }

    protected CommonScrollPane createScroller() {
        CommonScrollPane scrollPane = new CommonScrollPane(popupContentPanel, CommonScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                CommonScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Removes the horizontal bar as well as setting the never policy.
        scrollPane.setHorizontalScrollBar(null);

        // Registers the scroll pane with the appearance theme manager so it follows theme changes.
        UICoreServiceProvider.getAppearanceThemeManager()
                .addAppearanceThemeChangeListener(scrollPane);

        return scrollPane;
    }

    protected void configureScroller() {
        scroller.setThemePropertyBackground("CommonComboBox.background");
        scroller.setFocusable(false);
        scroller.getVerticalScrollBar().setFocusable(false);
        scroller.setBorder(null);
        installScrollerListener();
    }

    protected CommonPopup createPopup() {
        return new CommonPopup();
    }

    protected void configurePopup() {
        popup.setLayout(new BoxLayout(popup, BoxLayout.Y_AXIS));
        popup.setBorderPainted(false);
        popup.setBorder(BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")));
        popup.setOpaque(false);
        popup.add(scroller);
        popup.setDoubleBuffered(true);
        // Not focusable, so showing it leaves keyboard focus in the editor or box, whose key
        // listeners drive list navigation.
        popup.setFocusable(false);
        popup.addPopupMenuListener(new PopupMenuListener() {
        	
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (onPopupUpdate) {
                    return;
                }

                // Every other hide, through togglePopup or setPopupVisible(false), ends editing,
                // which clears the filter and rebuilds the lists.
                setEditable(false);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }
    
    /**
     * Builds a list whose mouse events lose the menu shortcut modifier, whose scrolling shows the
     * section header with the first row, and whose UI commits on a mouse release over a cell.
     */
    protected CommonList<Instrument> createList(ListModel<Instrument> model, boolean subscribedList) {
        CommonList<Instrument> list = new CommonList<Instrument>(model) {
						/**
						 * Removes the menu shortcut modifier from mouse events.
						 */
            @Override
            public void processMouseEvent(MouseEvent e) {
                // Clears the menu shortcut bit (Ctrl, or Command on macOS) so a modified click
                // selects one row, since standard JList selection treats that modifier as toggling
                // a row.
                if ((e.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) {
                    Toolkit toolkit = Toolkit.getDefaultToolkit();
                    e = new MouseEvent(
                            (Component) e.getSource(), e.getID(), e.getWhen(),
                            e.getModifiers() ^ toolkit.getMenuShortcutKeyMask(),
                            e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(),
                            e.getClickCount(), e.isPopupTrigger(),
                            MouseEvent.NOBUTTON);
                }
                super.processMouseEvent(e);
            }

            @Override
            public void ensureIndexIsVisible(int index) {

                // For the first row the rectangle grows upward by the subscribed header's height;
                // with a header 20 high and row 0 at y 0 with height 30, the target becomes y -20
                // with height 50, revealing the header.
                Rectangle cellBounds = getCellBounds(index, index);
                if (index == 0 && cellBounds != null) {
                    cellBounds.y -= popupSubscribedPartLabel.getHeight();
                    cellBounds.height += popupSubscribedPartLabel.getHeight();
                }
                // cellBounds null means somehow ensureIndexIsVisible was called with out-of-range index
                if ((cellBounds != null)
                        && (!this.getVisibleRect().contains(cellBounds.x, cellBounds.y) ||
                        !this.getVisibleRect().contains(cellBounds.x + cellBounds.width, cellBounds.y + cellBounds.height))) {
                    scrollRectToVisible(cellBounds);
                }
            }

            @Override
            public void applyZoomMode() {
                super.applyZoomMode();
                // Cell renderers are not part of the component tree, so theme and zoom changes are
                // forwarded to them here and the list is repainted.
                if (getCellRenderer() instanceof IAppearanceThemeObservable) {
                    ((IAppearanceThemeObservable) getCellRenderer()).applyZoomMode();
                    repaint();
                }
            }

            @Override
            public void applyNewTheme() {
                super.applyNewTheme();
                if (getCellRenderer() instanceof IAppearanceThemeObservable) {
                    ((IAppearanceThemeObservable) getCellRenderer()).applyNewTheme();
                    repaint();
                }
            }
        };

        // Replaces the list UI with one whose mouse handler commits after the default handler has
        // processed the release.
        list.setUI(new CommonListUI() {
        	
            @Override
            protected MouseInputListener createMouseInputListener() {
                return new MouseInputHandler();
            }

            protected class MouseInputHandler extends CommonListUI.MouseInputHandler {

                @Override
                public void mouseReleased(MouseEvent e) {
                    super.mouseReleased(e);
                    commitSelection(e);
                }
            	
                protected void commitSelection(MouseEvent e) {
                    // Ignores releases on a disabled or empty list, outside any cell, or with
                    // another renderer type; the bounds check is needed because locationToIndex
                    // returns the nearest row even below the last cell.
                    if (list.isEnabled() && list.getModel().getSize() > 0) {
                        Point p = e.getPoint();
                        int index = list.locationToIndex(p);
                        Rectangle cellBounds = list.getCellBounds(index, index);
                        if (index < 0 || cellBounds == null || !cellBounds.contains(p)
                                || !(list.getCellRenderer() instanceof CurrencyPairComboBoxRenderer)) {
                            return;
                        }
                        // Commits whichever list holds the highlight, which after the selection
                        // link is the one just clicked.
                        selectChosenInstrument();
                    }
                }
            }
        });
        return list;
    }

    /**
     * True only when an availability manager exists and reports the instrument as exotic; false
     * when getInstance returns null.
     */
    final boolean checkForExoticInstrumentAcceptance(Instrument instrument) {
		if (InstrumentAvailabilityManager.getInstance() != null
				&& InstrumentAvailabilityManager.getInstance().isExoticInstrument(instrument)) {
            return true;
        }
        return false;
    }
    
	final boolean checkForCryptoInstrumentAcceptance(Instrument instrument) {
		if (InstrumentUtils.isCrypto(instrument)) {
			return true;
		}
		return false;
	}

	/**
	 * Goes through setSelectedInstrument, so action listeners fire unless that instrument is
	 * already shown and subscribed.
	 */
	@Override
	public void subscribeInstrument() {
		setSelectedInstrument(fromCurrencyPairSelectedInstrument);
	}

    /**
     * Does nothing when the mode is unchanged. Entering editing only swaps to the editor card;
     * leaving it also refreshes the border, clears the filter text and rebuilds the lists
     * unfiltered at once.
     */
    public void setEditable(boolean editable) {
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;

		cardLayout.show(contentPanel, editable ? "edit" : "show");

        if (!editable) {
            refreshBorder();
            // Cleared after the flag is false, so the document listener skips this change and the
            // single rebuild below runs without a filter.
            editor.setText("");
            updateInstrumentsImpl();
        }
    }

    public boolean isEditable() {
        return editable;
    }
    
    public boolean isLinkedWithOtherPanels() {
		return linkedWithOtherPanels;
	}
    
    /**
     * Links this panel with other panels.
     * @param linkedWithOtherPanels true to follow instrument selections of other panels
     */
	public void setLinkedWithOtherPanels(boolean linkedWithOtherPanels) {
		this.linkedWithOtherPanels = linkedWithOtherPanels;
	}

	/**
	 * The display panel holds the committed selection; the popup lists only carry a transient
	 * highlight.
	 */
	public Instrument getSelectedInstrument() {
        return currencyPairPanel.getInstrument();
    }

    /**
     * Returns early only when the instrument equals the one shown and is subscribed; an equal but
     * unsubscribed instrument is set again and fires the listeners, as does any different one.
     */
    public void setSelectedInstrument(Instrument selectedInstrument) {
        if (Objects.equals(selectedInstrument, currencyPairPanel.getInstrument()) && InstrumentSubscriptionUtils.isInstrumentSubscribed(selectedInstrument)) {
            return;
        }

        currencyPairPanel.setInstrument(selectedInstrument);
        // Fires synchronously on the calling thread; the listener installed by decorate
        // rebroadcasts from here.
        fireActionPerformed();
    }

    final void unsubscribeInstrument(Instrument instrument) {
        if (instrument == null) {
            return;
        }
        // Refuses when the subscribed list, which may be filtered while editing, shows only the
        // default instrument.
        if (popupSubscribedPartModel.getSize() == 1 && Objects.equals(popupSubscribedPartModel.getElementAt(0), GreedContext.getDefaultInstrument())) {
            return;
        }

        // Passes the instrument's toString form as the single name to remove.
        InstrumentRemover.removeInstruments(this, new String[]{instrument.toString()});
    }

    public void setCtrlPressed(boolean ctrlPressed) {
        // The flag is true only when Ctrl is held and Ctrl features are enabled; the subscribed
        // list's renderer receives it and the list repaints.
        isCtrlPressed = ctrlPressed && isCtrlFeaturesEnabled;
        ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setCtrlPressed(isCtrlPressed);
        popupSubscribedPartList.repaint();
    }

    /**
     * Does not clear isCtrlPressed or repaint; a flag already true stays until the next
     * setCtrlPressed call applies the new setting.
     */
    public void setCtrlFeaturesEnabled(boolean enabled) {
        isCtrlFeaturesEnabled = enabled;
    }

    /**
     * A null selection set here is replaced on the next rebuild outside editing by the default or
     * first subscribed instrument.
     */
    public void clearSelection() {
        setSelectedInstrument((Instrument)null);
    }

    protected void togglePopup() {
        setPopupVisible(!popup.isVisible());
    }

    /**
     * Showing rebuilds stale lists first, so size and highlight use current data, then sizes the
     * scroller and shows the popup at the location getPopupLocation computes relative to this box.
     */
    public void setPopupVisible(boolean visible) {
    	if (visible) {
	        if (pendingUpdate) {
	        	updateInstrumentsImpl();
	        }
	    	
            Point location = getPopupLocation();
            popup.show(this, location.x, location.y);
		} else {
        	// Hiding skips the rebuild and location work and only hides the popup.
        	popup.setVisible(false);
		}
    }
    
    /**
     * Width is getSize, widened to the widest item outside layout, minus the popup's horizontal
     * insets; a 270 wide box with insets of 1 on each side gives 268. Height covers up to
     * maximumRowCount rows. The scroller is fixed to the resulting size as a side effect.
     */
    protected Point getPopupLocation() {
        Dimension popupSize = getSize();
        Insets insets = popup.getInsets();

        popupSize.setSize(popupSize.width - (insets.right + insets.left),
                          getPopupHeightForRowCount(maximumRowCount));
        Rectangle popupBounds = computePopupBounds(0, getBounds().height,
        		popupSize.width, popupSize.height);
        Dimension scrollSize = popupBounds.getSize();
        Point popupLocation = popupBounds.getLocation();

        scroller.setMaximumSize(scrollSize);
        scroller.setPreferredSize(scrollSize);
        scroller.setMinimumSize(scrollSize);

        popupContentPanel.revalidate();
        return popupLocation;
    }

    /**
     * Sums both header heights, rows from the top of the subscribed list and, if fewer than the
     * limit, rows from the top of the available list, plus the scroller's viewport and outer
     * border insets. With a limit of 8, 5 subscribed and 20 available, it measures 5 subscribed
     * rows and 3 available rows.
     */
    protected int getPopupHeightForRowCount(int maxRowCount) {
        int minRowCount = Math.min(maxRowCount, getItemCount());
        int height = 0;
        ListCellRenderer<? super Instrument> renderer = popupSubscribedPartList.getCellRenderer();

        height += popupSubscribedPartLabel.getPreferredSize().height;
        height += popupAvailablePartLabel.getPreferredSize().height;

        int calculatedRowCount = Math.min(minRowCount, popupSubscribedPartModel.getSize());
        for (int i = 0; i < calculatedRowCount; i++) {
            Instrument value = popupSubscribedPartModel.getElementAt(i);
            // Each row is measured by asking the list's renderer for its component, unselected and
            // unfocused, at that index.
            Component c = renderer.getListCellRendererComponent(popupSubscribedPartList, value, i, false, false);
            height += c.getPreferredSize().height;
        }

        renderer = popupAvailablePartList.getCellRenderer();
        for (int i = 0; i < minRowCount - calculatedRowCount; i++) {
            Instrument value = popupAvailablePartModel.getElementAt(i);
            Component c = renderer.getListCellRendererComponent(popupAvailablePartList, value, i, false, false);
            height += c.getPreferredSize().height;
        }

        // Zero only when both headers and every counted row have zero preferred height.
        if (height == 0) {
            // fall back to the component height
            height = getHeight();
        }

        Border border = scroller.getViewportBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }

        border = scroller.getBorder();
        if (border != null) {
            Insets insets = border.getBorderInsets(null);
            height += insets.top + insets.bottom;
        }

        return height;
    }

    /**
     * Total rows across both lists after the last rebuild.
     */
    protected int getItemCount() {
        return popupSubscribedPartModel.getSize() + popupAvailablePartModel.getSize();
    }

    /**
     * Builds the usable screen area, minus the screen insets, in this box's coordinates. It then
     * places the popup above the box when it would run off the bottom and still fits on screen. In
     * right-to-left orientation it shifts left so the right edges line up.
     */
    protected Rectangle computePopupBounds(int x, int y, int width, int height) {
        Toolkit        toolkit  = Toolkit.getDefaultToolkit();
        GraphicsConfiguration gc = getGraphicsConfiguration();
        Point          p        = new Point();
        // Converting screen origin 0,0 into this box's coordinates gives the negative of the box's
        // screen position, for a box at screen 400,300 that is -400,-300, which moves the screen
        // bounds into box coordinates.
        SwingUtilities.convertPointFromScreen(p, this);

        Rectangle      screenBounds;
        // Calculate the desktop dimensions relative to the combo box.
        if (gc != null) {
            Insets screenInsets = toolkit.getScreenInsets(gc);
            screenBounds = gc.getBounds();
            screenBounds.width -= (screenInsets.left + screenInsets.right);
            screenBounds.height -= (screenInsets.top + screenInsets.bottom);
            screenBounds.x += (p.x + screenInsets.left);
            screenBounds.y += (p.y + screenInsets.top);
        } else {
            screenBounds = new Rectangle(p, toolkit.getScreenSize());
        }

        Rectangle rect = new Rectangle(x, y, width, height);
        // Example: a box 49 high at screen y 900 on a usable height of 1040 with no top inset and
        // a popup 200 high: 49 + 200 = 249 exceeds 140 (1040 - 900), so the popup moves to y -200,
        // directly above.
        if (y + height > screenBounds.y + screenBounds.height && height < screenBounds.height) {
            rect.y = -rect.height;
        }
        if (!this.getComponentOrientation().isLeftToRight()) {
            Insets insets = popup.getInsets();
            // With popup width 300, box width 270 and insets of 1 and 1, x moves by -(300 - 270 +
            // 1 + 1) = -32.
            rect.x = rect.x - (width - this.getBounds().width + insets.left + insets.right);
        }

        return rect;
    }

    /**
     * Outside doLayout returns a width of at least getWidestItemWidth so the popup, sized from it,
     * fits the longest name; during layout the real size is returned so the layout manager works
     * from actual bounds.
     */
    public Dimension getSize() {
        Dimension dim = super.getSize();
        if (!layingOut) {
            dim.width = Math.max(getWidestItemWidth(), dim.width);
        }

        return dim;
    }

    /**
     * Takes the widest instrument name in both models in the big combo font and the wider header
     * text, then adds the left inset, the scrollbar's preferred width and 30; widest 150, inset 20
     * and scrollbar 12 give 212.
     */
    public int getWidestItemWidth() {
        int widest = 0;

        FontMetrics instrumentNameFontMetrics = getFontMetrics(UICoreServiceProvider.getAppearanceThemeManager()
                .getFont("CommonComboBox.bigCurrencyComboFont"));

        for (int i = 0; i < popupSubscribedPartModel.getSize(); i++) {
            Instrument item = popupSubscribedPartModel.getElementAt(i);
            if (item != null) {
                int lineWidth = instrumentNameFontMetrics.stringWidth(item.getName());
                widest = Math.max(widest, lineWidth);
            }
        }
        for (int i = 0; i < popupAvailablePartModel.getSize(); i++) {
            Instrument item = popupAvailablePartModel.getElementAt(i);
            if (item != null) {
                int lineWidth = instrumentNameFontMetrics.stringWidth(item.getName());
                widest = Math.max(widest, lineWidth);
            }
        }
        int labelWidth = popupSubscribedPartLabel.getFontMetrics(popupSubscribedPartLabel.getFont())
                .stringWidth(popupSubscribedPartLabel.getText());
        widest = Math.max(widest, labelWidth);
        labelWidth = popupAvailablePartLabel.getFontMetrics(popupAvailablePartLabel.getFont())
                .stringWidth(popupAvailablePartLabel.getText());
        widest = Math.max(widest, labelWidth);
        return widest + createLeftInset() + scroller.getVerticalScrollBar().getPreferredSize().width + 30; // extra space
    }

    public void doLayout() {
        try {
            // The finally clears the flag even if layout throws, so getSize does not stay in its
            // unwidened mode.
            layingOut = true;
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * Null clears both lists. Otherwise the instrument is highlighted and scrolled to in the
     * subscribed list if it is there, else in the available list, and the selection link clears
     * the other list. If neither list contains it, both highlights stay unchanged.
     */
    protected void setPopupSelection(Instrument instrument) {
        if (instrument == null) {
            popupSubscribedPartList.setSelectedValue(null, false);
            popupAvailablePartList.setSelectedValue(null, false);
            return;
        }

        if (popupSubscribedPartModel.containsElement(instrument)) {
            popupSubscribedPartList.setSelectedValue(instrument, true);
        } else if (popupAvailablePartModel.containsElement(instrument)) {
            popupAvailablePartList.setSelectedValue(instrument, true);
        }
    }

    /**
     * Only marks the lists stale; setPopupVisible(true) does the rebuild, while setEditable(false)
     * and editor edits rebuild directly without checking the flag.
     */
    public void updateInstruments() {
    		pendingUpdate = true;
    }

    /**
     * Rebuilds both models from the current subscribed and available instruments, filtering by the
     * editor text while editing, and refreshes header counts and renderer highlights. Outside
     * editing it then replaces a missing selection. Last, while the popup is shown, it restores
     * the list highlight by index.
     */
    protected void updateInstrumentsImpl() {
		pendingUpdate = false;
        
        // Highlighted row indexes are saved before the models are emptied, so the same positions
        // can be highlighted again at the end.
        int selectedIndex1 = popupSubscribedPartList.getSelectedIndex();
        int selectedIndex2 = popupAvailablePartList.getSelectedIndex();

        popupSubscribedPartModel.removeAllElements();
        popupAvailablePartModel.removeAllElements();

        
        Set<Instrument> subscribedInstrumentsUnsorted = InstrumentSubscriptionUtils.getSubscribedInstruments();

        List<Instrument> subscribedInstrumentsSorted = GreedContext.getInstrumentEventManager()
                .getInstrumentsSorting();
                
        List<Instrument> subscribedInstruments;
        // The event manager's order is used when it has as many entries as the subscribed set and
        // every entry is subscribed; otherwise the set's own iteration order is used.
        if (subscribedInstrumentsSorted.size() == subscribedInstrumentsUnsorted.size()
                && subscribedInstrumentsUnsorted.containsAll(subscribedInstrumentsSorted)) {
            subscribedInstruments = new ArrayList<Instrument>(subscribedInstrumentsSorted);
        } else {
            subscribedInstruments = new ArrayList<Instrument>(subscribedInstrumentsUnsorted);
        }
                
        // A TreeSet orders the available instruments by Instrument's natural ordering and drops
        // duplicates from the returned array.
        Set<Instrument> availableInstruments = new TreeSet<Instrument>();
        //add all available instruments
        Collections.addAll(availableInstruments, InstrumentSubscriptionUtils.getAvailableInstruments());

        if (isEditable()) {
            // Lowercased once; an empty filter matches every instrument, since every string
            // contains "".
            String filter = editor.getText().toLowerCase();

            for (Iterator<Instrument> iterator = subscribedInstruments.iterator(); iterator.hasNext(); ) {
                Instrument subscribedInstrument = iterator.next();

                // The name matches in its lowercased toString form or with "/" and "." removed, so
                // for a toString of "AB/CD" both "b/c" and "abcd" match.
                String instrumentNameOrig = subscribedInstrument.toString().toLowerCase();
                String instrumentName = instrumentNameOrig.replaceAll("/", "");
                instrumentName = instrumentName.replaceAll("\\.", "");

                // Removed from the available set before filtering, so a subscribed instrument
                // never shows in the lower list even when the filter hides it from the upper one.
                availableInstruments.remove(subscribedInstrument);

                // With a group, the instrument's lowercased description and the group description,
                // with "/" and "." removed and lowercased, can also match; without a group only
                // the name forms count.
                if (subscribedInstrument.getGroup() != null) {
                    String financialInstrumentGroupDescription = subscribedInstrument.getGroup().getDescription();
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.replaceAll("/", "");
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.replaceAll("\\.", "");
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.toLowerCase();
                    if (!(instrumentName.contains(filter) || instrumentNameOrig.contains(filter)) &&
                            !subscribedInstrument.getDescription().toLowerCase().contains(filter) &&
                            !financialInstrumentGroupDescription.contains(filter)) {
                        iterator.remove();
                    }
                } else if (!(instrumentName.contains(filter) || instrumentNameOrig.contains(filter))) {
                    iterator.remove();
                }
            }

            popupSubscribedPartModel.addElements(subscribedInstruments);

            // The remaining available instruments use the same matching rules, removed through the
            // iterator so the TreeSet order is kept.
            for (Iterator<Instrument> iterator = availableInstruments.iterator(); iterator.hasNext(); ) {
                Instrument availableInstrument = iterator.next();

                String instrumentNameOrig = availableInstrument.toString().toLowerCase();
                String instrumentName = instrumentNameOrig.replaceAll("/", "");
                instrumentName = instrumentName.replaceAll("\\.", "");

                if (availableInstrument.getGroup() != null) {
                    String financialInstrumentGroupDescription = availableInstrument.getGroup().getDescription();
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.replaceAll("/", "");
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.replaceAll("\\.", "");
                    financialInstrumentGroupDescription = financialInstrumentGroupDescription.toLowerCase();

                    if (!(instrumentName.contains(filter) || instrumentNameOrig.contains(filter)) &&
                            !availableInstrument.getDescription().toLowerCase().contains(filter) &&
                            !financialInstrumentGroupDescription.contains(filter)) {
                        iterator.remove();
                    }
                } else if (!(instrumentName.contains(filter) || instrumentNameOrig.contains(filter))) {
                    iterator.remove();
                }
            }

            popupAvailablePartModel.addElements(availableInstruments);

            // Header counts are the filtered list sizes, passed as the localization parameter
            // before re-localizing.
            popupSubscribedPartLabel.setTextParams(new Object[]{popupSubscribedPartModel.getSize()});
            popupSubscribedPartLabel.localize();

            popupAvailablePartLabel.setTextParams(new Object[]{popupAvailablePartModel.getSize()});
            popupAvailablePartLabel.localize();

            ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer())
                    .setHighlight(filter);
            ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer())
                    .setHighlight(filter);
        } else {
            
            // Outside editing no filter applies: subscribed instruments are removed from the
            // available set, both lists are filled in full, and the renderers get an empty
            // highlight.
            availableInstruments.removeAll(subscribedInstruments);
            
            popupSubscribedPartModel.addElements(subscribedInstruments);
            popupAvailablePartModel.addElements(availableInstruments);

            popupSubscribedPartLabel.setTextParams(new Object[]{popupSubscribedPartModel.getSize()});
            popupSubscribedPartLabel.localize();

            popupAvailablePartLabel.setTextParams(new Object[]{popupAvailablePartModel.getSize()});
            popupAvailablePartLabel.localize();

            ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setHighlight("");
            ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer()).setHighlight("");
        }

        Instrument selectedInstrument = getSelectedInstrument();
        // Only outside editing: when nothing is selected or the selection is in neither list, it
        // falls back to the default instrument if subscribed, else the first subscribed one, else
        // null. Each fallback goes through setSelectedInstrument and may fire action listeners.
        if (!isEditable() && (selectedInstrument == null 
        		|| !popupSubscribedPartModel.containsElement(selectedInstrument)
        		&& !popupAvailablePartModel.containsElement(selectedInstrument))) {
            if (popupSubscribedPartModel.containsElement(GreedContext.getDefaultInstrument())) {
                setSelectedInstrument(GreedContext.getDefaultInstrument());
            } else if (popupSubscribedPartModel.getSize() > 0) {
                setSelectedInstrument(popupSubscribedPartModel.getElementAt(0));
            } else {
                setSelectedInstrument(null);
            }
        }


        // While the popup is shown, the saved index is highlighted again, limited to the new
        // list's last row; the subscribed index is tried first, and the selection link keeps at
        // most one saved.
        if (popup.isVisible() && isShowing()) {
            if (selectedIndex1 != -1) {
                // Example: row 7 was highlighted and the filtered list now has 3 entries, so row 2
                // is highlighted.
                if (subscribedInstruments.size() <= selectedIndex1) {
                    selectedIndex1 = subscribedInstruments.size() - 1;
                }
                popupSubscribedPartList.setSelectedIndex(selectedIndex1);
                popupSubscribedPartList.ensureIndexIsVisible(selectedIndex1);
            } else if (selectedIndex2 != -1) {
                if (availableInstruments.size() <= selectedIndex2) {
                    selectedIndex2 = availableInstruments.size() - 1;
                }
                popupAvailablePartList.setSelectedIndex(selectedIndex2);
                popupAvailablePartList.ensureIndexIsVisible(selectedIndex2);
            }
        }
    }

    public void addActionListener(ActionListener actionListener) {
        actionListeners.add(actionListener);
    }

    public void removeActionListener(ActionListener actionListener) {
    	actionListeners.remove(actionListener);
    }
        
    public void setActionCommand(String actionCommand) {
        this.actionCommand = actionCommand;
    }
    
    /**
     * Creates a new event per listener with this box as source and the current actionCommand;
     * listeners must not add or remove listeners while notified, since the loop iterates the
     * ArrayList directly.
     */
    protected void fireActionPerformed() {
        for (ActionListener actionListener : actionListeners) {
            ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);
            actionListener.actionPerformed(actionEvent);
        }
    }

    /**
     * Applies one font key to both renderers, the display panel and the editor; the casts rely on
     * both lists still using the renderers set in configurePopupContentPanel.
     */
    public void setCurrencyFontKey(String fontKey) {
        ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setCurrencyFontKey(fontKey);
        ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer()).setCurrencyFontKey(fontKey);
        currencyPairPanel.setCurrencyFontKey(fontKey);
        editor.setLafPropertyFont(fontKey);
    }

    /**
     * Same as setCurrencyFontKey but for descriptions; the editor font is not changed.
     */
    public void setDescriptionFontKey(String fontKey) {
        ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setDescriptionFontKey(fontKey);
        ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer()).setDescriptionFontKey(fontKey);
        currencyPairPanel.setDescriptionFontKey(fontKey);
    }

    /**
     * getPopupHeightForRowCount measures rows through these renderers, so the height set here also
     * changes the popup height.
     */
    public void setNameLabelPreferredHeight(Integer height) {
        ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setNameLabelPreferredHeight(height);
        ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer()).setNameLabelPreferredHeight(height);
    }

    public void setDescriptionLabelPreferredHeight(Integer height) {
        ((CurrencyPairComboBoxRenderer) popupSubscribedPartList.getCellRenderer()).setDescriptionLabelPreferredHeight(height);
        ((CurrencyPairComboBoxRenderer) popupAvailablePartList.getCellRenderer()).setDescriptionLabelPreferredHeight(height);
    }

    /**
     * The headers' preferred heights enter the popup height, so a new font changes it on the next
     * placement.
     */
    public void setPopupLabelFont(String fontKey) {
        popupSubscribedPartLabel.setLafPropertyFont(fontKey);
        popupAvailablePartLabel.setLafPropertyFont(fontKey);
    }

    /**
     * Forwards the theme to the labels and lists first, then to the panel, then rebuilds the
     * borders, which read UIManager colors and so must follow the theme change.
     */
    public void applyNewTheme() {
        popupSubscribedPartLabel.applyNewTheme();
        popupAvailablePartLabel.applyNewTheme();
        popupSubscribedPartList.applyNewTheme();
        popupAvailablePartList.applyNewTheme();
        super.applyNewTheme();
        decorateThemeSpecific();
    }

    /**
     * The popup and its contents are not children of this box, so zoom changes are forwarded to
     * them directly.
     */
    @Override
    public void applyZoomMode() {
        popupSubscribedPartLabel.applyZoomMode();
        popupAvailablePartLabel.applyZoomMode();
        popupSubscribedPartList.applyZoomMode();
        popupAvailablePartList.applyZoomMode();
        popup.applyZoomMode();
        super.applyZoomMode();
    }
    
    /**
     * Each border is a one-pixel line in a UIManager color around an empty leading inset from
     * createLeftInset: left 20 in left-to-right, right 20 in right-to-left. Both are rebuilt on
     * every theme change and then reapplied through refreshBorder.
     */
    protected void decorateThemeSpecific() {
        focusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor(lafPropertyBorderFocusedColor)),
                BorderFactory.createEmptyBorder(0,
                                                getComponentOrientation().isLeftToRight() ? createLeftInset() : 0 , 0,
                                                getComponentOrientation().isLeftToRight() ? 0 : createLeftInset()));
        unfocusedBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(UIManager.getColor(lafPropertyBorderLineColor)),
                BorderFactory.createEmptyBorder(0,
                                                getComponentOrientation().isLeftToRight() ? createLeftInset() : 0 , 0,
                                                getComponentOrientation().isLeftToRight() ? 0 : createLeftInset()));
        refreshBorder();
    }
    
    /**
     * Focused when the focus owner is the box or lies inside it, such as the editor; otherwise
     * unfocused, including when no component has focus.
     */
    protected void refreshBorder() {
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        if ((c != null) && ((c == this) || (SwingUtilities.getAncestorOfClass(CurrencyPairComboBoxBig.class, c) == this))) {
            setBorder(focusedBorder);
        } else {
            setBorder(unfocusedBorder);
        }
    }

    /**
     * Closes the popup when focus goes to nothing or to a component outside this box; moving
     * between the box and its editor keeps it open.
     */
    protected void refreshPopup(FocusEvent e) {
        Component c = e.getOppositeComponent();

        if (c == null || !(c == this || (SwingUtilities.getAncestorOfClass(CurrencyPairComboBoxBig.class, c) == this))) {
            setPopupVisible(false);
        }
    }

    /**
     * Navigate by using arrows and set the currency pair on currency pairs comboBox.
     */
    private void onKeyDown() {
        // With the popup open, Down moves the highlight through the subscribed rows into the first
        // available row and stops at the last available row. With nothing highlighted it starts at
        // the first row of the first non-empty list. Nothing is committed until
        // selectChosenInstrument.
        if (popup.isVisible()) {
            int selectedIndex = popupSubscribedPartList.getSelectedIndex();
            int size1 = popupSubscribedPartModel.getSize();
            int size2 = popupAvailablePartModel.getSize();

            if (selectedIndex > -1) {
                // From the last subscribed row it moves to available row 0 if that list has
                // entries, and otherwise stays put.
                if (selectedIndex == size1 - 1) {
                    if (size2 > 0) {
                        popupSubscribedPartList.clearSelection();
                        popupAvailablePartList.setSelectedIndex(0);
                        popupAvailablePartList.ensureIndexIsVisible(0);
                    }
                } else {
                    selectedIndex++;
                    popupSubscribedPartList.setSelectedIndex(selectedIndex);
                    popupSubscribedPartList.ensureIndexIsVisible(selectedIndex);
                }
            } else {
                selectedIndex = popupAvailablePartList.getSelectedIndex();
                if (selectedIndex > -1) {
                    if (selectedIndex == size2 - 1) {
                        return; //last index is already selected
                    } else {
                        selectedIndex++;
                        popupAvailablePartList.setSelectedIndex(selectedIndex);
                        popupAvailablePartList.ensureIndexIsVisible(selectedIndex);
                    }
                } else {
                    if (size1 > 0) {
                        popupSubscribedPartList.setSelectedIndex(0);
                        popupSubscribedPartList.ensureIndexIsVisible(0);
                    } else if (size2 > 0) {
                        popupAvailablePartList.setSelectedIndex(0);
                        popupAvailablePartList.ensureIndexIsVisible(0);
                    }
                }
            }
        } else {
            // With the popup closed, Down commits the next subscribed instrument at once, for
            // example index 2 of 5 becomes 3; it stops at the last subscribed row and never
            // reaches available instruments.
            int selectedIndex = popupSubscribedPartModel.getIndexOf(getSelectedInstrument());
            int size = popupSubscribedPartModel.getSize();

            if (selectedIndex < size - 1) {
                selectedIndex++;
                popupSubscribedPartList.setSelectedIndex(selectedIndex);
                setSelectedInstrument(popupSubscribedPartModel.getElementAt(selectedIndex));
            }
        }
    }

    /**
     * Navigate by using arrows and set the currency pair.
     */
    private void onKeyUp() {
        // Mirrors onKeyDown: Up stops at subscribed row 0, and from available row 0 moves to the
        // last subscribed row if there is one. When neither list has a highlight it does nothing.
        if (popup.isVisible()) {
            int selectedIndex = popupSubscribedPartList.getSelectedIndex();
            int size1 = popupSubscribedPartModel.getSize();

            if (selectedIndex > -1) {
                if (selectedIndex == 0) {
                    return; //first index already selected
                } else {
                    selectedIndex--;
                    popupSubscribedPartList.setSelectedIndex(selectedIndex);
                    popupSubscribedPartList.ensureIndexIsVisible(selectedIndex);
                }
            } else {
                selectedIndex = popupAvailablePartList.getSelectedIndex();
                if (selectedIndex > -1) {
                    if (selectedIndex == 0) {
                        if (size1 > 0) {
                            selectedIndex = size1 - 1;
                            popupSubscribedPartList.setSelectedIndex(selectedIndex);
                            popupSubscribedPartList.ensureIndexIsVisible(selectedIndex);
                        }
                        return;
                    } else {
                        selectedIndex--;
                        popupAvailablePartList.setSelectedIndex(selectedIndex);
                        popupAvailablePartList.ensureIndexIsVisible(selectedIndex);
                    }
                }
            }
        } else {
            // With the popup closed, Up commits the previous subscribed instrument at once and
            // stops at row 0.
            int selectedIndex = popupSubscribedPartModel.getIndexOf(getSelectedInstrument());
            int size = popupSubscribedPartModel.getSize();

            if (selectedIndex > 0 && size > 0) {
                selectedIndex--;
                popupSubscribedPartList.setSelectedIndex(selectedIndex);
                setSelectedInstrument(popupSubscribedPartModel.getElementAt(selectedIndex));
            }
        }
    }

    /**
     * Selects the instrument chosen in the popup.
     */
    protected void selectChosenInstrument() {
        // With a null event and Ctrl features enabled, a choice from the available list leaves the
        // popup open and editing on; callers that need both closed do it themselves.
        selectChosenInstrument(null);
    }

    protected void selectChosenInstrument(KeyEvent e) {
        // A subscribed choice is applied and the popup is toggled, which closes it while it is
        // open.
        Instrument instrument = popupSubscribedPartList.getSelectedValue();
        if (instrument != null) {
            setSelectedInstrument(instrument);
            togglePopup();
        } else {
            instrument = popupAvailablePartList.getSelectedValue();

            // With no highlight it falls back only when exactly one list has entries, taking its
            // first row; with both lists non-empty or both empty, null is passed on.
            if (instrument == null) {
                if (popupSubscribedPartModel.getSize() > 0 && popupAvailablePartModel.getSize() == 0) {
                    instrument = popupSubscribedPartModel.getElementAt(0);
                } else if (popupSubscribedPartModel.getSize() == 0 && popupAvailablePartModel.getSize() > 0) {
                    instrument = popupAvailablePartModel.getElementAt(0);
                }
            }

            setSelectedInstrument(instrument);
            // The popup closes and editing ends for a key event without Ctrl, or whenever Ctrl
            // features are off; Ctrl+Enter or a call without an event keeps both open.
            if ((e != null && !e.isControlDown()) || !isCtrlFeaturesEnabled) {
                setEditable(false);
                setPopupVisible(false);
            }
        }
    }

    /**
     * Disposes the display panel and unsubscribes both event manager listeners, so the manager
     * stops calling into this box after it is discarded.
     */
    public void dispose() {
    	if (currencyPairPanel != null) {
    		currencyPairPanel.dispose();
    	}
    	
    	GreedContext.getInstrumentEventManager().unsubscribe(instrumentSortingListener);
    	GreedContext.getInstrumentEventManager().unsubscribe(instrumentSelectionListener);
    }

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		super.setPreferredSize(preferredSize);
	}

	@Override
	public void setAllSizes(Dimension size) {
		super.setAllSizes(size);
	}
}
