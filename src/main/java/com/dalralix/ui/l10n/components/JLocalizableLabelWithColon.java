/*
 * A localisable label that appends a colon after every localisation, for example turning "Name"
 * into "Name:".
 */
package com.dalralix.ui.l10n.components;

public class JLocalizableLabelWithColon extends JLocalizableLabel {

    private static final long serialVersionUID = 1L;

    public JLocalizableLabelWithColon(String key) {
        super(key);
    }

    public JLocalizableLabelWithColon(String key, String toolTip) {
        super(key, toolTip);
    }
    
    @Override
    public void localize() {
        super.localize();
        // Depends on super.localize having already set the translated text.
        setTranslatedText(getText() + ":");
    }
}
