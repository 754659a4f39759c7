/*
 * Holds the data behind one row of the position summary table as a plain mutable bean with no
 * behaviour beyond getters, setters and toString. Values appear in raw form (counts, amounts and
 * prices as BigDecimal, the instrument string) and, for several columns, as ready-made cell
 * objects such as CommonTableBean, TwoPricesBean, ExposureCellBean or SummaryTableLongShortBean;
 * ExposureCellRenderer, for one, casts its cell value to ExposureCellBean. Setters store whatever
 * they get, null included, without checks or copies. Nothing here keeps a raw value and its cell
 * object in step, so the code that fills a row must set both.
 */
package com.dalralix.dds2.greed.gui.component.summary;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.table.ExposureCellBean;
import com.dalralix.dds2.greed.gui.component.table.TwoPricesBean;
import com.dalralix.transport.common.model.type.PositionSummary;
import com.dalralix.ui.components.table.CommonTableBean;

import java.math.BigDecimal;

public class SummaryTableBean {

    /**
     * Source summary the row was built from; toString leaves it out.
     */
    private PositionSummary positionSummary;
    /**
     * The instrument is held three ways: this raw string, the parsed Instrument below and a
     * separate display name. Each is set on its own, so changing one does not update the others.
     */
    private String instrument;
    private Instrument parsedInstrument;
    private String instrumentName;
    /**
     * Counts and amounts are held per side as plain ints and BigDecimals; the int counts default
     * to 0, while the amounts stay null until set.
     */
    private int countL;
    private int countS;
    private BigDecimal amountL;
    private BigDecimal amountS;
    private String direction;
    /**
     * Display cells for the amount, price, used-amount and profit/loss columns; the raw prices
     * priceL and priceS are held apart from the TwoPricesBean price cell.
     */
    private CommonTableBean amount;
    private TwoPricesBean price;
    private BigDecimal priceL;
    private BigDecimal priceS;
    private ExposureCellBean exposure;
    private CommonTableBean usedAmountInAccountCurrencyDividedByLeverage;
    private CommonTableBean profitLossAsSumOfPlInPositions;
    private SummaryTableLongShortBean longShortCountAmountBean;
    /**
     * Check-box state of the row; toString leaves it out, as it does parsedInstrument,
     * instrumentName and exposure.
     */
    private boolean isSelected;

    public PositionSummary getPositionSummary() {
        return positionSummary;
    }

    public void setPositionSummary(PositionSummary positionSummary) {
        this.positionSummary = positionSummary;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public Instrument getParsedInstrument() {
        return parsedInstrument;
    }

    public void setParsedInstrument(Instrument parsedInstrument) {
        this.parsedInstrument = parsedInstrument;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    /**
     * The parameter is named shortName but is stored unchanged as instrumentName.
     */
    public void setInstrumentName(String shortName) {
        this.instrumentName = shortName;
    }

    public int getCountL() {
        return countL;
    }

    public void setCountL(int countL) {
        this.countL = countL;
    }

    public int getCountS() {
        return countS;
    }

    public void setCountS(int countS) {
        this.countS = countS;
    }

    public BigDecimal getAmountL() {
        return amountL;
    }

    public void setAmountL(BigDecimal amountL) {
        this.amountL = amountL;
    }

    public BigDecimal getAmountS() {
        return amountS;
    }

    public void setAmountS(BigDecimal amountS) {
        this.amountS = amountS;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public CommonTableBean getAmount() {
        return amount;
    }

    public void setAmount(CommonTableBean amount) {
        this.amount = amount;
    }

    public BigDecimal getPriceL() {
        return priceL;
    }

    public void setPriceL(BigDecimal priceL) {
        this.priceL = priceL;
    }

    public BigDecimal getPriceS() {
        return priceS;
    }

    public void setPriceS(BigDecimal priceS) {
        this.priceS = priceS;
    }

    public ExposureCellBean getExposure() {
        return this.exposure;
    }

    public void setExposure(ExposureCellBean exposure) {
        this.exposure = exposure;
    }

    public CommonTableBean getUsedAmountInAccountCurrencyDividedByLeverage() {
        return usedAmountInAccountCurrencyDividedByLeverage;
    }

    public void setUsedAmountInAccountCurrencyDividedByLeverage(CommonTableBean usedAmountInAccountCurrencyDividedByLeverage) {
        this.usedAmountInAccountCurrencyDividedByLeverage = usedAmountInAccountCurrencyDividedByLeverage;
    }

    public CommonTableBean getProfitLossAsSumOfPlInPositions() {
        return profitLossAsSumOfPlInPositions;
    }

    public void setProfitLossAsSumOfPlInPositions(CommonTableBean profitLossAsSumOfPlInPositions) {
        this.profitLossAsSumOfPlInPositions = profitLossAsSumOfPlInPositions;
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public SummaryTableLongShortBean getLongShortCountAmountBean() {
        return longShortCountAmountBean;
    }

    public void setLongShortCountAmountBean(SummaryTableLongShortBean longShortCountAmountBean) {
        this.longShortCountAmountBean = longShortCountAmountBean;
    }

    public TwoPricesBean getPrice() {
        return price;
    }

    public void setPrice(TwoPricesBean price) {
        this.price = price;
    }

    /**
     * Lists the row's raw values and cell objects by field name, showing the cell objects through
     * their own toString, so the SummaryTableLongShortBean appears as its stringValue.
     */
    @Override
    public String toString() {
        return "SummaryTableBean{" +
                "instrument='" + instrument + '\'' +
                ", countL=" + countL +
                ", countS=" + countS +
                ", amountL=" + amountL +
                ", amountS=" + amountS +
                ", direction='" + direction + '\'' +
                ", amount=" + amount +
                ", price=" + price +
                ", priceL=" + priceL +
                ", priceS=" + priceS +
                ", usedAmountInAccountCurrencyDividedByLeverage=" + usedAmountInAccountCurrencyDividedByLeverage +
                ", profitLossAsSumOfPlInPositions=" + profitLossAsSumOfPlInPositions +
                ", longShortCountAmountBean=" + longShortCountAmountBean +
                '}';
    }
}
