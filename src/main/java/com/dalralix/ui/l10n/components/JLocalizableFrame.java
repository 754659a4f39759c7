package com.dalralix.ui.l10n.components;

import com.dalralix.ui.components.dialog.CommonFrame;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Frame whose title is a localization key, re-translated when the UI language changes.
 */
public class JLocalizableFrame extends CommonFrame implements ILocalizable {

    private static final long serialVersionUID = 1L;

    private String titleKey;

    public JLocalizableFrame() {
        super();
        LocalizationManager.addLocalizable(this);
    }

    /**
     * @param titleKey localization key of the title
     */
    @Override
    public void setTitle(String titleKey) {
        this.titleKey = titleKey;
        super.setTitle(LocalizationManager.getText(titleKey));
    }

    @Override
    public void localize() {
        if (titleKey != null) {
            super.setTitle(LocalizationManager.getText(titleKey));
        }
    }
}
