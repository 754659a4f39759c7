/*
 * Localizable label that also shows an icon loaded by key from ImageFactory. It reloads the icon
 * when the key, theme or zoom mode changes, so the image follows the current look and size.
 */
package com.dalralix.ui.components.label;

import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.util.ImageFactory;

public class IconLabel extends JLocalizableLabel {

    private String iconKey;

    public IconLabel(String iconKey) {
        this("", iconKey);
    }

    public IconLabel(String textKey, String iconKey) {
        this(textKey, null, iconKey);
    }

    /**
     * The icon is set after the localized text has been set up by the superclass.
     */
    public IconLabel(String textKey, Object[] params, String iconKey) {
        super(textKey, params);
        setIconKey(iconKey);
    }

    public void setIconKey(String iconKey) {
        this.iconKey = iconKey;
        updateLabel();
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        updateLabel();
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        updateLabel();
    }

    /**
     * Updates the icon from the current icon key.
     */
    private void updateLabel() {
        // A null key removes the icon. Any other key is loaded through getResizedIcon.
        if (iconKey == null) {
            setIcon(null);
        } else {
            setIcon(ImageFactory.getResizedIcon(iconKey));
        }
    }


}
