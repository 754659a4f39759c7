package com.dalralix.dds2.greed.gui.component.strategy;

/**
 * Told by a strategy/plugin parameter editor that the user changed a value (e.g. so the presets
 * panel can mark the preset as modified).
 */
public interface IParameterChangeNotifier {

    void parameterChanged();
}
