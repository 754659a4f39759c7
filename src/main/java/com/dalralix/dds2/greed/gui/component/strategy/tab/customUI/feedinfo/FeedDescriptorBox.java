/*
 * Stands for a feed descriptor as a read-only text field plus a "+" button. Clicking either one
 * opens a popup window that holds the full FeedDescriptorPanel. The panel owns the value, and its
 * change callback pushes the panel's text form into the field. The popup is created on first open,
 * when the box must already sit inside a window, because getWindowAncestor returns null otherwise;
 * from then on it follows the window's moves and resizes. While the popup is open, the root pane's
 * glass pane is shown, and a press on it hides the popup, so a click anywhere else closes it.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.gui.component.strategy.IParameterChangeNotifier;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class FeedDescriptorBox extends TransparentPanel {

    private final FeedDescriptorPanel feedDescriptorPanel;

    private FeedDescriptorPopupWindow feedDescriptorPopupWindow = null;

    private CommonTextField textFeedDescriptor;
    private final CommonToolbarButton btnOpen;

    public FeedDescriptorBox(IFeedDescriptor initialValue, Class<?> type, IParameterChangeNotifier changeNotifier) {
        // The null check covers callbacks fired during the setValue call just below, which runs
        // before the text field exists. The text is set explicitly once the field is created.
        feedDescriptorPanel = new FeedDescriptorPanel(type, changeNotifier, new ValueChangedListener() {
            @Override
            public void onChanged(String newValue) {
                if (textFeedDescriptor != null) {
                    textFeedDescriptor.setText(newValue);
                }
            }
        });

        feedDescriptorPanel.setValue(initialValue);

        textFeedDescriptor = new CommonTextField(15);
        textFeedDescriptor.setEditable(false);
        textFeedDescriptor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showPopup();
            }
        });
        textFeedDescriptor.setText(feedDescriptorPanel.getStringRepresentation());

        btnOpen = new CommonToolbarButton();
        // "+" marks the popup as closed and "-" as open. showPopup and hidePopup switch between
        // the two.
        btnOpen.setText("+");
        btnOpen.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 6));
        btnOpen.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPopup();
            }
        });

        setLayout(new BorderLayout(0, 0));
        add(textFeedDescriptor, BorderLayout.CENTER);
        add(btnOpen, BorderLayout.EAST);
    }

    /**
     * Applies the same zoom scaling as the instrument box, with truncation to int.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        float ratio = themeManager.getCurrentZoomMode().getRatio();

        Dimension scaledSize = new Dimension((int) (preferredSize.width * ratio), (int) (preferredSize.height * ratio));

        super.setPreferredSize(scaledSize);
    }

    private void showPopup() {
        // The window and its listeners are created only once, so repeated opens do not stack
        // duplicate listeners.
        if (feedDescriptorPopupWindow == null) {
            init();
        }

        btnOpen.setText("-");
        feedDescriptorPopupWindow.setVisible(true);
        JRootPane rootPane = SwingUtilities.getRootPane(FeedDescriptorBox.this);
        // The glass pane covers the whole window so that the next press outside the popup reaches
        // the closing listener.
        rootPane.getGlassPane().setVisible(true);
    }

    /**
     * Expects showPopup to have run at least once, because the popup window field stays null until
     * then.
     */
    public void hidePopup() {
        btnOpen.setText("+");
        feedDescriptorPopupWindow.setVisible(false);
        JRootPane rootPane = SwingUtilities.getRootPane(FeedDescriptorBox.this);
        rootPane.getGlassPane().setVisible(false);
    }

    private void init() {
        movePopupWithWindow();
        closePopupOnClick();
    }

    /**
     * The popup window is given this box as its anchor, and updateLocation realigns it with the
     * box whenever the owning window moves or resizes.
     */
    private void movePopupWithWindow() {
        Window window = SwingUtilities.getWindowAncestor(textFeedDescriptor);
        feedDescriptorPopupWindow = new FeedDescriptorPopupWindow(window, this, feedDescriptorPanel);

        window.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent evt) {
                feedDescriptorPopupWindow.updateLocation(FeedDescriptorBox.this);
            }

            @Override
            public void componentResized(ComponentEvent evt) {
                feedDescriptorPopupWindow.updateLocation(FeedDescriptorBox.this);
            }
        });
    }

    /**
     * The listener is added to the glass pane of the root pane shared by the whole window. Any
     * press on it while it is visible hides the popup.
     */
    private void closePopupOnClick() {
        JRootPane rootPane = SwingUtilities.getRootPane(FeedDescriptorBox.this);
        rootPane.getGlassPane().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                hidePopup();
            }
        });
    }

    public IFeedDescriptor getValue() {
        return feedDescriptorPanel.getValue();
    }

    /**
     * Refreshes the text directly after handing the value to the panel, rather than relying on the
     * panel's change callback.
     */
    public void setValue(FeedDescriptor feedDescriptor) {
        feedDescriptorPanel.setValue(feedDescriptor);
        textFeedDescriptor.setText(feedDescriptorPanel.getStringRepresentation());
    }
}
