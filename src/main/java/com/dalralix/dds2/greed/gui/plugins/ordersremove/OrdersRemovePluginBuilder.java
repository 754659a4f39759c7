/*
 * Builds the Swing form for removing orders from UIFactory components and hands each interactive
 * component to the mediator through its setters. The decorator later reads these components back
 * to attach listeners and to read the filter values. build() stacks four sections from top to
 * bottom (toolbar, input filters, output label, cancel button) and wraps them in a vertically
 * scrolling pane. No listeners are attached and no radio button is selected here. The code only
 * lays out components and fixes the combo box item order that the decorator's index comparisons
 * depend on.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersremove;

import com.dalralix.api.plugins.ui.JFButton;
import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.api.plugins.ui.JFComboBox;
import com.dalralix.api.plugins.ui.JFInstrumentComboBox;
import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.api.plugins.ui.JFTextField;
import com.dalralix.api.plugins.ui.JFToggleButton;
import com.dalralix.api.plugins.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Plugin GUI builder.
 * 
 */
class OrdersRemovePluginBuilder {
    
    private static final String TOOLTIP_LINK_WITH_OTHER_PANELS = "Link with other panels";
    
    private static final String TITLE_INPUT_LABEL = "Input";
    private static final String TITLE_OUTPUT_LABEL = "Output";
    
    private static final String TEXT_OR_RADIO_BUTTON = "Or";
    private static final String TEXT_AND_RADIO_BUTTON = "And";
    
    private static final String TEXT_INSTRUMENT_LABEL = "Instrument";
    private static final String TEXT_SIDE_LABEL = "Side";
    
    private static final String TEXT_ORDER_LABEL = "Order";
    
    private static final String TEXT_TYPE_LABEL = "Type";
    
    private static final String TEXT_COMMENTS_LABEL = "Comments";
    
    private static final String TEXT_CANCEL_ORDERS_BUTTON = "Cancel Order(s)";
    
    private static final String ICONS_PATH = "/rc/icons/";
    
    /**
     * The leading slash in ICONS_PATH makes getClass().getResource resolve the icon from the
     * classpath root, not from this package's directory.
     */
    private static final String LINKAGE_ICON = ICONS_PATH + "linkage.png";
    
    /**
     * SPINNER_SIZE is 50 by 22 pixels and is shared as a common size by the radios, combos, text
     * field and output label so that grid cells line up.
     */
    private static final int ROW_HEIGHT = 22;
    private static final Dimension SPINNER_SIZE = new Dimension(50, ROW_HEIGHT);
    
    /**
     * INSET pads the outer borders and toolbar cells, H_GAP separates grid columns, and V_GAP is
     * both the grid row gap and the height of the struts between input rows.
     */
    private static final int INSET = 5;
    private static final int H_GAP = 5;
    private static final int V_GAP = 3;
    
    /**
     * The mediator holds every built component and also supplies the context, widget and plugin
     * used to create the presets panel.
     */
    private final OrdersRemovePluginMediator mediator;
    
    private final UIFactory uiFactory;
    
    /**
     * mediator.getContext() must already return a context here, because the UI factory is taken
     * from it once and every component is created through it.
     */
    public OrdersRemovePluginBuilder(OrdersRemovePluginMediator mediator) {
        this.mediator = mediator;
        uiFactory = mediator.getContext().getUIFactory();
    }
    
