package com.dalralix.ui.components.piechart;

import java.awt.Paint;
import java.awt.geom.Arc2D;
import java.math.BigDecimal;

/**
 * One slice of the pie chart: its data, its share in percent and the geometry and paint of its
 * last layout (start angle theta, extent phi, both in radians).
 */
public class PieChunk {

    IPieChartData data;
    BigDecimal percentage;

    private Arc2D arc;
    private double phi;
    private double theta;
    private int colorID = -1;
    private Paint gradientPaint;
    private boolean selected;

    public PieChunk(IPieChartData data) {
        this(data, BigDecimal.ZERO);
    }

    public PieChunk(IPieChartData data, BigDecimal percentage) {
        this.data = data;
        this.percentage = percentage;
    }

    public String getID() {
        return data.getID();
    }

    public IPieChartData getData() {
        return data;
    }

    public void setData(IPieChartData data) {
        this.data = data;
    }

    public BigDecimal getValue() {
        return data.getValue();
    }

    public BigDecimal getPercentage() {
        return percentage;
    }

    /**
     * Also hands the share to the data, which shows it in its text.
     */
    public void setPercentage(BigDecimal percentage) {
        this.percentage = percentage;
        data.setPercentage(percentage);
    }

    public Arc2D getArc() {
        return arc;
    }

    public void setArc(Arc2D arc) {
        this.arc = arc;
    }

    public double getPhi() {
        return phi;
    }

    public void setPhi(double phi) {
        this.phi = phi;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public int getColorID() {
        return colorID;
    }

    public void setColorID(int colorID) {
        this.colorID = colorID;
    }

    public Paint getGradientPaint() {
        return gradientPaint;
    }

    public void setGradientPaint(Paint gradientPaint) {
        this.gradientPaint = gradientPaint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
