package com.dalralix.dds2.greed.gui.component.dialog;

import com.dalralix.charts.data.datacache.wrapper.TimeInterval;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.hdm.DateCmbDescriptorEnum;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabelWithColon;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.WindowConstants;

/**
 * Asks for a custom time range (from, to) in the platform time zone, with the precision the
 * selected period needs: to the second, minute, hour or day ({@link DateCmbDescriptorEnum}).
 * {@link #showDialog()} returns the range, or null when the dialog is cancelled.
 */
public class CustomTimeRangeDialog extends CommonDialog {

    private static final long serialVersionUID = 1L;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final DateCmbDescriptorEnum descriptor;
    private final JSpinner fromSpinner;
    private final JSpinner toSpinner;
    private TimeInterval result;

    /**
     * @param owner        window the dialog is centred on
     * @param modal        whether showDialog blocks until the dialog is closed
     * @param descriptor   precision of the dates (null: days)
     * @param lastInterval range shown at first; null for the last day up to now
     */
    public CustomTimeRangeDialog(Window owner, boolean modal, DateCmbDescriptorEnum descriptor, TimeInterval lastInterval) {
        super(owner, LocalizationManager.getText("dialog.custom.time.range.title"), modal);
        this.descriptor = descriptor == null ? DateCmbDescriptorEnum.DAYS : descriptor;

        long now = GreedContext.getPlatformTime();
        long from = lastInterval == null ? now - DAY_MILLIS : lastInterval.getStart();
        long to = lastInterval == null ? now : lastInterval.getEnd();
        fromSpinner = createSpinner(from);
        toSpinner = createSpinner(to);

        TransparentPanel fields = new TransparentPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLocalizableLabelWithColon("label.from"));
        fields.add(fromSpinner);
        fields.add(new JLocalizableLabelWithColon("label.to"));
        fields.add(toSpinner);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        CommonButton okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        CommonButton cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        okButton.addActionListener(e -> accept());
        cancelButton.addActionListener(e -> dispose());
        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
        setResizable(false);
        setLocationRelativeTo(owner);
    }

    /**
     * Shows the dialog; for a modal one, blocks until it is closed.
     *
     * @return the chosen range, null when cancelled (or still open for a non-modal dialog)
     */
    public TimeInterval showDialog() {
        result = null;
        setVisible(true);
        return result;
    }

    private JSpinner createSpinner(long time) {
        JSpinner spinner = new JSpinner(new SpinnerDateModel(new Date(truncate(time)), null, null, Calendar.DAY_OF_MONTH));
        JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, descriptor.getDefaultPattern());
        spinner.setEditor(editor);
        PlatformTimeZoneManager.updateTimeZone(spinner);
        return spinner;
    }

    /** Cuts the time down to the precision of the descriptor, in the platform time zone. */
    private long truncate(long time) {
        Calendar calendar = Calendar.getInstance(PlatformTimeZoneManager.getTimeZone().getTimeZone());
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (descriptor) {
            case DAYS:
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // fall through
            case HOURS:
                calendar.set(Calendar.MINUTE, 0);
                // fall through
            case MINUTES:
                calendar.set(Calendar.SECOND, 0);
                break;
            default:
                break;
        }
        return calendar.getTimeInMillis();
    }

    /** Closes with the range when "to" lies after "from", otherwise says so and stays open. */
    private void accept() {
        long from = truncate(((Date) fromSpinner.getValue()).getTime());
        long to = truncate(((Date) toSpinner.getValue()).getTime());
        if (to <= from) {
            CommonOptionPane.showInformationMessage(this,
                LocalizationManager.getText("joption.pane.end.day.should.be.after.start.day"));
            return;
        }
        result = new TimeInterval(from, to);
        dispose();
    }
}
