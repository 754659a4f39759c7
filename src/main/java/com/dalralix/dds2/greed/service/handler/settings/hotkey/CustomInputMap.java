/*
 * Subclasses Swing's InputMap without adding any members.
 */
package com.dalralix.dds2.greed.service.handler.settings.hotkey;

import javax.swing.InputMap;

public class CustomInputMap extends InputMap {
}
