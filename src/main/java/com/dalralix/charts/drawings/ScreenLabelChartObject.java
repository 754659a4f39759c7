/*
 * A chart drawing that pins a possibly multi-row styled text label to a corner of the chart,
 * placed by pixel offsets from that corner instead of by time and price. Text, font, colour and
 * alignment are held both in the base object's fields and in a StyledStringTransformer.
 * setStyledString is the hub that setText, setFont and setColor pass through, and it rebuilds the
 * per-row attributed strings. Painting measures the label and caches its bounds, which handle
 * placement and hit-testing reuse, so neither finds the label before its first paint. Placing by
 * click and dragging both work on the corner distances, which preferences persist with the corner,
 * alignment and attribute bytes.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.drawings.IScreenLabelChartObject;
import com.dalralix.charts.dialogs.drawings.StyledStringTransformer;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.security.InvalidParameterException;
import java.text.AttributedString;
import java.util.List;
import java.util.Objects;
import java.util.prefs.Preferences;

import javax.swing.UIManager;

public class ScreenLabelChartObject extends ChartObject implements IScreenLabelChartObject, IStyledTextChartObject {

	private static final String CHART_OBJECT_NAME = "Screen label";
	private static final String TEXT_LABEL = "Text";

	/**
	 * Default corner offset in pixels, since the distances are compared directly with mouse
	 * coordinates.
	 */
	private static final int DEFAULT_DISTANCE = 15;

	/**
	 * getLeftX, getBottomY, toString and savePreferences all use this, and a switch on a null enum
	 * throws, so it must be set before painting or saving.
	 */
	private Corner corner;
	/**
	 * Pixels from the corner's vertical edge to the text's near side: its left side for left
	 * corners, its right side for right corners.
	 */
	private int xDistance;
	/**
	 * Pixels from the corner's horizontal edge: to the text's top for top corners, and to its
	 * bottom baseline for bottom corners.
	 */
	private int yDistance;

	/**
	 * One AttributedString per drawn row; it is transient, so drawChartObject rebuilds it from
	 * styledString when it is null.
	 */
	private transient AttributedString[] attributedText;
	private StyledStringTransformer styledString;
	/**
	 * While true, isDrawable is false, so the label neither paints nor hit-tests until addNewPoint
	 * places it.
	 */
	private transient boolean isNewDrawing = false;

	/**
	 * Set by the last paint; getHandlerMiddlePoints and intersects read its width and height.
	 */
	private transient Rectangle2D stringBounds;

	public ScreenLabelChartObject() {
		this(false);
	}

	/**
	 * The flag is assigned after delegation because the delegated constructor already ran init.
	 */
	public ScreenLabelChartObject(boolean isNewDrawing) {
		this((String) null);
		this.isNewDrawing = isNewDrawing;
	}

	/**
	 * Going through setStyledString fires the action listener and copies the default "Text"
	 * label's text, colour and font into the base fields.
	 */
	private void init() {
		setUnderEdit(true);
		Font font = getAdjustedFont();
		setStyledString(new StyledStringTransformer(TEXT_LABEL, font.getFamily(), getColor(), font.getSize(), getHorizontalAlignment(), null));
	}

	public ScreenLabelChartObject(String key) {
		super(key, IChart.Type.SCREEN_LABEL);
		this.xDistance = DEFAULT_DISTANCE;
		this.yDistance = DEFAULT_DISTANCE;
		init();
	}

	/**
	 * Builds a new transformer from the source's parts instead of sharing its transformer object;
	 * setStyledString is bypassed, so no action listener fires for the copy.
	 */
	private ScreenLabelChartObject(ScreenLabelChartObject chartObject) {
		super(chartObject);
		this.corner = chartObject.corner;
		this.xDistance = chartObject.xDistance;
		this.yDistance = chartObject.yDistance;
		this.styledString = new StyledStringTransformer(
				chartObject.styledString.getSource(),
				chartObject.styledString.getFontFamilyName(),
				chartObject.styledString.getFontColor(),
				chartObject.styledString.getFontSize(),
				chartObject.styledString.getHorizontalAlignment(),
				chartObject.styledString.getSourceAttrs()
				);
		this.attributedText = this.styledString.transformToAttributedString();
	}

	public ScreenLabelChartObject(Preferences chartObjectNode) {
		super(IChart.Type.SCREEN_LABEL, chartObjectNode);
	}

	@Override
	public void setDefaultSettings() {
		super.setDefaultSettings();
		corner = Corner.TOP_LEFT;
	}

	@Override
	public Settings getSettings() {
		return new ScreenLabelSettings(this);
	}

	@Override
	public int getPointsCount() {
		return 1;
	}

	/**
	 * Adds one handle at the text's left edge on its bottom line, but only after a paint has
	 * filled stringBounds.
	 */
	@Override
	public List<Point> getHandlerMiddlePoints(IMapper mapper) {
		List<Point> handlerMiddlePoints = getHandlerMiddlePoints();
		if (stringBounds == null) {
			return handlerMiddlePoints;
		}
		int x = getLeftX(corner, getxDistance(), (int) stringBounds.getWidth(), mapper.getWidth());
		int y = getBottomY(corner, getyDistance(), (int) stringBounds.getHeight(), mapper.getHeight());
		handlerMiddlePoints.add(new Point(x, y));
		return handlerMiddlePoints;
	}

	private int getHorizontalAlignment() {
			return this.horizontalAlignment;
	}

	/**
	 * Falls back to the Swing "Panel.font" default when the base object has no font.
	 */
	@Override
	public Font getFont() {
		Font font = super.getFont();
		if (font == null) {
			return (Font) UIManager.getDefaults().get("Panel.font");
		}
		return font;
	}

	/**
	 * Notifies the action listener first, then stores the transformer, rebuilds the rows and
	 * writes text, colour and font back to the base only where they differ; alignment is copied
	 * last.
	 */
	@Override
	public void setStyledString(StyledStringTransformer styledStringTransformer) {
		getActionListener().actionPerformed(null);				

		this.styledString = styledStringTransformer;
		this.attributedText = styledString.transformToAttributedString();

		if (!styledStringTransformer.getSource().equals(super.getText())) {
			super.setText(styledStringTransformer.getSource());
		}
		// A null colour is always passed on, which keeps equals from being called on null.
		if((styledStringTransformer.getFontColor() == null) || !styledStringTransformer.getFontColor().equals(super.getColor())) {
			super.setColor(styledStringTransformer.getFontColor());
		}
		int fontSize = styledStringTransformer.getFontSize();
		// With a theme manager, the transformer's size is treated as zoomed and mapped back with
		// rounding: size 14 at ratio 1.25 gives 14 / 1.25 + 0.5 = 11.7, stored as 11.
		if (UICoreServiceProvider.getAppearanceThemeManager() != null) {
			IAppearanceThemeManager.ZoomMode zoomMode = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode();
			fontSize = (int)(fontSize / zoomMode.getRatio() + 0.5);
		}
		if (!styledStringTransformer.getFontFamilyName().equals(getFont().getFamily()) || (fontSize != getFont().getSize())) {
			Font font;
			// Without a theme manager the font is built directly; otherwise the manager's cached
			// instance is used.
			if (UICoreServiceProvider.getAppearanceThemeManager() == null ) {
				font = new Font(styledStringTransformer.getFontFamilyName(), Font.PLAIN, fontSize);
			} else {
				font = UICoreServiceProvider.getAppearanceThemeManager().getCachedFont(styledStringTransformer.getFontFamilyName(), Font.PLAIN, fontSize);				
			}
			
			super.setFont(font);
		}
		this.horizontalAlignment = styledStringTransformer.getHorizontalAlignment();
	}

	@Override
	public void setColor(Color color) {
		setFontColor(color);
		super.setColor(color);
	}

	/**
	 * Keeps the transformer's text, family, size, alignment and attributes, and swaps only the
	 * colour.
	 */
	private void setFontColor(Color color) {
		if (null == color) {
			throw new InvalidParameterException("Text color cannot be null");
		}
		
		StyledStringTransformer oldStyledString = this.styledString;
		if (null == oldStyledString) {
			setText(null);
		} else {
			setStyledString(new StyledStringTransformer(oldStyledString.getSource(), oldStyledString.getFontFamilyName(), color,
					oldStyledString.getFontSize(), oldStyledString.getHorizontalAlignment(), oldStyledString.getSourceAttrs()));
		}
    }

	@Override
	public void setFont(Font newFont) {
		super.setFont(newFont);
		
		Font font = getAdjustedFont();
		
		StyledStringTransformer oldStyledString = this.styledString;
		if (null == oldStyledString) {
			setStyledString(new StyledStringTransformer(getText(), font.getFamily(), getColor(), font.getSize(), getHorizontalAlignment(), null));
		} else {
			setStyledString(new StyledStringTransformer(getText(), font.getFamily(), oldStyledString.getFontColor(),
					font.getSize(), oldStyledString.getHorizontalAlignment(), oldStyledString.getSourceAttrs()));
		}
    }

	public Color getFontColor() {
		return (null == this.styledString) ? null : this.styledString.getFontColor();
	}

	@Override
	public StyledStringTransformer getStyledStringTransformer() {
		return styledString;
	}

	@Override
	protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension, FormattersManager formatters, DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
		if(attributedText == null) {
			if(styledString == null) {
				return;
			}
			attributedText = styledString.transformToAttributedString();
		}
		// Placement uses the whole text measured as one string with the Graphics' current font;
		// after drawing, the loop replaces this with the drawn block's size.
		stringBounds = g.getFontMetrics().getStringBounds(getText(), g);
		
		int leftX = getLeftX(corner, getxDistance(), (int)stringBounds.getWidth(), mapper.getWidth());
		int bottomY = getBottomY(corner, getyDistance(), (int)stringBounds.getHeight(), mapper.getHeight());
		
		FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
		float maxRowHeight = styledString.getFontSize()*1.1f;//as row height is 1.1 of font height
		float heightToAdd = 0;
		float maxRowWidth = 0;
		// Rows are drawn bottom-up: the last row sits at bottomY and each earlier one is one row
		// step higher. At font size 10 the step is 11, so three rows land at bottomY, bottomY-11
		// and bottomY-22.
		for (int i=attributedText.length-1;i>=0;i--) {
			// Empty rows are skipped and take no height, since TextLayout rejects zero-length
			// text.
			if (attributedText[i].getIterator().getBeginIndex()!=attributedText[i].getIterator().getEndIndex()) {
				TextLayout textLayout = new TextLayout(attributedText[i].getIterator(),frc);
				textLayout.draw((Graphics2D)g, leftX, bottomY-heightToAdd);
				heightToAdd += maxRowHeight;
				maxRowWidth = Math.max((float)textLayout.getBounds().getWidth(), maxRowWidth);

				// Once row 0 is drawn, the cached bounds keep its X and Y but take the widest row
				// plus 2 as width and the summed row heights as height. If row 0 is empty, the
				// single-string estimate stays.
				if (i == 0) {
					Rectangle2D tlBounds = textLayout.getBounds();
					tlBounds.setRect(tlBounds.getX(), tlBounds.getY(), maxRowWidth+2, heightToAdd);
					stringBounds = tlBounds;
				}
			}
		}
	}

	@Override
	protected boolean isHandlerSelected(int handlerIndex, Point point, IMapper mapper, int range) {
		return false;
	}

	@Override
	protected boolean isDrawable(IMapper mapper) {
		return !isNewDrawing;
	}

	@Override
	public boolean addNewPoint(MouseEvent mouseEvent, Point point, IMapper mapper) {
		this.xDistance = (getCorner() == Corner.TOP_LEFT)||(getCorner() == Corner.BOTTOM_LEFT)?point.x:(mapper.getWidth()-point.x);
		this.yDistance = (getCorner() == Corner.TOP_LEFT)||(getCorner() == Corner.TOP_RIGHT)?point.y:(mapper.getHeight()-point.y);
		this.isNewDrawing = false;
		// The click's time and price are kept as its point too, so the saved label counts as placed.
		super.addNewPoint(mouseEvent, point, mapper);
		return true;
	}

	@Override
	public void modifyEditedDrawing(MouseEvent mouseEvent, Point point, Point prevPoint, IMapper mapper, int range) {
		int dX = point.x - prevPoint.x;
		int dY = point.y - prevPoint.y;
		if (this.corner == Corner.TOP_RIGHT || this.corner == Corner.BOTTOM_RIGHT) dX = -dX;
		if (this.corner == Corner.BOTTOM_LEFT || this.corner == Corner.BOTTOM_RIGHT) dY = -dY;
		
		xDistance = xDistance + dX;
		yDistance += dY;
	}

	/**
	 * For right corners the text ends xDistance from the right edge. With width 800, distance 15
	 * and text 120 wide, the left edge is 665.
	 */
	private static int getLeftX(Corner corner, int xDistance, int stringWidth, int screenWidth) {
		switch (corner) {
			case TOP_LEFT:
			case BOTTOM_LEFT:
				return xDistance;
			case TOP_RIGHT:
			case BOTTOM_RIGHT:
				return screenWidth - xDistance - stringWidth;
			default:
				throw new IllegalStateException("Unknown Corner type");
		}
	}

	/**
	 * Returns the y the bottom row is drawn at. For top corners with distance 15 and height 20 it
	 * is 35; for bottom corners with height 600 it is 585.
	 */
	private static int getBottomY(Corner corner, int yDistance, int stringHeight, int screenHeight) {
		switch (corner) {
			case TOP_LEFT:
			case TOP_RIGHT:
				return yDistance + stringHeight;
			case BOTTOM_LEFT:
			case BOTTOM_RIGHT:
				return screenHeight - yDistance;
			default:
				throw new IllegalStateException("Unknown Corner type");
		}
	}

	@Override
	public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
		if (isHidden() || !isDrawable(mapper)) {
			return false;
		}
		if (stringBounds == null) {
			return false;
		}
		int leftX = getLeftX(corner, getxDistance(), (int) stringBounds.getWidth(), mapper.getWidth());
		int bottomY = getBottomY(corner, getyDistance(), (int) stringBounds.getHeight(), mapper.getHeight());
		Rectangle2D stringRect = new Rectangle2D.Double(leftX, bottomY - stringBounds.getHeight(), stringBounds.getWidth(), stringBounds.getHeight());
		return stringRect.intersects(rectangle);
	}

	@Override
	public IChartObject clone() {
		return new ScreenLabelChartObject(this);
	}

	@Override
	public String toString() {
		return CHART_OBJECT_NAME + '\n' + "corner: " + corner.toString() + ", xDistance: " + getxDistance() + ", yDistance:" + getyDistance();
	}

	@Override
	public Corner getCorner() {
		return this.corner;
	}

	@Override
	public void setCorner(Corner corner) {
		if (this.corner == corner) {
			return;
		}

		Corner oldValue = this.corner;
		this.corner = corner;

		firePropertyChange("corner", oldValue, corner);
	}

	@Override
	public int getxDistance() {
		return this.xDistance;
	}

	@Override
	public void setxDistance(int xDistance) {
		if (this.xDistance == xDistance) {
			return;
		}

		Integer oldValue = this.xDistance;
		this.xDistance = xDistance;

		firePropertyChange("x.distance", oldValue, xDistance);
	}

	@Override
	public int getyDistance() {
		return this.yDistance;
	}

	@Override
	public void setyDistance(int yDistance) {
		if (this.yDistance == yDistance) {
			return;
		}

		Integer oldValue = this.yDistance;
		this.yDistance = yDistance;

		firePropertyChange("y.distance", oldValue, yDistance);
	}

	@Override
	public ChartObject.Position getPosition() {
		return new ScreenLabelPosition(this);
	}


	@Override
	public boolean hasPriceValue() {
		return false;
	}

	@Override
	public boolean hasTimeValue() {
		return false;
	}

	@Override
	public boolean isLabelEnabled() {
		return true;
	}

	@Override
	public boolean supportsStyledLabel() {
		return true;
	}

	@Override
	public boolean isSticky() {
		return false;
	}
	
	/**
	 * All three setText variants reuse the current transformer's attribute bytes, so a transformer
	 * must already exist.
	 */
	@Override
	public void setText(String text) {
		Font font = getAdjustedFont();
		setStyledString(new StyledStringTransformer(text, font.getFamily(), getColor(), font.getSize(), getHorizontalAlignment(), getStyledStringTransformer().getSourceAttrs()));
	}

	@Override
	public void setText(String text, int horizontalAlignment) {
		Font font = getAdjustedFont();
		setStyledString(new StyledStringTransformer(text, font.getFamily(), getColor(), font.getSize(), horizontalAlignment, getStyledStringTransformer().getSourceAttrs()));
	}
	
	/**
	 * The given font's family and size are used as passed, without getAdjustedFont.
	 */
	@Override
	public void setText(String text, Font font, int horizontalAlignment) {
		setStyledString(new StyledStringTransformer(text, font.getFamily(), getColor(), font.getSize(), horizontalAlignment, getStyledStringTransformer().getSourceAttrs()));
	}
	
	@Override
	public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
		super.savePreferences(chartObjectNode, onlyCommon);
		chartObjectNode.putInt("horizontalAlignment", horizontalAlignment);
		
		if (onlyCommon) {
			return;
		}
		StringBuilder attrsStr = new StringBuilder();
		if (styledString != null) {
			byte[] sourceAttrs = styledString.getSourceAttrs();
			for (byte sourceAttr : sourceAttrs) {
				// Each byte becomes the character '0' plus its value, so byte 3 is stored as '3';
				// loading subtracts '0' to reverse this.
				attrsStr.append((char) ('0' + sourceAttr));
			}
		}
		chartObjectNode.put("sourceAttrs", attrsStr.toString());
		chartObjectNode.put("corner", corner.name());
		chartObjectNode.putInt("xDistance", xDistance);
		chartObjectNode.putInt("yDistance", yDistance);
	}
	
	@Override
	public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
		super.loadPreferences(chartObjectNode, onlyCommon);
		horizontalAlignment = chartObjectNode.getInt("horizontalAlignment", 4);

		byte[] sourceAttrs = null;
		if (!onlyCommon) {
			String attrsStr = chartObjectNode.get("sourceAttrs", null);
			if (attrsStr != null) {
				sourceAttrs = new byte[attrsStr.length()];
				for (int i = 0; i < sourceAttrs.length; i++) {
					sourceAttrs[i] = (byte) (attrsStr.charAt(i) - '0');
				}
			}
		}
		Font font = getAdjustedFont();
		styledString = new StyledStringTransformer(getText(), font.getFamily(), getColor(), font.getSize(),
				getHorizontalAlignment(), sourceAttrs);
		
		attributedText = styledString.transformToAttributedString();	

		if (onlyCommon) {
			return;
		}

		// Corner.valueOf throws IllegalArgumentException for a stored name it does not know.
		corner = Corner.valueOf(chartObjectNode.get("corner", Corner.TOP_LEFT.name()));
		xDistance = chartObjectNode.getInt("xDistance", DEFAULT_DISTANCE);
		yDistance = chartObjectNode.getInt("yDistance", DEFAULT_DISTANCE);
	}

	/**
	 * Snapshot of the base position plus both distances. setTo writes the distances back only into
	 * screen labels, and equality includes them, while the corner is not part of the snapshot.
	 */
	private static class ScreenLabelPosition extends Position {

		private final int xDistance;
		private final int yDistance;

		private ScreenLabelPosition(ScreenLabelChartObject chartObject) {
			super(chartObject);
			this.xDistance = chartObject.xDistance;
			this.yDistance = chartObject.yDistance;
		}

		@Override
		protected void setTo(ChartObject chartObject) {
			super.setTo(chartObject);
			if (!(chartObject instanceof ScreenLabelChartObject)) {
				return;
			}
			ScreenLabelChartObject screenLabelChartObject = (ScreenLabelChartObject) chartObject;
			screenLabelChartObject.xDistance = this.xDistance;
			screenLabelChartObject.yDistance = this.yDistance;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			if (!super.equals(o)) return false;
			ScreenLabelPosition that = (ScreenLabelPosition) o;
			return xDistance == that.xDistance && yDistance == that.yDistance;
		}

		@Override
		public int hashCode() {
			return Objects.hash(super.hashCode(), xDistance, yDistance);
		}
	}

	/**
	 * Carries the corner along with the base settings. apply assigns it directly, so setCorner's
	 * property change does not fire.
	 */
	private static class ScreenLabelSettings extends Settings {

		private final Corner corner;

		private ScreenLabelSettings(ScreenLabelChartObject chartObject) {
			super(chartObject);
			this.corner = chartObject.corner;
		}

		@Override
		protected void apply(ChartObject chartObject) {
			super.apply(chartObject);
			if (!(chartObject instanceof ScreenLabelChartObject)) {
				return;
			}
			ScreenLabelChartObject screenLabelChartObject = (ScreenLabelChartObject) chartObject;
			screenLabelChartObject.corner = this.corner;
		}
	}
}
