/*
 * Describes every drawing tool the chart can offer, tying each chart object type to its toolbar
 * icon, its localization key, its hotkey name and a private category. The constant's constructor
 * builds the icon once, when the enum class is first loaded, and the getters hand back those
 * stored values. The three static lookups scan values() in declaration order and return the first
 * match, or null when nothing matches. Callers read isRetracement() and isPattern() instead of the
 * category itself.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.ui.laf.ResizableIcon;

import javax.swing.Icon;

public enum DrawingsType {

	/**
	 * Each constant's arguments are, in order: chart type, icon file name or null, localization
	 * key, hotkey name or null, and category.
	 */
	OHLC_INFORMER(IChart.Type.OHLC_INFORMER, "toolbar_ohlc.png", "item.ohlc.informer", "hotkey.ohlc", Category.GENERAL),
	PATTERN_WIDGET(IChart.Type.PATTERN_WIDGET, "toolbar_patterns.png", "item.pattern.widget", "hotkey.pattern.analysis", Category.GENERAL),
	/**
	 * A null icon name leaves getIcon() returning null, and a null hotkey name means
	 * fromHotkeyName can never return this constant.
	 */
	CUSTOM_WIDGET(IChart.Type.CUSTOM_CHART_WIDGED, null, "item.custom.widget", null, Category.GENERAL),
	/**
	 * Horizontal line, vertical line and time range also have no hotkey name, so fromHotkeyName
	 * never returns them either.
	 */
	HORIZONTAL_LINE(IChart.Type.HLINE, "drawing_line_horizontal.png", "item.horizontal.line", null, Category.GENERAL),
	VERTICAL_LINE(IChart.Type.VLINE, "drawing_line_vertical.png", "item.vertical.line", null, Category.GENERAL),
	TIME_MARKER(IChart.Type.TIMEMARKER, "toolbar_timemarker.png", "item.time.marker", "hotkey.time.marker", Category.GENERAL),
	PRICE_MARKER(IChart.Type.PRICEMARKER, "toolbar_pricemarker.png", "item.price.marker", "hotkey.price.marker", Category.GENERAL),
	TIME_RANGE(IChart.Type.TIMERANGE, null, "item.timerange", null, Category.GENERAL),
	PENCIL(IChart.Type.PENCIL, "drawing_pencil.png", "item.pencil", "hotkey.drawings.pencil", Category.GENERAL),
	PERCENT_LINES(IChart.Type.PERCENT, "drawing_line_percent.png", "item.precent.lines", "hotkey.drawings.percent.lines", Category.GENERAL),
	CHANNEL_LINES(IChart.Type.CHANNEL, "drawing_line_parallel.png", "item.channel.lines", "hotkey.drawings.channel.lines", Category.GENERAL),
	POLY_LINE(IChart.Type.POLY_LINE, "drawing_line_poly.png", "item.poly.line", "hotkey.drawings.poly.line", Category.GENERAL),
	SHORT_LINE(IChart.Type.SHORT_LINE, "drawing_line_short.png", "item.short.line", "hotkey.drawings.short.line", Category.GENERAL),
	LONG_LINE(IChart.Type.LONG_LINE, "drawing_line_long.png", "item.long.line", "hotkey.drawings.long.line", Category.GENERAL),
	RAY_LINE(IChart.Type.RAY_LINE, "drawing_line_ray.png", "item.ray.line", "hotkey.drawings.ray.line", Category.GENERAL),
	RECTANGLE(IChart.Type.RECTANGLE, "drawing_rectangle.png", "item.rectangle", "hotkey.drawings.rectangle", Category.GENERAL),
	TRIANGLE(IChart.Type.TRIANGLE, "drawing_triangle.png", "item.triangle", "hotkey.drawings.triangle", Category.GENERAL),
	ELLIPSE(IChart.Type.ELLIPSE, "drawing_ellipse.png", "item.ellipse", "hotkey.drawings.ellipse", Category.GENERAL),
	SIGNAL_UP(IChart.Type.SIGNAL_UP, "drawing_arrow_up.png", "item.signal.up", "hotkey.drawings.signal.up", Category.GENERAL),
	SIGNAL_DOWN(IChart.Type.SIGNAL_DOWN, "drawing_arrow_down.png", "item.signal.down", "hotkey.drawings.signal.down", Category.GENERAL),
	TEXT(IChart.Type.TEXT, "drawing_text.png", "item.text", "hotkey.drawings.text", Category.GENERAL),

	/**
	 * Uses the same icon file as TEXT, but the constructor still builds a separate icon object for
	 * it.
	 */
	SCREEN_LABEL(IChart.Type.SCREEN_LABEL, "drawing_text.png", "item.screen.label", "hotkey.drawings.screen.label", Category.GENERAL),

	PERIODS(IChart.Type.CYCLES, "drawing_periods.png", "item.periods", "hotkey.drawings.periods", Category.GENERAL),
	CANDLESTICK(IChart.Type.CANDLESTICK, "drawing_candlestick.png", "item.candlestick", "hotkey.drawings.candlestick", Category.GENERAL),
	VOLUME_PROFILE(IChart.Type.VOLUME_PROFILE, "drawing_volume_profile.png", "item.volume.profile", "hotkey.drawings.volume.profile", Category.GENERAL),
	/**
	 * From here to the Schiff pitchforks every constant is a retracement, so isRetracement()
	 * returns true for them. Most of them share the fibo icon file, so only the localization key
	 * or hotkey name tells them apart.
	 */
	FIBONACCI_FAN_LINES(IChart.Type.FIBOFAN, "drawing_fibo.png", "item.fibonacci.fan.lines", "hotkey.retracements.fibonacci.fan.lines", Category.RETRACEMENT),
	FIBONACCI_ARCS(IChart.Type.FIBOARC, "drawing_fibo.png", "item.fibonacci.fan.arcs", "hotkey.retracements.fibonacci.arcs", Category.RETRACEMENT),
	FIBONACCI_CIRCLES(IChart.Type.FIBOCIRCLES, "drawing_fibo.png", "item.fibonacci.circles", "hotkey.retracements.fibonacci.circles", Category.RETRACEMENT),
	FIBONACCI_RETRACEMENTS(IChart.Type.FIBO, "drawing_fibo.png", "item.fibonacci.retracements", "hotkey.retracements.fibonacci.retracements", Category.RETRACEMENT),
	FIBONACCI_TIME_ZONES(IChart.Type.FIBOTIMES, "drawing_fibo.png", "item.fibonacci.time.zones", "hotkey.retracements.fibonacci.time.zones", Category.RETRACEMENT),
	FIBONACCI_TIME_ZONES_PERCENT(IChart.Type.FIBOTIMES_PERCENTS, "drawing_fibo.png", "item.fibonacci.time.zones.percents", "hotkey.retracements.fibonacci.time.zones.percent", Category.RETRACEMENT),
	FIBONACCI_EXPANSION(IChart.Type.EXPANSION, "drawing_fibo.png", "item.fibonacci.expansion", "hotkey.retracements.fibonacci.expansion", Category.RETRACEMENT),
	FIBONACCI_CHANNEL(IChart.Type.FIBOCHANNEL, "drawing_fibo.png", "item.fibonacci.channel", "hotkey.retracements.fibonacci.channel", Category.RETRACEMENT),
	GANN_ANGLE(IChart.Type.GANNFAN, "drawing_fibo_angle.png", "item.gann.angle", "hotkey.retracements.gann.angle", Category.RETRACEMENT),
	GANN_PERIODS(IChart.Type.GANNGRID, "drawing_fibo_periods.png", "item.gann.periods", "hotkey.retracements.gann.periods", Category.RETRACEMENT),
	ANDREWS_PITCHFORK(IChart.Type.PITCHFORK, "drawing_fibo_pitchfork.png", "item.andrews.pitchfork", "hotkey.retracements.andrews.pitchfork", Category.RETRACEMENT),//Andrews
	SCHIFF_PITCHFORK(IChart.Type.SCHIFF_PITCHFORK, "drawing_fibo_pitchfork.png", "item.schiff.pitchfork", "hotkey.retracements.schiff.pitchfork", Category.RETRACEMENT),//Schiff
	MODIFIED_SCHIFF_PITCHFORK(IChart.Type.MODIFIED_SCHIFF_PITCHFORK, "drawing_fibo_pitchfork.png", "item.modified.schiff.pitchfork", "hotkey.retracements.modified.schiff.pitchfork", Category.RETRACEMENT),//Modified Schiff
	/**
	 * The constants from here to the end are patterns, so isPattern() returns true for them.
	 */
	XABCD_PATTERN(IChart.Type.XABCD_PATTERN, "drawing_xabcd_pattern.png", "item.xabcd.pattern", "hotkey.patterns.xabcd", Category.PATTERN),
	ABCD_PATTERN(IChart.Type.ABCD_PATTERN, "drawing_abcd_pattern.png", "item.abcd.pattern", "hotkey.patterns.abcd", Category.PATTERN),
	HEAD_AND_SHOULDERS(IChart.Type.HEAD_AND_SHOULDERS, "drawing_head_and_shoulders.png", "item.head.and.shoulders", "hotkey.patterns.head.and.shoulders", Category.PATTERN),
	ELLIOTT_IMPULSE_WAVE(IChart.Type.ELLIOTT_IMPULSE_WAVE, "drawing_elliott_wave.png", "item.elliott.impulse.wave", "hotkey.patterns.elliott.impulse.wave", Category.PATTERN),
	ELLIOTT_TRIANGLE_WAVE(IChart.Type.ELLIOTT_TRIANGLE_WAVE, "drawing_elliott_wave.png", "item.elliott.triangle.wave", "hotkey.patterns.elliott.triangle.wave", Category.PATTERN),
	ELLIOTT_TRIPLE_COMBO_WAVE(IChart.Type.ELLIOTT_TRIPLE_COMBO_WAVE, "drawing_elliott_wave.png", "item.elliott.triple.combo.wave", "hotkey.patterns.elliott.triple.combo.wave", Category.PATTERN),
	ELLIOTT_CORRECTION_WAVE(IChart.Type.ELLIOTT_CORRECTION_WAVE, "drawing_elliott_wave.png", "item.elliott.correction.wave", "hotkey.patterns.elliott.correction.wave", Category.PATTERN),
	ELLIOTT_DOUBLE_COMBO_WAVE(IChart.Type.ELLIOTT_DOUBLE_COMBO_WAVE, "drawing_elliott_wave.png", "item.elliott.double.combo.wave", "hotkey.patterns.elliott.double.combo.wave", Category.PATTERN),
	TRIANGLE_PATTERN(IChart.Type.TRIANGLE_PATTERN, "drawing_triangle_pattern.png", "item.triangle.pattern", "hotkey.patterns.triangle", Category.PATTERN);

	/**
	 * Private, so callers can't test a category directly. GENERAL has no query method, so a
	 * general drawing is one where both isRetracement() and isPattern() return false.
	 */
	private enum Category { GENERAL, RETRACEMENT, PATTERN }
	
	private final IChart.Type type;
	private final String iconName;
	/**
	 * Built from iconName in the constructor and kept for the constant's lifetime, so every call
	 * to getIcon() returns the same object.
	 */
	private final Icon icon;
	private final String localizationKey;
	private final String hotkeyName;
	private final Category category;
	
	
	private DrawingsType(IChart.Type type, String iconName, String localizationKey, String hotkeyName, Category category) {
		this.type = type;
		this.iconName = iconName;
		// Each non-null icon name yields a new ResizableIcon, even when several constants share
		// the same file name.
		this.icon = iconName != null ? new ResizableIcon(iconName) : null;
		this.localizationKey = localizationKey;
		this.hotkeyName = hotkeyName;
		this.category = category;
	}

	public IChart.Type getType() {
		return type;
	}

	public String getIconName() {
		return iconName;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getLocalizationKey() {
		return localizationKey;
	}

	public String getHotkeyName() {
		return hotkeyName;
	}
	
	public boolean isRetracement() {
		return category == Category.RETRACEMENT;
	}
	
	public boolean isPattern() {
		return category == Category.PATTERN;
	}

	/**
	 * Compares by identity. If two constants ever share a chart type, only the one declared first
	 * can be found.
	 */
	public static DrawingsType fromType(IChart.Type type) {
		for (DrawingsType value : values()) {
			if (value.getType() == type) {
				return value;
			}
		}
		// Reached when no constant carries the given type, so callers must handle a null result.
		return null;
	}

	/**
	 * Calls equals on the argument, so a null key throws NullPointerException rather than
	 * returning null.
	 */
	public static DrawingsType fromLocalizationKey(String localizationKey) {
		for (DrawingsType value : values()) {
			if (localizationKey.equals(value.getLocalizationKey())) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Calls equals on the argument, so a null name throws NullPointerException. Constants whose
	 * hotkey name is null are skipped, because equals(null) is false.
	 */
	public static DrawingsType fromHotkeyName(String hotkeyName) {
		for (DrawingsType value : values()) {
			if (hotkeyName.equals(value.getHotkeyName())) {
				return value;
			}
		}
		return null;
	}
}
