/*
 * A formatted text field that paints an image inside its background, scaled to the field height
 * minus the top and bottom offsets. reinitImage loads the image by name, optionally recolored
 * through a look-and-feel key, and scales it. It runs when the height changes, on zoom and theme
 * changes, and from the setters that alter the image or its offsets. Painting happens in an inner
 * UI delegate that setUI always installs. That delegate places the image on the left or right
 * according to component orientation, and can hide it while the content is valid.
 */
package com.dalralix.ui.components.textfield;

import com.dalralix.util.ImageFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Objects;

import javax.swing.JFormattedTextField;
import javax.swing.UIManager;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicFormattedTextFieldUI;

public class FormattedTextFieldWithBgImage extends CommonFormattedTextField {
	
	private String imageName;
	private Image image;
	
	/**
	 * A look-and-feel key passed to ImageFactory to recolor the whole image. When it is null, the
	 * image is loaded unchanged.
	 */
	private String lafPropertyImageReplaceColor;
	
	private boolean drawBgImage = true;
	private boolean leftImagePosition = true;
	
	private int horizontalOffset = 3;
	private int verticalOffset = 3;
	
	/**
	 * When true, the image is painted only while isContentValid() reports false.
	 */
	private boolean drawImageOnContentInvalidOnly = false;
	
	public FormattedTextFieldWithBgImage() {
		super();
		init();
	}

	public FormattedTextFieldWithBgImage(String imageName) {
		super();
		this.imageName = imageName;
		init();
	}

	public FormattedTextFieldWithBgImage(JFormattedTextField.AbstractFormatter abstractFormatter, String imageName) {
		super(abstractFormatter);
		this.imageName = imageName;
		init();
	}
	
	public void setLafPropertyImageReplaceColor(
			String lafPropertyImageReplaceColor) {
		// An unchanged key returns early and skips an image reload.
		if(Objects.equals(this.lafPropertyImageReplaceColor, lafPropertyImageReplaceColor)) {
			return;
		}
		this.lafPropertyImageReplaceColor = lafPropertyImageReplaceColor;
		reinitImage();;
	}
	
	public void setDrawImageOnContentInvalidOnly(boolean enableOnContentInvalidOnly) {
		this.drawImageOnContentInvalidOnly = enableOnContentInvalidOnly;
		repaint();
	}

	private void init() {
		reinitImage();
		addComponentListener(new ComponentAdapter() {
			
			// Rescales only when the height changes. Starting at 0 makes the first real height
			// trigger loading.
			int lastHeight = 0;
			
			@Override
			public void componentResized(ComponentEvent e) {
				if(getHeight() != lastHeight) {
					lastHeight = getHeight();
					reinitImage();
				}
			}
		});
	}

	@Override
	public void applyNewTheme() {
		super.applyNewTheme();
		// Only a recolored image depends on theme colors, so only that case is reloaded.
		if(lafPropertyImageReplaceColor != null) {
			reinitImage();
		}
		repaint();
	}
	
	@Override
	public void applyZoomMode() {
		super.applyZoomMode();
		reinitImage();
	}
	
	private void reinitImage() {
		// Before layout the height is 0 and no scale can be computed. The resize listener loads
		// the image once a real height arrives.
		if(getHeight() <= 0) {
			return;
		}
		
		if(imageName == null) {		
			image = null;
			repaint();
			return;
		}
		
		if(lafPropertyImageReplaceColor == null) {	
			image = ImageFactory.getImage(imageName);
		} else {
			image = ImageFactory.getImage(imageName, ImageFactory.ImageType.REPLACE_ALL_COLORS, lafPropertyImageReplaceColor);
		}
		
		
		// scale the image to the field height minus the vertical offsets, keeping its aspect ratio
		int imageWidth = image.getWidth(this);
		int imageHeight = image.getHeight(this);
		int height = getHeight() - verticalOffset * 2;
		// Example: a 16x16 image in a field 28 pixels high with a vertical offset of 3 gives
		// height 22 and width 16*22/16 = 22.
		int width = imageWidth * height / imageHeight;
		
		// If the computed size is not positive, the loaded image is kept unscaled and no repaint
		// is requested.
		if(width > 0 && height > 0) {
			image = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		} else {
			return;
		}
		
		repaint();
	}
	
	@Override
	protected void updateBackgroundColors() {
		if(isEnabled()) {
			setBackground(UIManager.getColor(getLafPropertyBackground()));
		} else {
			setBackground(UIManager.getColor(getLafPropertyDisabledBackground()));
		}
	}
	
	/**
	 * The draw flag, the side choice and the horizontal offset are read only when painting, so
	 * they take effect on the next repaint.
	 */
	public void setDrawBgImage(boolean drawBgImage) {
		this.drawBgImage = drawBgImage;
	}
	
	public void setLeftImagePosition(boolean leftImagePosition) {
		this.leftImagePosition = leftImagePosition;
	}
	
	public void setHorizontalOffset(int horizontalOffset) {
		this.horizontalOffset = horizontalOffset;
	}
	
	public void setVerticalOffset(int verticalOffset) {
		if(verticalOffset == this.verticalOffset) {
			return;
		}
		
		this.verticalOffset = verticalOffset;
		if(getHeight() > 0) {
			reinitImage();
		}
	}
	
	public void setImage(String imageName) {
		this.imageName = imageName;
		reinitImage();
	}
	
	@Override
	public void setUI(TextUI ui) {
		// The UI argument is ignored, so any look-and-feel update still installs the
		// image-painting delegate.
		super.setUI(createUI());
	}

	private TextUI createUI() {
		return new FormattedTextFieldWithBgImageUI();
	}
	
	class FormattedTextFieldWithBgImageUI extends BasicFormattedTextFieldUI {

		@Override
		protected void paintBackground(Graphics g) {
			super.paintBackground(g);

			// The image is drawn after the normal background and before the text, so the text
			// paints over it.
			if (!drawBgImage || image == null) {
				return;
			}
			
			if (drawImageOnContentInvalidOnly && isContentValid()) {
				return;
			}
			
			Graphics2D g2 = (Graphics2D) g.create();

		    int imageWidth = image.getWidth(getComponent());
		    int imageHeight = image.getHeight(getComponent());
		    // Recomputes the size from the already scaled image, which gives the same width and
		    // height as reinitImage used.
		    int height = getHeight() - verticalOffset * 2;
		    int width = imageWidth * height / imageHeight;

		    // The image sits on the left when leftImagePosition matches left-to-right orientation,
		    // otherwise on the right. Example: width 200, image width 22 and offset 3 give x =
		    // 175.
		    int x = leftImagePosition == getComponentOrientation().isLeftToRight() 
		    		? horizontalOffset 
		    		: getWidth() - width - horizontalOffset;
		    int y = verticalOffset;
		    
			g2.drawImage(image, x, y, getComponent());
			g2.dispose();
		}
	}
}
