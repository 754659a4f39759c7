package com.dalralix.util;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the platform's images by name from {@code res/images/} on the class path, re-colours them
 * for the current theme ({@link ImageType}) and scales them for the current zoom. The image files
 * are drawn at {@link #DEFAULT_IMAGE_RATIO} times their size on screen at the standard zoom.
 */
public final class ImageFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageFactory.class);

    /** Image pixels per screen pixel of the current image set. */
    public static final float DEFAULT_IMAGE_RATIO = 2f;
    /** Image pixels per screen pixel of the images made before the current set. */
    public static final float PREV_DEFAULT_IMAGE_RATIO = 1f;

    static final String IMAGES_PATH = "res/images/";
    private static final int MISSING_IMAGE_SIZE = 16;

    /**
     * How an image is coloured; the extra argument of the factory methods depends on it.
     */
    public enum ImageType {
        /** Follows the theme: greys shifted by the percentage under the argument key (or the default one). */
        PLATFORM_THEME_APPLICABLE,
        /** Every pixel in the UIManager colour named by the argument; the shape stays. */
        REPLACE_ALL_COLORS,
        /** Rollover look: every pixel in the colour named by the argument, or the theme's hover colour. */
        HOVER,
        /** Greyed out, shifted by the percentage under the argument key (or the default disabled shift). */
        DISABLED,
        /** As drawn. */
        STATIC,
        /** Greyed out, the argument (an Integer) added to each grey level. */
        MANUAL_GREYSCALE
    }

    private static final Map<String, BufferedImage> ORIGINALS = new ConcurrentHashMap<>();
    private static final Map<String, Image> PROCESSED = new ConcurrentHashMap<>();

    private ImageFactory() {
    }

    /**
     * @return the image as drawn, not scaled
     */
    public static ImageIcon getIcon(String name) {
        return new ImageIcon(load(name));
    }

    /**
     * @return the image coloured as the type says, not scaled
     */
    public static ImageIcon getIcon(String name, ImageType imageType, Object arg) {
        return new ImageIcon(getImage(name, imageType, arg));
    }

    public static Image getImage(String name) {
        return load(name);
    }

    public static Image getImage(String name, ImageType imageType, Object arg) {
        String key = name + '|' + imageType + '|' + arg + '|' + theme();
        return PROCESSED.computeIfAbsent(key, k -> colorize(load(name), imageType, arg));
    }

    /**
     * @return the themed image scaled for the current zoom
     */
    public static Image getResizedImage(String name, ImageType imageType, Object arg) {
        return resize(getImage(name, imageType, arg), DEFAULT_IMAGE_RATIO);
    }

    public static ImageIcon getResizedIcon(String name) {
        return getResizedIcon(name, ImageType.PLATFORM_THEME_APPLICABLE, null);
    }

    public static ImageIcon getResizedIcon(String name, ImageType imageType, Object arg) {
        return getResizedIcon(name, imageType, arg, DEFAULT_IMAGE_RATIO);
    }

    /**
     * @param imageRatio image pixels per screen pixel of this image at the standard zoom
     */
    public static ImageIcon getResizedIcon(String name, ImageType imageType, Object arg, float imageRatio) {
        return new ImageIcon(resize(getImage(name, imageType, arg), imageRatio));
    }

    public static ImageIcon getResizedIcon(URL url, ImageType imageType, Object arg, float imageRatio) {
        BufferedImage original = ORIGINALS.computeIfAbsent(String.valueOf(url), k -> read(url));
        Image colored = PROCESSED.computeIfAbsent(url + "|" + imageType + '|' + arg + '|' + theme(),
            k -> colorize(original, imageType, arg));
        return new ImageIcon(resize(colored, imageRatio));
    }

    /**
     * @return an icon of an image already drawn at the default ratio, scaled for the zoom
     */
    public static ImageIcon getResizedIcon(Image image) {
        return new ImageIcon(resize(image, DEFAULT_IMAGE_RATIO));
    }

    private static IAppearanceThemeManager.AppearanceTheme theme() {
        return UICoreServiceProvider.getAppearanceThemeManager().getCurrentTheme();
    }

    private static BufferedImage load(String name) {
        return ORIGINALS.computeIfAbsent(name, n -> read(ImageFactory.class.getClassLoader().getResource(IMAGES_PATH + n)));
    }

    private static BufferedImage read(URL url) {
        if (url != null) {
            try (InputStream in = url.openStream()) {
                BufferedImage image = ImageIO.read(in);
                if (image != null) {
                    return image;
                }
            } catch (IOException e) {
                LOGGER.warn("Unable to read image [" + url + "]: " + e.getMessage());
            }
        }
        LOGGER.warn("Image not found: " + url);
        return new BufferedImage(MISSING_IMAGE_SIZE, MISSING_IMAGE_SIZE, BufferedImage.TYPE_INT_ARGB);
    }

    private static Image resize(Image image, float imageRatio) {
        float zoom = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        int width = Math.max(1, Math.round(image.getWidth(null) * zoom / imageRatio));
        int height = Math.max(1, Math.round(image.getHeight(null) * zoom / imageRatio));
        if (width == image.getWidth(null) && height == image.getHeight(null)) {
            return image;
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    private static BufferedImage colorize(BufferedImage source, ImageType imageType, Object arg) {
        if (imageType == null || imageType == ImageType.STATIC) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Color replace = null;
        if (imageType == ImageType.REPLACE_ALL_COLORS || imageType == ImageType.HOVER) {
            replace = UIManager.getColor(arg instanceof String ? (String) arg : "CustomIcons.hover");
            if (replace == null) {
                LOGGER.warn("No colour under " + arg + " to paint the image with");
                return source;
            }
        }
        int greyShift = 0;
        int nonGreyShift = 0;
        if (imageType == ImageType.PLATFORM_THEME_APPLICABLE) {
            greyShift = intProperty(arg instanceof String ? (String) arg : "CustomIcons.defaultGreyShiftPercent");
            nonGreyShift = intProperty("CustomIcons.defaultNonGreyShiftAbs");
        } else if (imageType == ImageType.DISABLED) {
            greyShift = intProperty(arg instanceof String ? (String) arg : "CustomIcons.disabledGreyShiftPercent");
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = source.getRGB(x, y);
                int a = argb >>> 24;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                switch (imageType) {
                    case REPLACE_ALL_COLORS:
                    case HOVER:
                        r = replace.getRed();
                        g = replace.getGreen();
                        b = replace.getBlue();
                        break;
                    case MANUAL_GREYSCALE:
                        int level = clamp(luminance(r, g, b) + (arg instanceof Number ? ((Number) arg).intValue() : 0));
                        r = level;
                        g = level;
                        b = level;
                        break;
                    case DISABLED:
                        int grey = shiftPercent(luminance(r, g, b), greyShift);
                        r = grey;
                        g = grey;
                        b = grey;
                        break;
                    default:
                        boolean isGrey = Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) < 24;
                        if (isGrey) {
                            r = shiftPercent(r, greyShift);
                            g = shiftPercent(g, greyShift);
                            b = shiftPercent(b, greyShift);
                        } else {
                            r = clamp(r + nonGreyShift);
                            g = clamp(g + nonGreyShift);
                            b = clamp(b + nonGreyShift);
                        }
                        break;
                }
                result.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
            }
        }
        return result;
    }

    private static int intProperty(String key) {
        Object value = UIManager.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static int luminance(int r, int g, int b) {
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    /**
     * Moves a level towards white (positive percent) or black (negative percent).
     */
    private static int shiftPercent(int level, int percent) {
        if (percent >= 0) {
            return clamp(level + (255 - level) * percent / 100);
        }
        return clamp(level + level * percent / 100);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
