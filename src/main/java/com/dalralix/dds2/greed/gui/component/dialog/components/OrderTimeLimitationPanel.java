package com.dalralix.dds2.greed.gui.component.dialog.components;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.datechooser.CustomLocalizableDateChooser;
import com.dalralix.dds2.greed.gui.component.dialog.JTimeUnitComboBox;
import com.dalralix.dds2.greed.gui.component.strategy.tester.TimeUnitType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;
import com.dalralix.dds2.greed.util.ITimeZoneListener;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.calendar.JSpinnerDateEditor;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.spinner.CommonTimeSpinner;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;

/**
 * Expiration of an order: good till cancelled (GTC), good for a span of time from now, or good
 * till a date and time (platform time zone). The choice is made with radio buttons; the inputs of
 * the chosen kind are shown on a card below them. {@link #getTimeValue()} gives the expiration as
 * platform time in ms, null for GTC.
 */
public class OrderTimeLimitationPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    protected static final String CARD_GTC = "radio.GTC";
    protected static final String CARD_GOOD_FOR = "radio.good.for";
    protected static final String CARD_GOOD_TILL = "radio.good.till";

    /** Window packed when the shown card changes; may be null. */
    protected final JFrame parent;
    protected InstrumentsType type;
    /** Expiration the panel was opened with (ms), null for GTC. */
    protected Long execTimeout;
    protected final ISpinnerInitialValueProvider timeInitialValueProvider;
    protected final ISpinnerInitialValueProvider dateInitialValueProvider;

    protected JComponent radioPanel;
    protected JComponent cards;
    protected JComponent pGoodFor;
    protected JComponent pGoodTill;
    protected CommonJSpinner goodForSpinner;
    protected JTimeUnitComboBox goodForTimeUnitComboBox;
    protected CustomLocalizableDateChooser dateChooser;
    protected CommonTimeSpinner timeSpinner;

    private JLocalizableRadioButton rbGTC;
    private JLocalizableRadioButton rbGoodFor;
    private JLocalizableRadioButton rbGoodTill;
    /** Kept in a field: the time zone manager holds its listeners weakly. */
    private ITimeZoneListener timeZoneListener;

    public OrderTimeLimitationPanel(JFrame parent, InstrumentsType type, Long execTimeoutInMillis,
                                    ISpinnerInitialValueProvider timeInitialValueProvider,
                                    ISpinnerInitialValueProvider dateInitialValueProvider) {
        this.parent = parent;
        this.type = type == null ? InstrumentsType.FX_CCY : type;
        this.execTimeout = execTimeoutInMillis;
        this.timeInitialValueProvider = timeInitialValueProvider;
        this.dateInitialValueProvider = dateInitialValueProvider;
        build();
        initRbAndGuessGtGf();
    }

    public OrderTimeLimitationPanel(JFrame parent, InstrumentsType type, ISpinnerInitialValueProvider timeInitialValueProvider,
                                    ISpinnerInitialValueProvider dateInitialValueProvider) {
        this(parent, type, null, timeInitialValueProvider, dateInitialValueProvider);
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    /**
     * @return the expiration as platform time in ms: null for GTC, now plus the span for good-for,
     *         the chosen date and time for good-till
     */
    public Long getTimeValue() {
        if (isGoodForSelected()) {
            long count = goodForSpinner.getValue().longValue();
            return GreedContext.getPlatformTime() + goodForTimeUnitComboBox.toMillis(count);
        }
        if (isGoodTillSelected()) {
            return getGoodTillTime();
        }
        return null;
    }

    /** Selects good-for; a non-null span is taken as minutes. */
    public void selectGoodFor(Integer mins) {
        rbGoodFor.setSelected(true);
        if (mins != null) {
            goodForTimeUnitComboBox.setSelectedTimeUnit(TimeUnitType.MINUTES);
            goodForSpinner.setValue(mins.intValue(), false);
        }
    }

    /** Another instrument family: the good-for span is reset to its stored default. */
    public void setInstrumentsType(InstrumentsType type) {
        this.type = type == null ? InstrumentsType.FX_CCY : type;
        restoreGoodForDefaults();
    }

    public InstrumentsType getInstrumentsType() {
        return type;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setRadioButtonsEnabled(enabled);
        goodForSpinner.setEnabled(enabled);
        goodForTimeUnitComboBox.setEnabled(enabled);
        dateChooser.setEnabled(enabled);
        timeSpinner.setEnabled(enabled);
    }

    /**
     * Called when a good-for or good-till card is shown: a good-till moment that has already
     * passed is moved to the current platform time.
     */
    public void refresh() {
        long now = GreedContext.getPlatformTime();
        Long goodTill = getGoodTillTime();
        if (goodTill == null || goodTill < now) {
            Date date = new Date(now);
            dateChooser.setDate(date);
            timeSpinner.setValue(date);
        }
    }

    // -------------------------------------------------------------------------
    // protected methods
    // -------------------------------------------------------------------------

    protected void build() {
        setOpaque(false);
        setLayout(new BorderLayout(0, 3));

        initRadioBtnPanel();

        pGoodFor = new TransparentPanel();
        initGoodForPanel();
        pGoodTill = new TransparentPanel();
        initGoodTillPanel();

        cards = new TransparentPanel(new CardLayout());
        cards.add(new TransparentPanel(), CARD_GTC);
        cards.add(pGoodFor, CARD_GOOD_FOR);
        cards.add(pGoodTill, CARD_GOOD_TILL);
        cards.setVisible(false);

        add(radioPanel, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
    }

    protected void initRadioBtnPanel() {
        radioPanel = new TransparentPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));

        rbGTC = new JLocalizableRadioButton(CARD_GTC);
        rbGoodFor = new JLocalizableRadioButton(CARD_GOOD_FOR);
        rbGoodTill = new JLocalizableRadioButton(CARD_GOOD_TILL);
        ButtonGroup group = new ButtonGroup();
        group.add(rbGTC);
        group.add(rbGoodFor);
        group.add(rbGoodTill);
        rbGTC.setSelected(true);

        rbGTC.addItemListener(e -> onRadioSelected(e, CARD_GTC));
        rbGoodFor.addItemListener(e -> onRadioSelected(e, CARD_GOOD_FOR));
        rbGoodTill.addItemListener(e -> onRadioSelected(e, CARD_GOOD_TILL));

        radioPanel.add(rbGTC);
        radioPanel.add(rbGoodFor);
        radioPanel.add(rbGoodTill);
    }

    /**
     * With an expiration given, the date and time inputs take it and good-till is selected, unless
     * it lies more than 50 years from now, in which case it is dropped (GTC).
     */
    protected void initRbAndGuessGtGf() {
        if (execTimeout == null) {
            return;
        }
        long deltaMillis = Math.abs(execTimeout - GreedContext.getPlatformTime());
        Date date = new Date(execTimeout);
        timeSpinner.setValue(date);
        dateChooser.setDate(date);
        if (deltaMillis < 1000L * 60 * 60 * 24 * 365 * 50) {
            rbGoodTill.setSelected(true);
            // selecting runs refresh(), which may have moved a past moment to now
            timeSpinner.setValue(date);
            dateChooser.setDate(date);
        } else {
            execTimeout = null;
        }
    }

    protected void initGoodForPanel() {
        pGoodFor.setLayout(new BoxLayout(pGoodFor, BoxLayout.X_AXIS));
        goodForSpinner = new CommonJSpinner(1d, 1d, 1000000000d, 1d, 0);
        goodForTimeUnitComboBox = new JTimeUnitComboBox();
        restoreGoodForDefaults();
        pGoodFor.add(goodForSpinner);
        pGoodFor.add(goodForTimeUnitComboBox);
    }

    protected void initGoodTillPanel() {
        pGoodTill.setLayout(new BoxLayout(pGoodTill, BoxLayout.X_AXIS));

        dateChooser = new CustomLocalizableDateChooser(new Date(), new JSpinnerDateEditor(dateInitialValueProvider));
        dateChooser.setOpaque(false);
        timeSpinner = new CommonTimeSpinner(timeInitialValueProvider);
        timeSpinner.setValue(new Date());

        pGoodTill.add(dateChooser);
        pGoodTill.add(Box.createHorizontalStrut(3));
        pGoodTill.add(timeSpinner);
        pGoodTill.add(Box.createHorizontalStrut(3));
        pGoodTill.add(initPGoodTillTZLabel());
    }

    /** Label with the short name of the platform time zone the good-till time is given in. */
    protected Component initPGoodTillTZLabel() {
        final CommonLabel label = new CommonLabel("", SwingConstants.LEADING);
        timeZoneListener = new ITimeZoneListener() {
            @Override
            public void updateTimeZone(JFTimeZone timeZone) {
                label.setText(PlatformTimeZoneUtils.getShortTimeZoneName(timeZone));
            }
        };
        PlatformTimeZoneManager.add(timeZoneListener);
        return label;
    }

    protected void setRadioButtonsEnabled(boolean isEnabled) {
        rbGTC.setEnabled(isEnabled);
        rbGoodFor.setEnabled(isEnabled);
        rbGoodTill.setEnabled(isEnabled);
    }

    protected boolean isGTCSelected() {
        return rbGTC.isSelected();
    }

    protected boolean isGoodForSelected() {
        return rbGoodFor.isSelected();
    }

    protected boolean isGoodTillSelected() {
        return rbGoodTill.isSelected();
    }

    // -------------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------------

    private void onRadioSelected(ItemEvent e, String card) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        ((CardLayout) cards.getLayout()).show(cards, card);
        if (CARD_GTC.equals(card)) {
            cards.setVisible(false);
        } else {
            refresh();
            cards.setVisible(true);
        }
        if (parent != null) {
            parent.revalidate();
            parent.pack();
        }
    }

    /** The date of the date chooser with the time of day of the time spinner, or null. */
    private Long getGoodTillTime() {
        Date date = dateChooser.getDate();
        Date time = timeSpinner.getValue();
        if (date == null || time == null) {
            return null;
        }
        Calendar timeCalendar = Calendar.getInstance(TimeZone.getDefault());
        timeCalendar.setTime(time);
        Calendar result = Calendar.getInstance(TimeZone.getDefault());
        result.setTime(date);
        result.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        result.set(Calendar.MILLISECOND, 0);
        return result.getTimeInMillis();
    }

    private void restoreGoodForDefaults() {
        int time = type.getDefaultValidityTime();
        int unitIndex = type.getDefaultValidityTimeUnit();
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (storage != null) {
            time = storage.restoreOrderValidityTime(type);
            unitIndex = storage.restoreOrderValidityTimeUnit(type);
        }
        goodForSpinner.setValue(time, false);
        if (unitIndex >= 0 && unitIndex < goodForTimeUnitComboBox.getItemCount()) {
            goodForTimeUnitComboBox.setSelectedIndex(unitIndex);
        }
    }
}
