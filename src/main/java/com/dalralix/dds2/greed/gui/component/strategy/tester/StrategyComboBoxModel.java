/*
 * Holds the combo box's items in one list that mixes strategy entries with two command items: a
 * blank row with id -2 and a "select strategy" row with id -1, which loadStrategies places at
 * indices 0 and 1. Strategy beans from the client settings storage, or added later, are filtered
 * to launchable ones, have their presets loaded if those are empty, and are wrapped as
 * StrategyObject with the bean id as service panel id. Adding, removing and reloading notify
 * listeners with a single contents-changed event covering the whole list.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.StrategyObject;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StrategyComboBoxModel implements ComboBoxModel<StrategyObject> {

    private static final Logger LOGGER = LoggerFactory.getLogger(StrategyComboBoxModel.class);

    private final List<ListDataListener> listeners = new ArrayList<>();
    /**
     * Backing list for both the command items and the strategies; getItems exposes it directly.
     */
    private final List<StrategyObject> strategies = new ArrayList<>();

    /**
     * Command items carry no bean, and the renderer recognizes them by these ids.
     */
    private final StrategyObject showHeaderCommandObject = new StrategyObject(null,
            -2, false);
    private final StrategyObject openStrategyCommandObject = new StrategyObject(null,
            -1, false);
    /**
     * Tracked here independently of the list. The reload and update paths replace it with the
     * freshly built equal instance.
     */
    private StrategyObject selectedItem;

    @Override
    public Object getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void setSelectedItem(Object anItem) {
        selectedItem = (StrategyObject) anItem;
    }

    @Override
    public int getSize() {
        return strategies.size();
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes.
     */
    List<StrategyObject> getItems() {
        return strategies;
    }

    @Override
    public StrategyObject getElementAt(int index) {
        return strategies.get(index);
    }

    @Override
    public void addListDataListener(ListDataListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListDataListener(ListDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Non-launchable beans are logged and ignored. A new strategy is appended, the list is
     * resorted and listeners are notified. An existing equal item is replaced in place, and if it
     * was selected, the selection moves to the new instance and strategySelected runs; the
     * callback is used only on that path.
     */
    void addOrUpdateStrategy(StrategyNewBean strategyNewBean, Runnable strategySelected) {
        if (!strategyNewBean.isLaunchable()) {
            LOGGER.warn("Unable to add strategy: {}, ", strategyNewBean);
            return;
        }
        updatePresets(strategyNewBean);
        StrategyObject strategyObject = convertBean(strategyNewBean);
        if (!strategies.contains(strategyObject)) {
            addStrategyToModel(strategyObject);
            Collections.sort(strategies);
            fireContentsChanged();
        } else {
            int index = strategies.indexOf(strategyObject);
            strategies.set(index, strategyObject);
            if (selectedItem != null && selectedItem.equals(strategyObject)) {
                setSelectedItem(strategyObject);
                strategySelected.run();
            }
        }
    }

    private void updatePresets(StrategyNewBean strategyNewBean) {
        if (strategyNewBean.getPresets().isEmpty()) {
            strategyNewBean.loadPresets();
        }
    }

    /**
     * Removes the equal item, clears the selection if it was that item, and notifies listeners. An
     * unknown bean is only logged.
     */
    void removeStrategy(StrategyNewBean strategyNewBean) {
        StrategyObject strategyObject = convertBean(strategyNewBean);
        if (strategies.contains(strategyObject)) {
            strategies.remove(strategyObject);
            if (selectedItem != null && selectedItem.equals(strategyObject)) {
                setSelectedItem(null);
            }
            fireContentsChanged();
        } else {
            LOGGER.info("Unable delete strategy: {}. Strategies list doesn't contains it",
                    strategyNewBean);
        }
    }

    /**
     * Looks up the stored instance that equals a fresh wrapper of the bean and updates its presets
     * in place, without notifying listeners.
     */
    void updateStrategyPresets(StrategyNewBean strategyNewBean) {
        StrategyObject strategyObject = convertBean(strategyNewBean);
        int index = strategies.indexOf(strategyObject);
        if (index != -1) {
            strategyObject = strategies.get(index);
            strategyObject.updateStrategyPresets(strategyNewBean);
        } else {
            LOGGER.warn("Strategy {} not found in strategies list.", strategyNewBean);
        }
    }

    /**
     * Null and non-launchable beans are dropped, and presets are loaded before wrapping so that
     * each new item sees them.
     */
    void addStrategies(List<StrategyNewBean> strategiesToAdd) {
        List<StrategyNewBean> filteredBeans = strategiesToAdd.stream()
                .filter(Objects::nonNull)
                .filter(JFRunnableBean::isLaunchable)
                .collect(Collectors.toList());
        filteredBeans.forEach(this::updatePresets);
        filteredBeans.stream().map(this::convertBean).forEach(this::addStrategyToModel);
        Collections.sort(strategies);
        fireContentsChanged();
    }

    /**
     * Rebuilds the list from scratch. Strategies are sorted before the two command items are
     * prepended, so those stay at indices 0 and 1 whatever the sort order. If no item equals the
     * previous selection after the reload, the selection is cleared.
     */
    void loadStrategies() {
        strategies.clear();
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        List<StrategyNewBean> strategiesBeans = clientSettingsStorage.getStrategyNewBeans(true);
        addBeansInStrategyList(strategiesBeans);
        Collections.sort(strategies);
        addHeaderItems();
        fireContentsChanged();
        if (!strategies.contains(selectedItem)) {
            setSelectedItem(null);
        }
    }

    /**
     * Beans with negative ids or marked as deleted examples are skipped silently. Launchable ones
     * refresh their files before being wrapped, and the selection is repointed to the new equal
     * instance.
     */
    private void addBeansInStrategyList(List<StrategyNewBean> beanList) {
        for (StrategyNewBean bean : beanList) {
            if (bean.getId() >= 0 && !bean.isDeletedExample()) {
                if (bean.isLaunchable()) {
                    bean.updateFiles();
                    StrategyObject strategyObject = convertBean(bean);
                    addStrategyToModel(strategyObject);
                    if (selectedItem != null && selectedItem.equals(strategyObject)) {
                        setSelectedItem(strategyObject);
                    }
                } else {
                    LOGGER.warn("Strategy bean: {} is not valid", bean);
                }
            }
        }
    }

    private StrategyObject convertBean(StrategyNewBean bean) {
        LOGGER.trace("Converting bean into StrategyObject. Bean: {}, id: {}, hasParameters: {}",
                bean, bean.getId(), bean.hasParameters());
        return new StrategyObject(bean, bean.getId(), bean.hasParameters());
    }

    private void addHeaderItems() {
        // Inserting at index 0 twice puts the blank row first and the open command second.
        strategies.add(0, openStrategyCommandObject);
        strategies.add(0, showHeaderCommandObject);
    }

    private void fireContentsChanged() {
        // For an empty list the range runs from 0 to -1.
        listeners.forEach(listener -> listener.contentsChanged(new ListDataEvent(this,
                ListDataEvent.CONTENTS_CHANGED, 0, strategies.size() - 1)));
    }

    private void addStrategyToModel(StrategyObject strategyObject) {
        strategies.add(strategyObject);
    }

}
