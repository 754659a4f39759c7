package com.dalralix.ui.components.table;

import javax.swing.table.TableColumn;

/**
 * Table column that can be hidden (shrunk to width 0) and shown again. While hidden it keeps its
 * former widths as cached widths; widgets save and load the cached widths with their layout, so a
 * column saved hidden comes back at its old width when shown.
 */
public class CommonTableColumn extends TableColumn {

    private static final long serialVersionUID = 1L;

    /** Width a column is shown at when no width was cached (the TableColumn default). */
    private static final int DEFAULT_WIDTH = 75;

    private int cachedWidth;
    private int cachedMinWidth;
    private int cachedMaxWidth;
    private int cachedPreferredWidth;

    public CommonTableColumn(int modelIndex) {
        super(modelIndex);
    }

    /**
     * @return whether the column is hidden; like the table's header popup, a column counts as
     *         hidden when its width is 0
     */
    public boolean isHidden() {
        return getWidth() == 0;
    }

    /**
     * Caches the column's widths and shrinks it to nothing. Does nothing if it is hidden already,
     * so the cached widths are not overwritten with zeros.
     */
    public void hide() {
        if (isHidden()) {
            return;
        }
        cachedWidth = getWidth();
        cachedMinWidth = getMinWidth();
        cachedMaxWidth = getMaxWidth();
        cachedPreferredWidth = getPreferredWidth();
        setMinWidth(0);
        setPreferredWidth(0);
        setMaxWidth(0);
        setWidth(0);
    }

    /**
     * Gives a hidden column back its cached widths. Cached values never set (0) fall back as the
     * widgets' layout loading does: width 75, max unbounded, preferred the width.
     */
    public void restore() {
        if (!isHidden()) {
            return;
        }
        int width = cachedWidth != 0 ? cachedWidth : DEFAULT_WIDTH;
        int maxWidth = cachedMaxWidth != 0 ? cachedMaxWidth : Integer.MAX_VALUE;
        int preferredWidth = cachedPreferredWidth != 0 ? cachedPreferredWidth : width;
        // Max first: TableColumn clamps min, preferred width and width to the current max.
        setMaxWidth(maxWidth);
        setMinWidth(cachedMinWidth);
        setPreferredWidth(preferredWidth);
        setWidth(width);
    }

    public int getCachedWidth() {
        return cachedWidth;
    }

    public void setCachedWidth(int cachedWidth) {
        this.cachedWidth = cachedWidth;
    }

    public int getCachedMinWidth() {
        return cachedMinWidth;
    }

    public void setCachedMinWidth(int cachedMinWidth) {
        this.cachedMinWidth = cachedMinWidth;
    }

    public int getCachedMaxWidth() {
        return cachedMaxWidth;
    }

    public void setCachedMaxWidth(int cachedMaxWidth) {
        this.cachedMaxWidth = cachedMaxWidth;
    }

    public int getCachedPreferredWidth() {
        return cachedPreferredWidth;
    }

    public void setCachedPreferredWidth(int cachedPreferredWidth) {
        this.cachedPreferredWidth = cachedPreferredWidth;
    }
}
