package com.dalralix.docking.framework.dockable;

import com.dalralix.docking.framework.header.IDockableHeader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.UUID;

import javax.swing.JPanel;

/**
 * Default dockable: a panel that holds the content in its centre. The panel itself is what a
 * tabbed pane shows for the tab.
 */
public class Dockable extends JPanel implements IDockable {

    private UUID id;
    private IDockableHeader header;
    private Component content;
    private Position position = Position.CENTER;

    public Dockable() {
        super(new BorderLayout());
        setOpaque(false);
    }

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
        render();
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
        removeAll();
        if (content != null) {
            add(content, BorderLayout.CENTER);
        }
        revalidate();
        repaint();
    }

    @Override
    public String toString() {
        return "Dockable[" + id + "]";
    }
}
