/*
 * Wraps an instrument group as a list item with a localised title, where a null group stands for
 * the "all" entry. The title key is fixed in the constructor and the item registers for
 * localisation, but only localize() sets the title that toString() returns. Equality and hashing
 * use only the title key. Ordering uses a fixed rank per group category.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.api.instrument.InstrumentGroup;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

public class InstrumentGroupItem implements ILocalizable, Comparable<InstrumentGroupItem> {

    private final IInstrumentGroup group;
    private final String titleKey;
    /**
     * Null until localize() has run, so toString() can return null before then.
     */
    private String title;

    public InstrumentGroupItem(IInstrumentGroup group) {
        this.group = group;
        if (group == null) {
            this.titleKey = "instrument.group.type.all";
        } else {
            // A non-null group must be an InstrumentGroup, or this cast throws ClassCastException.
            this.titleKey = ((InstrumentGroup)group).getTitleKey();
        }
        LocalizationManager.addLocalizable(this);
    }

    public void localize() {
        title = LocalizationManager.getText(titleKey);
    }

    public String toString() {
        return title;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((titleKey == null) ? 0 : titleKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InstrumentGroupItem other = (InstrumentGroupItem)obj;
        if (titleKey == null) {
            if (other.titleKey != null)
                return false;
        } else if (!titleKey.equals(other.titleKey))
            return false;
        return true;
    }
    
    @Override
    public int compareTo(InstrumentGroupItem o) {
        // Ranks lie between 0 and Integer.MAX_VALUE, so the subtraction cannot overflow. Example:
        // forex 1 minus metal 2 gives -1, so forex sorts first, and two unranked groups compare as
        // 0.
        return getSortOrder() - o.getSortOrder();
    }

    /**
     * The "all" item ranks 0, forex 1, metal 2 and CFD subtypes 3–7. Crypto gets 8 only when the
     * group is not a CFD. A CFD of no listed subtype, or any other group, sorts last with
     * Integer.MAX_VALUE.
     */
    private int getSortOrder() {
        if (group == null) {
            return 0;
        }
        if (group.isForex()) {
            return 1;
        }
        if (group.isMetal()) {
            return 2;
        }
        if (group.isCfd()) {
            if (group.isCfdCommodities()) {
                return 3;
            }
            if (group.isCfdIndices()) {
                return 4;
            }
            if (group.isCfdStocks()) {
                return 5;
            }
            if (group.isCfdETF()) {
                return 6;
            }
            if (group.isCfdBonds()) {
                return 7;
            }
        } else if (group.isCrypto()) {
            return 8;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * @return the group
     */
    public IInstrumentGroup getGroup() {
        return group;
    }

    /**
     * @return the titleKey
     */
    public String getTitleKey() {
        return titleKey;
    }

}
