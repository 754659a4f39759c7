package com.dalralix.ui.l10n;

/**
 * An object whose texts come from localization keys; {@link #localize()} re-reads them in the
 * current language (see {@link LocalizationManager#addLocalizable(ILocalizable)}).
 */
public interface ILocalizable {

    void localize();
}
