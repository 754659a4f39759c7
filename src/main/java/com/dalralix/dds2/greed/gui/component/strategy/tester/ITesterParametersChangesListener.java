package com.dalralix.dds2.greed.gui.component.strategy.tester;

/**
 * Implemented by components that must react to any change in tester parameters.
 */
public interface ITesterParametersChangesListener {

    /**
     * Listener method, that triggers whenever any change is applied to attached
     * {@link TesterParametersObserver}
     *
     * @param testerObserver the tester parameters observer
     */
    void applyChanges(TesterParametersObserver testerObserver);

}
