/*
 * Holds three node path strings, all set once by the constructor and only read back through the
 * getters. Any of them may be null, because the constructor does not check its arguments.
 */
package com.dalralix.dds2.greed.gui.settings;

public class TimeStampNodeBean {

    private String pathOfNode = null;
    private String pathOfTimeStampNode = null;
    private String pathOfTimeStampValue = null;   

    public TimeStampNodeBean(String pathOfNode, String pathOfTimeStampNode, String pathOfTimeStampValue) {
        this.pathOfNode = pathOfNode;
        this.pathOfTimeStampNode = pathOfTimeStampNode;
        this.pathOfTimeStampValue = pathOfTimeStampValue;
    }

    /**
     * @return the pathOfNode
     */
    public String getPathOfNode() {
        return pathOfNode;
    }

    /**
     * @return the pathOfTimeStampNode
     */
    public String getPathOfTimeStampNode() {
        return pathOfTimeStampNode;
    }

    /**
     * @return the pathOfTimeStampValue
     */
    public String getPathOfTimeStampValue() {
        return pathOfTimeStampValue;
    }
}
