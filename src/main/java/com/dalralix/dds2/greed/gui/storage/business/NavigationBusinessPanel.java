/*
 * Builds the navigation strip of a remote file explorer. A breadcrumb bar for the current location
 * sits in the centre. On the right are a card showing either a refresh button or a loading icon, a
 * key field with its submit button, a search filter field and an advanced-view checkbox. Each
 * component is created lazily by its getter and reused afterwards, so getters may be called in any
 * order. User actions go to the NavigationListener given to the constructor, except key
 * submission, which goes to the RemoteFilesExplorerModel set through setRemoteFilesExplorerModel.
 * When isVisualJForexRootNode is true, the key controls and the checkbox are hidden.
 */
package com.dalralix.dds2.greed.gui.storage.business;

import com.dalralix.charts.data.datacache.remotestorage.data.CommunityUser;
import com.dalralix.dds2.greed.gui.storage.RemoteFilesExplorerModel;
import com.dalralix.dds2.greed.gui.storage.breadscrumb.RemoteFolderBreadscrumbModel;
import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileRootTreeNode;
import com.dalralix.dds2.greed.gui.storage.tree.RemoteFileTreeNode;
import com.dalralix.dds2.greed.gui.storage.utils.ComponentFactory;
import com.dalralix.ui.components.border.IconBorder;
import com.dalralix.ui.components.breadscrumb.BreadcrumbBar;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.components.JLocalizableButton;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.laf.ResizableIcon;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class NavigationBusinessPanel extends CommonPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Created on first use from rootNode and given to the breadcrumb bar as its model.
     */
    private RemoteFolderBreadscrumbModel model;
    private CommonTextField txtKey;
    private CommonTextField txtSearch;
    private JLocalizableButton btnSubmitKey;
    private JLocalizableCheckBox checkAdvancedView;
    /**
     * Holds the RESET and LOADING cards; showReset and showLoading switch which one is visible.
     */
    private JComponent loadingPanel;
    private CardLayout loadingCardLayout;
    private static final String RESET = "reset";
    private static final String LOADING = "loading";
    private AbstractCommonButton btnReset;
    private JLabel lblLoadingPorgress;
    private BreadcrumbBar<RemoteFileTreeNode> breadcrumbBar;
    private final RemoteFileRootTreeNode rootNode;
    private final NavigationListener navigationListener;
    /**
     * Null until setRemoteFilesExplorerModel is called; submitKey dereferences it, so it must be
     * set before a key can be submitted.
     */
    private RemoteFilesExplorerModel remoteFilesExplorerModel;
    /**
     * Trimmed key lengths that enable the submit button; every other length, including 0, keeps it
     * disabled.
     */
    private static final int KEY_LENGTH = 32;
    private static final int EXTENDED_KEY_LENGTH = 64;

    public NavigationBusinessPanel(RemoteFileRootTreeNode rootNode, NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
        this.rootNode = rootNode;
        // init runs after both final fields are set, because it reads rootNode and the listeners
        // it installs call navigationListener.
        init();

    }

    private void init() {
        LayoutManager layout = new BorderLayout();
        setLayout(layout);
        setOpaque(false);
        // FlowLayout.RIGHT packs the components added below against the right edge in the order
        // they are added, with gaps of 5 px horizontally and 2 px vertically.
        JComponent rightPanel = new TransparentPanel(new FlowLayout(FlowLayout.RIGHT, 5, 2));

        rightPanel.add(getLoadingPanel());
        rightPanel.add(getTxtKey());
        rightPanel.add(getBtnSubmitKey());
        rightPanel.add(getTxtSearch());
        rightPanel.add(getCheckAdvancedView());

        JComponent navigationPanel = new TransparentPanel(new BorderLayout());
        navigationPanel.add(Box.createVerticalStrut(3), BorderLayout.NORTH);
        navigationPanel.add(getBreadcrumbBar(), BorderLayout.CENTER);
        navigationPanel.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);

        add(navigationPanel, BorderLayout.CENTER);
        add(rightPanel, BorderLayout.EAST);

        // Components are added first and hidden afterwards; FlowLayout leaves invisible components
        // out, so the remaining ones close up.
        if (rootNode.isVisualJForexRootNode()) {
            loadVJFlayout();
        }
    }

    private void loadVJFlayout() {
        // hide advanced view and key controls for the Visual JForex storage
        getCheckAdvancedView().setVisible(false);
        getBtnSubmitKey().setVisible(false);
        getTxtKey().setVisible(false);
    }

    public JTextField getTxtKey() {
        if (txtKey == null) {
            txtKey = new CommonTextField();

            Dimension dim = new Dimension(230, 22);
            txtKey.setAllSizes(new Dimension(dim));
            txtKey.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // Enter goes through doClick, so the action runs only while the button is
                    // enabled, that is while the key length is valid.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        getBtnSubmitKey().doClick();
                    }
                }
            });

            // Enable or disable the submit button depending on the key length
            txtKey.getDocument().addDocumentListener(new DocumentListener() {
                // All three document callbacks recompute the button state, so typing, deleting and
                // pasting are each checked.
                public void removeUpdate(DocumentEvent e) {
                    updateSubmitButton();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateSubmitButton();
                }

                public void changedUpdate(DocumentEvent e) {
                    updateSubmitButton();
                }
            });

            // Add key icon
            Border border = new CompoundBorder(txtKey.getBorder(), new IconBorder(new ResizableIcon("jstore/key.png")));
            txtKey.setBorder(border);
        }
        return txtKey;
    }

    private void updateSubmitButton() {
        // Whitespace around the key is ignored: 32 characters plus a trailing space give 32 and
        // enable the button, while 33 real characters disable it.
        int keyLength = getTxtKey().getText().trim().length();
        getBtnSubmitKey().setEnabled(keyLength == KEY_LENGTH || keyLength == EXTENDED_KEY_LENGTH);

    }

    private JLocalizableButton getBtnSubmitKey() {
        if (btnSubmitKey == null) {
            btnSubmitKey = new CommonButton("button.attach");
            btnSubmitKey.setToolTipKey("button.attach");
            // Starts disabled because the key field starts empty.
            btnSubmitKey.setEnabled(false);
            btnSubmitKey.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    submitKey();
                }
            });
        }
        return btnSubmitKey;
    }

    private void submitKey() {
        String key = getTxtKey().getText();
        // Trimmed so the submitted key matches the length that enabled the button.
        key = key == null ? key : key.trim();
        remoteFilesExplorerModel.submitKey(key);
    }

    private JLocalizableCheckBox getCheckAdvancedView() {
        if (checkAdvancedView == null) {
            checkAdvancedView = new JLocalizableCheckBox("button.advanced");
            checkAdvancedView.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Passes the checkbox state after the click has toggled it.
                    navigationListener.setAdvancedViewVisible(checkAdvancedView.isSelected());

                }
            });
        }
        return checkAdvancedView;
    }

    private JLocalizableButton getBtnReset() {
        if (btnReset == null) {
            btnReset = ComponentFactory.createSmallButton("button.refresh",
                                                          "jstore/refresh.png",
                                                          new ActionListener() {
                                                              @Override
                                                              public void actionPerformed(ActionEvent e) {
                                                                  // The refresh button only forwards to the listener;
                                                                  // switching to the loading card is left to
                                                                  // showLoading.
                                                                  navigationListener.refresh();
                                                              }

                                                          });
        }
        return btnReset;
    }

    public JTextField getTxtSearch() {
        if (txtSearch == null) {
            txtSearch = new CommonTextField();
            Dimension dim = new Dimension(150, 22);
            txtSearch.setAllSizes(dim);
            txtSearch.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    // keyReleased fires after the typed character is in the document, so the
                    // filter gets the current text; it also fires for keys that change nothing,
                    // such as arrows.
                    navigationListener.applyFilter(txtSearch.getText());
                }
            });

            // Add search icon
            Border border = new CompoundBorder(txtSearch.getBorder(), new IconBorder(new ResizableIcon("filter.png")));
            txtSearch.setBorder(border);
        }
        return txtSearch;
    }

    private RemoteFolderBreadscrumbModel getModel() {
        if (model == null) {
            model = new RemoteFolderBreadscrumbModel(rootNode);
        }
        return model;
    }

    private BreadcrumbBar<RemoteFileTreeNode> getBreadcrumbBar() {
        if (breadcrumbBar == null) {
            breadcrumbBar = new BreadcrumbBar<RemoteFileTreeNode>(getModel());
            // Every change of the shown location is reported to the listener as a selection change
            // coming from NAVIGATOR.
            breadcrumbBar.addPropertyChangeListener("breadscrumbbar.location", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    navigationListener.selectionChanged(BusinessComponent.NAVIGATOR);
                }
            });
            // In the BorderLayout centre the bar is stretched over the free space, so this size
            // mainly feeds the panel's preferred size.
            breadcrumbBar.setPreferredSize(new Dimension(100, 21));
        }
        return breadcrumbBar;
    }

    public RemoteFileTreeNode getSelectedNode() {
        return getBreadcrumbBar().getShownLocation();
    }

    public void show(RemoteFileTreeNode selectedNode) {
        getBreadcrumbBar().setShownLocation(selectedNode);
    }

    private JLabel getLblLoadingPorgress() {
        if (lblLoadingPorgress == null) {
            // The icon comes from the current look-and-feel defaults; applyNewTheme fetches it
            // again because the label keeps the old icon object.
            lblLoadingPorgress = new JLabel(UIManager.getIcon("CustomIcons.loading"));
        }
        return lblLoadingPorgress;
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        getLblLoadingPorgress().setIcon(UIManager.getIcon("CustomIcons.loading"));
    }

    private JComponent getLoadingPanel() {
        if (loadingPanel == null) {
            loadingPanel = new TransparentPanel(getLoadingCardLayout());
            loadingPanel.add(RESET, getBtnReset());
            loadingPanel.add(LOADING, getLblLoadingPorgress());
            // showReset calls getLoadingPanel again, but loadingPanel is already assigned at that
            // point, so the nested call returns it instead of building a second panel.
            showReset();
        }
        return loadingPanel;
    }

    private CardLayout getLoadingCardLayout() {
        if (loadingCardLayout == null) {
            loadingCardLayout = new CardLayout(0, 0);
        }
        return loadingCardLayout;
    }

    public void showReset() {
        getLoadingCardLayout().show(getLoadingPanel(), RESET);
        getLoadingPanel().repaint();
    }

    public void showLoading() {
        getLoadingCardLayout().show(getLoadingPanel(), LOADING);
        getLoadingPanel().repaint();
    }

    public RemoteFilesExplorerModel getRemoteFilesExplorerModel() {
        return remoteFilesExplorerModel;
    }

    public void setRemoteFilesExplorerModel(RemoteFilesExplorerModel remoteFilesExplorerModel) {
        this.remoteFilesExplorerModel = remoteFilesExplorerModel;
    }

    public void showCommunityUserInfo(CommunityUser communityUser) {
        // A null user or a null name leaves the root caption unchanged.
        if (communityUser != null && communityUser.getName() != null) {
            getBreadcrumbBar().getBtnRootCaption().setText(communityUser.getName());
        }
    }

}
