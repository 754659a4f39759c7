/*
 * Keeps an unread-style counter and redraws the main window's icon with a red numbered badge.
 * increase, decrease and reset change the count under a class-wide lock and then call
 * setTaskIconBadge. That method draws the badge on a fresh copy of the unbadged icon, which is
 * captured once and cached. A count of zero puts the cached icon back. Nothing is drawn until the
 * client form exists and reports itself initialized. Until then the count still changes.
 */
package com.dalralix.dds2.greed.gui.component.taskbar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class AppBadgeHandler implements IAppBadgeHandler {

    private Image original;

    /**
     * Static, so every handler instance shares one count. Volatile so getCount reads the latest
     * value without taking the lock.
     */
    private static volatile int count = 0;


    @Override
    public void increase() {

        synchronized (AppBadgeHandler.class) {
            count++;
        }

        setTaskIconBadge();
    }


    @Override
    public void decrease() {

        synchronized (AppBadgeHandler.class) {
            if (count > 0) {
                count--;
            }
        }

        setTaskIconBadge();
    }


    @Override
    public void reset(int reset) {

        synchronized (AppBadgeHandler.class) {
            // Subtracts the given amount and clamps at zero. For example, a count of 3 with
            // reset(5) gives 0.
            count -= reset;

            if (count < 0) {
                count = 0;
            }
        }

        setTaskIconBadge();
    }


    @Override
    public void reset() {

        // The count is read outside the lock. An increase that lands between this read and the
        // subtraction survives the reset.
        reset(count);
    }


    @Override
    public int getCount() {

        return count;
    }


    private void setTaskIconBadge() {
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);

        if (clientForm != null && clientForm.isInitialized()) {
            String badge = (count <= 0) ? null : String.valueOf(count);
            Image image = getOriginal();
            if (badge != null && image != null) {
                // The badge is drawn on a new image, so the cached original never carries a badge
                // into later redraws.
                image = prepareBadgedImage(original, badge);
            }
            clientForm.setIconImage(image);
        }
    }


    private BufferedImage prepareBadgedImage(Image original, String badge) {

        int w = original.getWidth(null);
        int h = original.getHeight(null);

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = img.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        g2d.drawImage(original, 0, 0, null);

        float imageWidth = img.getWidth();

        Font font = new Font("Lucida Grande", Font.BOLD, 10);

        Map<TextAttribute, Object> attributes = new HashMap<>();

        font = font.deriveFont(attributes);

        g2d.setFont(font);

        FontMetrics fm = g2d.getFontMetrics();

        float stringWidth = fm.stringWidth(badge);

        // 18 is minimum side of square where can be placed circle with diameter = 18
        float ellipseHight = 18;

        // ellipse width must be not less than ellipse hight
        float ellipseWidth = stringWidth + 5 < ellipseHight ? ellipseHight : stringWidth + 5;

        // Centers the text inside the ellipse. A text width of 8 gives an ellipse width of 18 (8 +
        // 5 is below the minimum) and a margin of 5. A text width of 20 gives a width of 25 and a
        // margin of 2.5.
        float margin = (ellipseWidth - stringWidth) / 2;

        // Places the badge 2 px from the right and bottom edges. The fill below shifts it down 1
        // px more.
        float ellipseX = imageWidth - ellipseWidth - 2;
        float ellipseY = h - ellipseHight - 2;

        g2d.setPaint(Color.decode("#F6423A"));
        g2d.fill(new Ellipse2D.Float(ellipseX, ellipseY + 1, ellipseWidth, ellipseHight));

        // Equals ellipseX + margin, because ellipseWidth = stringWidth + 2 * margin.
        float stringX = imageWidth - (stringWidth + margin) - 2;
        // Puts the text baseline one font height below the top of the ellipse.
        float stringY = fm.getHeight() + ellipseY;

        g2d.setPaint(Color.WHITE);
        g2d.drawString(badge, stringX, stringY);

        g2d.dispose();

        return img;
    }


    private Image getOriginal() {

        // The icon is read only once, before any badge is set. This keeps a badged icon from later
        // being taken as the original.
        if (original == null) {
            ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);

            if (clientForm != null && clientForm.isInitialized()) {
                original = clientForm.getIconImage();
            }
        }

        return original;
    }
}
