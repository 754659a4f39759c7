/*
 * Restyles a standard Swing color chooser to the application theme by walking its component tree
 * after each UI install and each theme change. decorateChildComponents recolours labels, radio
 * buttons, text fields and containers. It swaps the UI of spinners, sliders and an unthemed tab
 * pane, and replaces the known English texts of labels, radio buttons, the first tab and the
 * preview title through getLocalizedLabel. The first text of each such label, radio button and
 * first tab is stored as the component's name. Later passes translate from that name rather than
 * from already translated text, so decorating again gives the same result.
 */
package com.dalralix.ui.components.colorchooser;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.slider.CommonSliderUI;
import com.dalralix.ui.components.spinner.CommonSpinner;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.plaf.ColorChooserUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CommonColorChooser extends JColorChooser implements IAppearanceThemeObservable {

    private static final long serialVersionUID = 1L;

    /**
     * The superclass constructor already installs the UI through updateUI, which decorates once;
     * this second pass finds the stored names and changes nothing further.
     */
    public CommonColorChooser() {
        super();
        decorateThemeSpecific();
    }

    public CommonColorChooser(ColorSelectionModel model) {
        super(model);
        decorateThemeSpecific();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JToolTip createToolTip() {
        return new CommonToolTip(this);
    }

    private void decorateThemeSpecific() {
        // Text uses the table foreground and panels use the secondary panel background; the
        // top-level pass puts line borders around text fields.
        Color fontColor = UIManager.getColor("CommonTable.foreground");
        Color backgroundColor = UIManager.getColor("CommonPanel.background2");
        decorateChildComponents(this, fontColor, backgroundColor, true);
    }

    @Override
    public void updateUI() {
        // super.updateUI goes through setUI below; the components present after that install are
        // then decorated.
        super.updateUI();
        decorateThemeSpecific();
    }

    @Override
    public void setUI(ColorChooserUI ui) {
        // The passed UI is ignored; every install, including the one from updateUI, gets a new
        // CommonColorChooserUI.
        super.setUI(new CommonColorChooserUI());
    }

    // ------------------------------------
    // IAppearanceThemeObservable
    // -------------------------------------

    @Override
    public void applyNewTheme() {
        // Only recolours and relabels the existing components; the UI delegate is not replaced.
        decorateThemeSpecific();
    }

    /**
     * Zoom changes leave the chooser untouched.
     */
    @Override
    public void applyZoomMode() {
    }

    // ------------------------------------------
    // tools
    // ------------------------------------------

    private void decorateChildComponents(Container container, Color fontColor, Color backgroundColor, boolean withBorders) {
        // Handles direct children and recurses into plain containers and spinners. The name checks
        // and the type chain are separate, so the preview holder and the tab pane also fall
        // through to the container branch.
        Component[] comps = container.getComponents();
        for (Component comp : comps) {
            // The preview holder's titled border is restyled in place with the font colour, a line
            // border and the localized Preview title.
            if ("ColorChooser.previewPanelHolder".equals(comp.getName()) && ((JComponent) comp).getBorder() instanceof
                    TitledBorder) {
                TitledBorder tb = (TitledBorder) ((JComponent) comp).getBorder();
                tb.setTitleColor(fontColor);
                tb.setBorder(BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")));
                tb.setTitle(getLocalizedLabel("Preview"));
            } else if ("ColorChooser.tabPane".equals(comp.getName())) {
                JTabbedPane tabbedPane = (JTabbedPane)comp;
                // A tab pane that is not already themed gets a flat basic UI with all four edge
                // colours set to the border line colour and 1-pixel content insets, so tabs and
                // content share one thin outline. The UI is replaced on every pass.
                if (tabbedPane instanceof CommonTabbedPane == false) {
                    tabbedPane.setUI(new BasicTabbedPaneUI() {
                        @Override
                        protected void installDefaults() {
                            super.installDefaults();
                            contentBorderInsets = new Insets(1, 1, 1, 1);
                            Color lineColor = UIManager.getColor("CommonBorder.lineColor");
                            highlight = lineColor;
                            lightHighlight = lineColor;
                            shadow = lineColor;
                            darkShadow = lineColor;
                        }
                    });
                }
                tabbedPane.setOpaque(true);
                tabbedPane.setForeground(fontColor);
                tabbedPane.setBackground(UIManager.getColor("CommonPanel.background"));
                // Only the first tab's title is localized; its English title is kept as the tab
                // component's name on the first pass. The pane must have at least one tab.
                if (tabbedPane.getComponentAt(0).getName() == null) {
                    tabbedPane.getComponentAt(0).setName(tabbedPane.getTitleAt(0));
                }
                tabbedPane.setTitleAt(0, getLocalizedLabel(tabbedPane.getComponentAt(0).getName()));
            }
            // JLabel, JRadioButton, JSpinner, JTextField and JSlider are matched before the
            // generic Container branch, so their children are not visited, except for spinners,
            // which recurse explicitly.
            if (comp instanceof JLabel) {
                comp.setForeground(fontColor);
                // Example: a label reading Hue is named Hue and then shows the text for
                // label.colorchooser.hue. On the next pass it is translated from the name again,
                // not from the shown text.
                if (comp.getName() == null) {
                    comp.setName(((JLabel) comp).getText());
                }
                ((JLabel) comp).setText(getLocalizedLabel(comp.getName()));
            } else if (comp instanceof JRadioButton) {
                JRadioButton radio = ((JRadioButton) comp);
                radio.setForeground(UIManager.getColor("CommonRadioButton.foreground"));
                radio.setBackground(backgroundColor);
                radio.setIcon(ImageFactory.getResizedIcon("radio_unchecked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
                radio.setRolloverIcon(ImageFactory.getResizedIcon("radio_unchecked.png", ImageFactory.ImageType.HOVER, null));
                radio.setSelectedIcon(ImageFactory.getResizedIcon("radio_checked.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null));
                radio.setRolloverSelectedIcon(ImageFactory.getResizedIcon("radio_checked.png", ImageFactory.ImageType.HOVER, null));
                if (radio.getName() == null) {
                    radio.setName(radio.getText());
                }
                radio.setText(getLocalizedLabel(radio.getName()));
            } else if (comp instanceof JSpinner) {
                ((JSpinner) comp).setUI(new CommonSpinner.CommonSpinnerUI());
                ((JSpinner) comp).setOpaque(true);
                // The spinner gets the themed UI and becomes opaque before its background and
                // editor field are coloured.
                Color bg = UIManager.getColor("CommonSpinner.background");
                comp.setBackground(bg);
                JTextField textField;
                // A CommonSpinner exposes its field directly; any other spinner must use a
                // JSpinner.DefaultEditor, or the cast fails.
                if (comp instanceof CommonSpinner) {
                    textField = ((CommonSpinner) comp).getFormattedTextField();
                } else {
                    textField = ((JSpinner.DefaultEditor) ((JSpinner) comp).getEditor()).getTextField();
                }
                textField.setBackground(bg);
                textField.setForeground(UIManager.getColor("CommonSpinner.foreground"));
                ((JComponent) comp).setBorder(BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")));
                // The children are decorated without line borders, because the spinner itself
                // carries the line border and its field needs only padding.
                decorateChildComponents((Container) comp, fontColor, backgroundColor, false);
            } else if (comp instanceof JTextField) {
                JTextField textField = ((JTextField) comp);
                // Text fields at the top level get a line border plus 3-pixel padding; inside a
                // spinner they get only the padding.
                if (withBorders) {
                    textField.setBorder(BorderFactory.createCompoundBorder(
                        BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")),
                        CommonUIConstants.BORDER_3PX));
                } else {
                    textField.setBorder(CommonUIConstants.BORDER_3PX);
                }
                textField.setSelectionColor(UIManager.getColor("CommonTextField.selectionBackground"));
                textField.setSelectedTextColor(UIManager.getColor("CommonTextField.selectionForeground"));
                textField.setForeground(UIManager.getColor("CommonTextField.foreground"));
                textField.setBackground(UIManager.getColor("CommonTextField.background"));
            } else if (comp instanceof JSlider) {
                ((JSlider)comp).setUI(CommonSliderUI.createUI((JSlider) comp));
                ((JSlider)comp).setOpaque(false);
                // The slider gets the themed UI and is made non-opaque, so the panel behind it
                // shows through.
                comp.setBackground(UIManager.getColor("CommonScrollBar.thumbBackground"));
            } else if (comp instanceof Container) {
                // The container's children are styled first, then its own background is set. The
                // tab pane keeps the background it was given above.
                decorateChildComponents((Container)comp, fontColor, backgroundColor, withBorders);
                if (!"ColorChooser.tabPane".equals(comp.getName())) {
                    comp.setBackground(backgroundColor);
                }
            }
        }
    }

    /**
     * Maps the English texts of the standard chooser panels to localization keys. Null yields
     * null, and any other text is returned unchanged, so unrecognized labels keep their text.
     * Matching is exact, including case and the colon in Recent:.
     */
    private static String getLocalizedLabel(String hardcodedValue) {
        if (hardcodedValue == null) {
            return null;
        }
        String key = null;
        switch (hardcodedValue) {
            case "Swatches":
                key = "label.colorchooser.swatches";
                break;
            case "Preview":
                key = "label.colorchooser.preview";
                break;
            case "Recent:":
                key = "label.colorchooser.recent";
                break;
            case "Hue":
                key = "label.colorchooser.hue";
                break;
            case "Saturation":
                key = "label.colorchooser.saturation";
                break;
            case "Value":
                key = "label.colorchooser.value";
                break;
            case "Transparency":
                key = "label.colorchooser.transparency";
                break;
            case "Lightness":
                key = "label.colorchooser.lightness";
                break;
            case "Red":
                key = "label.colorchooser.red";
                break;
            case "Green":
                key = "label.colorchooser.green";
                break;
            case "Blue":
                key = "label.colorchooser.blue";
                break;
            case "Alpha":
                key = "label.colorchooser.alpha";
                break;
            case "Color Code":
                key = "label.colorchooser.color.code";
                break;
            case "Cyan":
                key = "label.colorchooser.cyan";
                break;
            case "Magenta":
                key = "label.colorchooser.magenta";
                break;
            case "Yellow":
                key = "label.colorchooser.yellow";
                break;
            case "Black":
                key = "label.colorchooser.black";
                break;
            default:
                return hardcodedValue;
        }
        // Example: Color Code maps to label.colorchooser.color.code, and the text stored for that
        // key is returned.
        return LocalizationManager.getText(key);
    }

}
