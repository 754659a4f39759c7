/*
 * Supplies a private subclass of BaseTopStatusComponents whose build hooks each make a flat button
 * wired to the given menu action and append it to the shared comps list. The menu bar looks for
 * members of that list to find where the status area begins, so everything appended here, gaps
 * included, counts as status area.
 */
package com.dalralix.dds2.greed.gui.component.menu;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.button.CommonTransparentButton;

import java.awt.Container;

import javax.swing.Box;

/**
 * Makes the status components shown at the right end of the menu bar.
 */
public final class TopStatusComponentsFactory {

    private TopStatusComponentsFactory() {
    }

    public static BaseTopStatusComponents createBaseTopStatusComponents(Container container) {
        return new TopStatusComponents(container);
    }

    /**
     * Live-account link, chat link and a sound on/off toggle, as flat buttons.
     */
    private static final class TopStatusComponents extends BaseTopStatusComponents {

        TopStatusComponents(Container container) {
            super(container);
        }

        @Override
        protected void buildCreateLiveAccount(CreateAccountMenuAction createAccountMenuAction) {
            CommonTransparentButton button = new CommonTransparentButton();
            button.setText("menu.item.create.live.account");
            button.setLafPropertyForeground("CommonMenu.mainMenuToolbarForeground");
            button.addActionListener(createAccountMenuAction);
            comps.add(button);
            // The strut goes into comps too, so it stays with the button and is treated as part of
            // the status area when custom menus are inserted.
            comps.add(Box.createHorizontalStrut(10));
        }

        @Override
        protected void buildChatMenu(ChatMenuAction chatMenuAction) {
            CommonTransparentButton button = new CommonTransparentButton();
            button.setResizableIcon("support_chat.png", true);
            button.setToolTipText("menu.item.chat.with.broker");
            button.addActionListener(chatMenuAction);
            comps.add(button);
            comps.add(Box.createHorizontalStrut(10));
        }

        @Override
        protected void buildSoundsMenu(SoundsMenuAction soundMenuAction) {
            final CommonTransparentButton button = new CommonTransparentButton();
            button.setResizableIcon("sounds.png", true);
            // Sets the tooltip once at build time from the stored setting.
            updateSoundsTooltip(button);
            // Runs the menu action first and only then reads the setting again, so the tooltip
            // reflects the state after the toggle.
            button.addActionListener(e -> {
                soundMenuAction.actionPerformed(e);
                updateSoundsTooltip(button);
            });
            comps.add(button);
        }

        /**
         * The tooltip tells what a click will do.
         */
        private static void updateSoundsTooltip(CommonTransparentButton button) {
            ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            // A missing settings storage is taken as sounds enabled, so the tooltip then offers to
            // disable them.
            boolean disabled = storage != null && storage.isSoundsDisabled();
            button.setToolTipText(disabled ? "menu.item.sounds.enable" : "menu.item.sounds.disable");
        }
    }
}