    /**
     * Each section is built before being added, and each build method registers its components
     * with the mediator as a side effect; the caller receives only the scroll pane.
     */
    public JComponent build() {
        JPanel contentPanel = uiFactory.createPanel().getComponent();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(INSET, 0, INSET, 0));
        JComponent toolbarPanel = buildToolbarPanel();
        JComponent inputPanel = buildInputPanel();
        JComponent outputPanel = buildOutputPanel();
        JComponent bottomPanel = buildBottomPanel();
        contentPanel.add(toolbarPanel);
        contentPanel.add(inputPanel);
        contentPanel.add(outputPanel);
        contentPanel.add(bottomPanel);
        // The content sits in GridBag row 0 with weightx 1 so it fills the width, and glue in row
        // 1 with weighty 1 takes all spare height, so the form stays pinned to the top instead of
        // being stretched or centred vertically.
        JPanel wrapperPanel = uiFactory.createPanel().getComponent();
        wrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        wrapperPanel.add(contentPanel, gbc);
        gbc.gridy = 1;
        gbc.weighty = 1.0;
        wrapperPanel.add(Box.createGlue(), gbc);
        // Content wider than the view cannot be scrolled sideways; a vertical scrollbar appears
        // only when the form is taller than the viewport.
        JScrollPane scrollPane = uiFactory.createScrollPane(wrapperPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER).getComponent();
        return scrollPane;
    }
    
    /**
     * The presets panel in column 0 takes all extra width (weightx 1), while the linkage toggle in
     * column 1 keeps its preferred size against the east edge.
     */
    private JComponent buildToolbarPanel() {
        JPanel toolbarPanel = uiFactory.createPanel().getComponent();
        toolbarPanel.setLayout(new GridBagLayout());
        JFPresetsPanel presetsPanel = uiFactory.createPresetsPanel(mediator.getContext(), mediator.getWidget(),
            mediator.getPlugin());
        mediator.setPresetsPanel(presetsPanel);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.insets.left = INSET;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        toolbarPanel.add(presetsPanel.getComponent(), gbc);
        JFToggleButton linkageButton = uiFactory.createToggleButton(getClass().getResource(LINKAGE_ICON),
            TOOLTIP_LINK_WITH_OTHER_PANELS);
        mediator.setLinkageButton(linkageButton);
        // The constraints object is reused, so insets.left must be reset to 0; otherwise the
        // toggle would inherit the presets panel's left padding.
        gbc.gridx++;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.right = INSET;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        toolbarPanel.add(linkageButton.getComponent(), gbc);
        return toolbarPanel;
    }
    
    /**
     * The input section has a titled border and stacks its rows with BoxLayout along the page
     * axis.
     */
    private JComponent buildInputPanel() {
        JPanel inputPanel = uiFactory.createPanel(TITLE_INPUT_LABEL).getComponent();
        inputPanel.setLayout(new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS));
        JPanel innerPanel = uiFactory.createPanel().getComponent();
        // The grid has three rows by two columns and is filled row by row: Or|And, Instrument
        // check|instrument combo, Side check|side combo.
        innerPanel.setLayout(new GridLayout(3, 2, H_GAP, V_GAP));
        JFRadioButton orRadioButton = uiFactory.createRadioButton(TEXT_OR_RADIO_BUTTON);
        orRadioButton.getComponent().setFocusable(true);
        // A fresh Dimension copy is passed each time so that the mutable shared constant itself is
        // never handed to a component.
        orRadioButton.setAllSizes(new Dimension(SPINNER_SIZE));
        orRadioButton.getComponent().setBorder(BorderFactory.createEmptyBorder());
        JFRadioButton andRadioButton = uiFactory.createRadioButton(TEXT_AND_RADIO_BUTTON);
        andRadioButton.getComponent().setFocusable(true);
        andRadioButton.setAllSizes(new Dimension(SPINNER_SIZE));
        andRadioButton.getComponent().setBorder(BorderFactory.createEmptyBorder());
        // The group makes Or and And mutually exclusive; neither is selected here, and the
        // decorator treats an unselected Or as AND mode.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(orRadioButton.getComponent());
        buttonGroup.add(andRadioButton.getComponent());
        JFCheckBox instrumentCheckBox = uiFactory.createCheckBox(TEXT_INSTRUMENT_LABEL);
        JFInstrumentComboBox instrumentComboBox = uiFactory.createInstrumentComboBoxSmall();
        instrumentComboBox.setAllSizes(new Dimension(SPINNER_SIZE));
        JFCheckBox sideCheckBox = uiFactory.createCheckBox(TEXT_SIDE_LABEL);
        JFComboBox<String> sideComboBox = uiFactory.createComboBox(String.class);
        // Item order matters: index 0 BUY and index 1 SELL are compared by the decorator with 0
        // for long orders and 1 for all others.
        sideComboBox.getComponent().setModel(new DefaultComboBoxModel<>(new String[] {"BUY", "SELL"}));
        sideComboBox.getComponent().setSelectedIndex(0);
        sideComboBox.setAllSizes(new Dimension(SPINNER_SIZE));
        innerPanel.add(orRadioButton.getComponent());
        innerPanel.add(andRadioButton.getComponent());
        innerPanel.add(instrumentCheckBox.getComponent());
        innerPanel.add(instrumentComboBox.getComponent());
        innerPanel.add(sideCheckBox.getComponent());
        innerPanel.add(sideComboBox.getComponent());
        JFOrderAmountPanel amountPanel = uiFactory.createOrderAmountPanel();
        // Making the panel selectable gives it its own on/off state, which the decorator reads
        // through isSelected to decide whether amount acts as a filter.
        amountPanel.setSelectable(true);
        JFCheckBox orderCheckBox = uiFactory.createCheckBox(TEXT_ORDER_LABEL);
        JFComboBox<String> orderComboBox = uiFactory.createComboBox(String.class);
        // Indices 0 to 4 (ENTRY, SL, TP, BID, OFFER) must match the kind numbers the decorator
        // computes for each order component, so reordering these items would change which orders
        // match.
        orderComboBox.getComponent()
                .setModel(new DefaultComboBoxModel<>(new String[] {"ENTRY", "SL", "TP", "BID", "OFFER"}));
        orderComboBox.getComponent().setSelectedIndex(0);
        orderComboBox.setAllSizes(new Dimension(SPINNER_SIZE));
        // The check box and combo share one row in equal halves, and the type and comments rows
        // use the same layout.
        JPanel orderSubPanel = uiFactory.createPanel().getComponent();
        orderSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        orderSubPanel.add(orderCheckBox.getComponent());
        orderSubPanel.add(orderComboBox.getComponent());
        JFCheckBox typeCheckBox = uiFactory.createCheckBox(TEXT_TYPE_LABEL);
        JFComboBox<String> typeComboBox = uiFactory.createComboBox(String.class);
        // Index 0 is STOP and index 1 is LIMIT; the decorator maps the four stop commands to 0 and
        // every other command to 1.
        typeComboBox.getComponent().setModel(new DefaultComboBoxModel<>(new String[] {"STOP", "LIMIT"}));
        typeComboBox.getComponent().setSelectedIndex(0);
        typeComboBox.setAllSizes(new Dimension(SPINNER_SIZE));
        JPanel typeSubPanel = uiFactory.createPanel().getComponent();
        typeSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        typeSubPanel.add(typeCheckBox.getComponent());
        typeSubPanel.add(typeComboBox.getComponent());
        JFOrderTimeLimitationPanel expirationPanel = uiFactory.createOrderTimeLimitationPanel();
        // As with the amount panel, selectable makes expiration an optional filter that the
        // decorator switches on through isSelected.
        expirationPanel.setSelectable(true);
        JFCheckBox commentsCheckBox = uiFactory.createCheckBox(TEXT_COMMENTS_LABEL);
        JFTextField commentsTextField = uiFactory.createTextField();
        commentsTextField.setAllSizes(new Dimension(SPINNER_SIZE));
        JPanel commentsSubPanel = uiFactory.createPanel().getComponent();
        commentsSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        commentsSubPanel.add(commentsCheckBox.getComponent());
        commentsSubPanel.add(commentsTextField.getComponent());
        // The order of these adds is the on-screen order of the rows, with a V_GAP strut between
        // each pair.
        inputPanel.add(innerPanel);
        inputPanel.add(Box.createVerticalStrut(V_GAP));
        inputPanel.add(amountPanel.getComponent());
        inputPanel.add(Box.createVerticalStrut(V_GAP));
        inputPanel.add(orderSubPanel);
        inputPanel.add(Box.createVerticalStrut(V_GAP));
        inputPanel.add(typeSubPanel);
        inputPanel.add(Box.createVerticalStrut(V_GAP));
        inputPanel.add(expirationPanel.getComponent());
        inputPanel.add(Box.createVerticalStrut(V_GAP));
        inputPanel.add(commentsSubPanel);
        // Registering with the mediator is the builder's only link to behaviour; the decorator
        // fetches each component through the matching getter.
        mediator.setOrRadioButton(orRadioButton);
        mediator.setAndRadioButton(andRadioButton);
        mediator.setInstrumentCheckBox(instrumentCheckBox);
        mediator.setInstrumentComboBox(instrumentComboBox);
        mediator.setSideCheckBox(sideCheckBox);
        mediator.setSideComboBox(sideComboBox);
        mediator.setAmountPanel(amountPanel);
        mediator.setOrderCheckBox(orderCheckBox);
        mediator.setOrderComboBox(orderComboBox);
        mediator.setTypeCheckBox(typeCheckBox);
        mediator.setTypeComboBox(typeComboBox);
        mediator.setExpirationPanel(expirationPanel);
        mediator.setCommentsCheckBox(commentsCheckBox);
        mediator.setCommentsTextField(commentsTextField);
        return inputPanel;
    }
    
    private JComponent buildOutputPanel() {
        // The output section holds one label created without text; the decorator later writes the
        // match count into it.
        JPanel outputPanel = uiFactory.createPanel(TITLE_OUTPUT_LABEL).getComponent();
        outputPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        JFLabel outputLabel = uiFactory.createLabel(null);
        outputLabel.setAllSizes(new Dimension(SPINNER_SIZE));
        outputPanel.add(outputLabel.getComponent());
        mediator.setOutputLabel(outputLabel);
        return outputPanel;
    }
    
    /**
     * BorderLayout.CENTER stretches the cancel button across the panel's width, minus the INSET
     * borders on the left and right.
     */
    private JComponent buildBottomPanel() {
        JPanel bottomPanel = uiFactory.createPanel().getComponent();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, INSET, 0, INSET));
        JFButton cancelOrdersButton = uiFactory.createButton(TEXT_CANCEL_ORDERS_BUTTON, JFButton.ButtonType.GREEN);
        bottomPanel.add(cancelOrdersButton.getComponent(), BorderLayout.CENTER);
        mediator.setCancelOrdersButton(cancelOrdersButton);
        return bottomPanel;
    }
    
}
