/*
 * Plain mutable holder behind IDockable: every property is stored exactly as given, with no
 * checks. The id stays null until setID is called, and the position starts at CENTER.
 */
package com.dalralix.docking.framework.dockable;

import com.dalralix.docking.framework.header.IDockableHeader;

import java.awt.Component;
import java.util.UUID;

/**
 * Default dockable: an id, a position, the header shown as its tab and the content shown in the
 * tab's area.
 */
public class Dockable implements IDockable {

    private UUID id;
    private IDockableHeader header;
    private Component content;
    private Position position = Position.CENTER;

    @Override
    public UUID getID() {
        return id;
    }

    @Override
    public void setID(UUID id) {
        this.id = id;
    }

    @Override
    public IDockableHeader getHeader() {
        return header;
    }

    @Override
    public void setHeader(IDockableHeader header) {
        this.header = header;
    }

    @Override
    public Component getContent() {
        return content;
    }

    @Override
    public void setContent(Component content) {
        this.content = content;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public void render() {
        // Only the header is laid out again; the content component is left untouched, and a
        // dockable without a header does nothing.
        if (header != null) {
            header.render();
        }
    }

    @Override
    public String toString() {
        // Shows only the id, so it reads "Dockable[null]" before an id is set.
        return "Dockable[" + id + "]";
    }
}
