/*
 * Keeps a Swing combo box of chart periods in step with the stored period settings.
 * getTimeSessions reads the stored chart periods and keeps the tick and time-aggregation ones.
 * periodsChanged then adds the four default periods if they are missing, sorts the list through
 * JForexPeriod's ordering and refills the combo box. It then restores the previous selection and
 * passes the final list and that selection's index to the update listener.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.DataType;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.period.ITimeSessionCmbItemUpdateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

public class TimeSessionChangeListener {

    private JComboBox<Period> periodsCmb;
    /**
     * Fetched from GreedContext when the object is built; getTimeSessions reads the stored chart
     * periods from it.
     */
    private ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
    private ITimeSessionCmbItemUpdateListener updateListener;

    public TimeSessionChangeListener(JComboBox<Period> periodsCmb, ITimeSessionCmbItemUpdateListener updateListener) {
        this.periodsCmb = periodsCmb;
        this.updateListener = updateListener;
    }

    public void periodsChanged(List<Period> newPeriods) {

        // Captured before removeAllItems empties the box, so the old choice can be selected again
        // afterwards.
        Period selectedPeriod = (Period) periodsCmb.getSelectedItem();

        periodsCmb.removeAllItems();

        // Adds each default period whose interval is not yet in the list, so newPeriods must
        // accept add. A period with ONE_HOUR's interval already present stops a second one from
        // being added.
        if (!containsCompareWithoutTimeZone(newPeriods, Period.TICK)) {
            newPeriods.add(Period.TICK);
        }
        if (!containsCompareWithoutTimeZone(newPeriods, Period.ONE_MIN)) {
            newPeriods.add(Period.ONE_MIN);
        }
        if (!containsCompareWithoutTimeZone(newPeriods, Period.ONE_HOUR)) {
            newPeriods.add(Period.ONE_HOUR);
        }
        if (!containsCompareWithoutTimeZone(newPeriods, Period.DAILY)) {
            newPeriods.add(Period.DAILY);
        }

        //keeep order to have proper order of combobox list
        List<JForexPeriod> jfPeriods = convertPeriodsToJFPeriods(newPeriods);
        // Sorting uses JForexPeriod's natural order, which is why the periods are wrapped first
        // and unwrapped afterwards.
        Collections.sort(jfPeriods);
        newPeriods = convertJForexPeriodsToPeriods(jfPeriods);

        for (Period p : newPeriods) {
            periodsCmb.addItem(p);
        }
        
        // Stays 0 when the previous selection is absent from the new list. Example: if it sits at
        // position 2 after sorting, the loop stops at x = 2 and selectedIndex becomes 2.
        int selectedIndex = 0;
        if (newPeriods.contains(selectedPeriod)){
        	Period pp; 
        	for (int x=0; x<newPeriods.size(); x++){
        		pp = newPeriods.get(x);
        		if (pp.equals(selectedPeriod)){
        			selectedIndex = x;
        			break;
        		}
        	}
        }
        
        periodsCmb.setSelectedItem(selectedPeriod);
        
        // The listener gets the sorted list with the default periods included, so its indexes
        // match the combo box entries.
        updateListener.updateListSelectionForTimeSessionCmb(newPeriods, selectedIndex);
    }

    private List<JForexPeriod> convertPeriodsToJFPeriods(List<Period> newPeriods) {
        List<JForexPeriod> jfPeriods = new ArrayList<JForexPeriod>();

        if (newPeriods == null) {
            return jfPeriods;
        }

        for (Period period : newPeriods) {
            // Only TICK is tagged as tick data; every other period is tagged as a time-period
            // aggregation.
            if (Period.TICK.equals(period)) {
                jfPeriods.add(new JForexPeriod(DataType.TICKS, Period.TICK));
            } else {
                jfPeriods.add(new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, period));
            }
        }
        return jfPeriods;
    }
    
    private List<Period> convertJForexPeriodsToPeriods(List<JForexPeriod> jfPeriods) {
        
    	List<Period> periods = new ArrayList<Period>();

        if (jfPeriods == null) {
            return periods;
        }

        for (JForexPeriod jfPeriod : jfPeriods) {
                periods.add(jfPeriod.getPeriod());
           }

        return periods;
    }

    /**
     * Matches on getInterval() alone, so other fields of Period are ignored. Returns false for an
     * empty list or a null period.
     */
    private boolean containsCompareWithoutTimeZone(List<Period> periods, Period period) {
        Period pp;
        for (Iterator<Period> i = periods.iterator(); i.hasNext();) {
            pp = i.next();
            if (period == null) {
                return false;
            } else if (pp.getInterval() == period.getInterval()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds the combo box from the stored settings.
     */
    public void periodsChanged() {
        periodsChanged(getTimeSessions());
    }

    public List<Period> getTimeSessions() {
        List<JForexPeriod> jfPeriods = settingsStorage.restoreChartPeriods();

        List<Period> timePeriods = new ArrayList<Period>();

        if (jfPeriods != null) {
            for (JForexPeriod jfPeriod : jfPeriods) {
                // Entries of any other data type are skipped. A stored entry with no period counts
                // as TICK, and contains() drops repeats so each period appears once. A null result
                // from storage yields an empty list.
                if (DataType.TICKS.equals(jfPeriod.getDataType()) || DataType.TIME_PERIOD_AGGREGATION.equals(jfPeriod.getDataType())) {
                    Period pp = jfPeriod.getPeriod();
                    if (pp == null) {
                        pp = Period.TICK;
                    }
                    if (!timePeriods.contains(pp)) {
                        timePeriods.add(pp);
                    }
                }
            }
        }
        return timePeriods;
    }
}
