package com.dalralix.dds2.greed.service.wiki;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.gui.SettingsNode;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * The What's new / Release notes dialog: one tab per loaded wiki document. Shown documents mark
 * this platform version as seen (workspace settings whatsNewVersion / releaseNotesVersion) when
 * asked to, so they are not shown again at the next start.
 */
public final class CombinedWhatsNewDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Loading state of the documents. */
    public enum State {
        CREATED,
        LOADING,
        READY
    }

    private static CombinedWhatsNewDialog instance;

    private final JTabbedPane tabs = new JTabbedPane();
    private final JProgressBar busyIndicator = new JProgressBar();
    private final JButton closeButton = new JButton("Close");
    private volatile State state = State.CREATED;
    private volatile boolean updateSystemSettings;
    private List<WikiRawDocument> documents;

    private CombinedWhatsNewDialog() {
        super(Frame.getFrames().length > 0 ? Frame.getFrames()[0] : null, "What's new", false);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        busyIndicator.setIndeterminate(true);
        busyIndicator.setVisible(false);
        closeButton.addActionListener(e -> setVisible(false));
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        controls.add(busyIndicator);
        controls.add(closeButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(controls, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(720, 520));
        pack();
    }

    /** The one dialog; create and use it on the event dispatch thread. */
    public static synchronized CombinedWhatsNewDialog getInstance() {
        if (instance == null) {
            instance = new CombinedWhatsNewDialog();
        }
        return instance;
    }

    public State getDialogState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setUpdateSystemSettings(boolean updateSystemSettings) {
        this.updateSystemSettings = updateSystemSettings;
    }

    public void startBusyIndicator() {
        busyIndicator.setVisible(true);
    }

    public void stopBusyIndicator() {
        busyIndicator.setVisible(false);
    }

    /** After an upgrade the dialog is closed with its button only after the content is there. */
    public void adjustControlPanel(boolean upgrade) {
        closeButton.setEnabled(!upgrade || state == State.READY);
    }

    public void display() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    /** Takes the loaded documents, one tab each, in order. */
    public void setContent(List<WikiRawDocument> documents) {
        this.documents = documents;
        tabs.removeAll();
        for (WikiRawDocument document : documents) {
            JEditorPane pane = new JEditorPane("text/html", document.getContent());
            pane.setEditable(false);
            tabs.addTab(document.getTitle(), new JScrollPane(pane));
        }
        closeButton.setEnabled(true);
    }

    /**
     * Selects the tab of the index (when there is one) and, for the intro after an update, marks
     * the shown documents' version as seen.
     */
    public void updateContent(int index, boolean intro) {
        if (index >= 0 && index < tabs.getTabCount()) {
            tabs.setSelectedIndex(index);
        }
        if (intro && updateSystemSettings && documents != null) {
            Preferences workspace = PreferenceUtils.getNode(SettingsNode.WORKSPACE_SETTINGS);
            for (WikiRawDocument document : documents) {
                if (document.getType() == WikiRawDocument.Type.WHATS_NEW) {
                    workspace.put("whatsNewVersion", CommonContext.CLIENT_VERSION);
                } else if (document.getType() == WikiRawDocument.Type.RELEASE_NOTES) {
                    workspace.put("releaseNotesVersion", CommonContext.CLIENT_VERSION);
                }
            }
        }
    }
}
