package com.dalralix.api.drawings;

import com.dalralix.api.IChartObject;

/**
 * An Elliott wave drawing; its points are labelled by the wave degree.
 */
public interface IElliottWaveChartObject extends IChartObject {

    /** Wave degrees, from the largest to the smallest. */
    enum Degree {
        GRAND_SUPERCYCLE, SUPERCYCLE, CYCLE, PRIMARY, INTERMEDIATE, MINOR, MINUTE, MINUETTE, SUBMINUETTE
    }

    Degree getDegree();

    void setDegree(Degree degree);
}
