package com.dalralix.docking.framework.dockable;

import com.dalralix.docking.framework.header.IDockableHeader;

import java.awt.Component;
import java.util.UUID;

/**
 * A unit that can be docked in a dockable tree: an id, a header (the tab) and a content component.
 */
public interface IDockable {

    UUID getID();

    void setID(UUID id);

    IDockableHeader getHeader();

    void setHeader(IDockableHeader header);

    Component getContent();

    void setContent(Component content);

    Position getPosition();

    void setPosition(Position position);

    /**
     * Lays out the dockable's header again.
     */
    void render();
}
