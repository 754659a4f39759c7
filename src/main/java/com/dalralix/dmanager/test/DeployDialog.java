/*
 * A Swing window for deploying platform versions to two environments, demo and live, by sending
 * HTTP GET requests to a deploy server and showing the outcome. At start-up a background request
 * reads each environment's current version from a response header and shows it in that row's label
 * and text field. Pressing Deploy validates the entered text against the current version, then a
 * worker thread deploys one version or a numbered range of versions, with a countdown pause
 * between them. Workers hand every Swing change to the event dispatch thread, and a shared lock
 * guards the in-progress flags that stop the window from closing mid-deploy.
 */
package com.dalralix.dmanager.test;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One frame holds the whole tool; demo and live have parallel fields, listeners and helpers that
 * differ only in which URLs, labels and log headers they use.
 */
public class DeployDialog extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * The base server address comes from the system property dmanager.deployServerUrl, falling
     * back to the built-in default; every other URL below is derived from it.
     */
    final String DEPLOY_SERVER_URL = System.getProperty("dmanager.deployServerUrl", "http://deploy-server.example/platform.example");

    /**
     * Each deploy template takes two arguments in order: the version text, then the
     * update-on-startup boolean, which %s renders as true or false, for example
     * version=3.6.9&updateOnStartup=true.
     */
    final String DEMO_DEPLOY_URL_TEMPLATE = DEPLOY_SERVER_URL + "/demo_3/deploy?version=%s&updateOnStartup=%s";
    final String LIVE_DEPLOY_URL_TEMPLATE = DEPLOY_SERVER_URL + "/live_3/deploy?version=%s&updateOnStartup=%s";

    /**
     * These endpoints return the current version in the currentPlatformVersion response header,
     * not in the body; the body is only read, as error text, when the status is not 200.
     */
    final String DEMO_GET_VERSION_URL = DEPLOY_SERVER_URL + "/demo_3/version";
    final String LIVE_GET_VERSION_URL = DEPLOY_SERVER_URL + "/live_3/version";

    final String TITLE = "Deploying new platform version. Multiple versions example: 3.6.8-11";
    /**
     * Each of these templates takes one argument, the concrete version being deployed in the
     * current loop step.
     */
    final String IS_DEPLOYING_TEMPLATE = "%s is deploying ...";
    final String IS_DEPLOYED_TEMPLATE = "%s is deployed";
    final String IS_NOT_DEPLOYED_TEMPLATE = "%s is not deployed";

    /**
     * Filled with a version for the row labels, or with n/a while a request is pending or no
     * version is known.
     */
    final String CURRENT_DEMO_VERSION_TEMPLATE = "Demo (current v. %s)";
    final String CURRENT_LIVE_VERSION_TEMPLATE = "Live (current v. %s)";
    final String CURRENT_VERSION_REQUESTING = "the current version requesting ...";
    final String VERSION_EQUAL_MESSAGE = "the version is equal with the current ver.";
    final String CANNOT_GET_CURRENT_VERSION = "cannot get the current version";
    final String RECEIVED_VERSION_IS_EMPTY = "the received version is empty";

    final String CURRENT_PLATFORM_VERSION_HEADER = "currentPlatformVersion";

    private JTextField demoTextFieldVersion;
    private JButton demoDeployButton;
    private JLabel demoMessageLabel;
    private JLabel demoLabel;
    private JCheckBox updateOnStartupDemoCheckBox;

    private JTextField liveTextFieldVersion;
    private JButton liveDeployButton;
    private JLabel liveMessageLabel;
    private JLabel liveLabel;
    private JCheckBox updateOnStartupLiveCheckBox;

    private JButton clearButton;
    private JButton copyButton;
    private JTextArea consoleTextArea;

    /**
     * System clipboard taken once in the constructor and used by the Copy log button.
     */
    private Clipboard clipboard;

    /**
     * The last known version of each environment: null until the server reports one, then replaced
     * after each successful deploy. Deploy validation and the same-version check both compare
     * against it.
     */
    private String demoCurrentVersion = null;
    private String liveCurrentVersion = null;

    /**
     * The label text with n/a, computed once in the constructor so each version request can reset
     * the label before asking the server.
     */
    private String demoNaFormattedVersion = null;
    private String liveNaFormattedVersion = null;

    // states
    private volatile boolean demoDeployInProgress = false;
    /**
     * Each deploy worker sets its flag under LOCK just before a version request and clears it in
     * finally; the window-closing listener reads both flags under the same lock. The flag covers
     * only the request of each version, not the countdown that follows.
     */
    private volatile boolean liveDeployInProgress = false;

    // locks
    private final Object LOCK = new Object();

    /**
     * Starts the tool directly: the frame is built, centred on screen by the null argument, and
     * shown.
     */
    public static void main(String[] args) {
        DeployDialog deployDialog = new DeployDialog();
        deployDialog.setLocationRelativeTo(null);
        deployDialog.setVisible(true);
    }

    /**
     * The constructor builds all components, then attaches listeners, then starts the two version
     * requests, in that order.
     */
    public DeployDialog() {
        setTitle("Deploying new platform version. Multiple versions example: 3.6.8-11");
        setLayout(new GridBagLayout());
        // Closing is left to the windowClosing listener, which decides between exiting and
        // refusing.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // The size is fixed before building; the GridBag weights set in build decide how the extra
        // space is shared.
        setSize(1100, 700);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        clipboard = toolkit.getSystemClipboard();

        // For example, the demo text becomes "Demo (current v. n/a)".
        demoNaFormattedVersion = String.format(CURRENT_DEMO_VERSION_TEMPLATE, "n/a");
        liveNaFormattedVersion = String.format(CURRENT_LIVE_VERSION_TEMPLATE, "n/a");

        // addListeners needs the components that build creates, and the version requests write
        // into those components, so this order must stay.
        build();
        addListeners();
        requestCurrentVersions();
    }

    /**
     * The two requests run on separate threads, so demo and live are queried at the same time and
     * a slow server on one side does not delay the other.
     */
    private void requestCurrentVersions() {
        requestDemoCurrentVersions();
        requestLiveCurrentVersions();
    }

    /**
     * Fetches the demo version off the event dispatch thread; an outer thread only starts the
     * inner thread that does the work, so this method returns at once.
     */
    private void requestDemoCurrentVersions() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The label is reset to n/a before asking, so a failed request never
                            // leaves an older version looking fresh.
                            setDemoCurrentVersionOnLabel(demoNaFormattedVersion);
                            setDemoMessage(CURRENT_VERSION_REQUESTING);
                            // The demo row stays disabled for the whole request and is re-enabled
                            // in finally, whatever the outcome.
                            enableDemoUI(false);
                            HttpURLConnection connection = getConnection(DEMO_GET_VERSION_URL);
                            // getResponseCode sends the GET request and waits for the status; a
                            // connection failure surfaces here as an exception and goes to the
                            // catch block.
                            int responseCode = connection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                String receivedCurrentVersion = connection.getHeaderField(CURRENT_PLATFORM_VERSION_HEADER);
                                if (receivedCurrentVersion != null) {
                                    // The header value is trimmed, so a value made only of
                                    // whitespace counts as empty below.
                                    receivedCurrentVersion = receivedCurrentVersion.trim();
                                }
                                if (receivedCurrentVersion == null || receivedCurrentVersion.isEmpty()) {
                                    setDemoMessage(RECEIVED_VERSION_IS_EMPTY);
                                } else {
                                    demoCurrentVersion = receivedCurrentVersion;
                                    setDemoMessage("");
                                }
                            } else {
                                // For any status other than 200, the code goes to the message
                                // label and the log, and the server's error body plus its
                                // detailError header go to the log.
                                setDemoMessage(CANNOT_GET_CURRENT_VERSION + ", response code = " + responseCode);
                                addLog(CANNOT_GET_CURRENT_VERSION + ", response code = " + responseCode, getDemoHeader());
                                String errorAsString = getErrorAsString(connection);
                                errorAsString = "Response code = " + responseCode + ". "  + errorAsString;
                                addLog(errorAsString, getDemoHeader());
                            }
                            // This reads the field, not the reply: when this request failed but an
                            // earlier version is stored, the label and text field still show that
                            // stored version.
                            if (demoCurrentVersion != null && !demoCurrentVersion.isEmpty()) {
                                String formattedVersion = String.format(CURRENT_DEMO_VERSION_TEMPLATE, demoCurrentVersion);
                                setDemoCurrentVersionOnLabel(formattedVersion);
                                setDemoCurrentEditableVersion(demoCurrentVersion);
                            }
                            // Focus returns to the demo version field so the user can type
                            // straight away.
                            demoTextFieldVersion.requestFocus();
                        } catch (Exception e2) {
                            // Any failure, including an unreachable server, is printed and logged
                            // with its stack trace; the stored version is left as it was.
                            e2.printStackTrace();
                            setDemoMessage(CANNOT_GET_CURRENT_VERSION);
                            addLog(CANNOT_GET_CURRENT_VERSION, getDemoHeader());
                            addLog(e2, getDemoHeader());
                        } finally {
                            // Re-enabling in finally keeps the row usable even after an exception.
                            enableDemoUI(true);
                        }
                    }
                };
                new Thread(r).start();
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Same flow as the demo request, using the live URL, label, field and log header; unlike the
     * demo version it does not move the focus.
     */
    private void requestLiveCurrentVersions() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setLiveCurrentVersionOnLabel(liveNaFormattedVersion);
                            setLiveMessage(CURRENT_VERSION_REQUESTING);
                            enableLiveUI(false);
                            HttpURLConnection connection = getConnection(LIVE_GET_VERSION_URL);
                            int responseCode = connection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                String receivedCurrentVersion = connection.getHeaderField(CURRENT_PLATFORM_VERSION_HEADER);
                                if (receivedCurrentVersion != null) {
                                    receivedCurrentVersion = receivedCurrentVersion.trim();
                                }
                                if (receivedCurrentVersion == null || receivedCurrentVersion.isEmpty()) {
                                    setLiveMessage(RECEIVED_VERSION_IS_EMPTY);
                                } else {
                                    liveCurrentVersion = receivedCurrentVersion;
                                    setLiveMessage("");
                                }
                            } else {
                                setLiveMessage(CANNOT_GET_CURRENT_VERSION + ", response code = " + responseCode);
                                addLog(CANNOT_GET_CURRENT_VERSION + ", response code = " + responseCode, getLiveHeader());
                                String errorAsString = getErrorAsString(connection);
                                errorAsString = "Response code = " + responseCode + ". "  + errorAsString;
                                addLog(errorAsString, getLiveHeader());
                            }
                            if (liveCurrentVersion != null && !liveCurrentVersion.isEmpty()) {
                                String formattedVersion = String.format(CURRENT_LIVE_VERSION_TEMPLATE, liveCurrentVersion);
                                setLiveCurrentVersionOnLabel(formattedVersion);
                                setLiveCurrentEditableVersion(liveCurrentVersion);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            setLiveMessage(CANNOT_GET_CURRENT_VERSION);
                            addLog(CANNOT_GET_CURRENT_VERSION, getLiveHeader());
                            addLog(e2, getLiveHeader());
                        } finally {
                            enableLiveUI(true);
                        }
                    }
                };
                new Thread(r).start();
            }
        };
        Thread t = new Thread(r);
        t.start();
    }

    /**
     * Lays out the frame on one GridBagLayout: the demo row, the live row, the two
     * update-on-startup checkboxes, the log console, then the footer with the log buttons. The one
     * GridBagConstraints object is reused, so fill and anchor are set again before every add.
     */
    private void build() {
        final GridBagConstraints gbc = new GridBagConstraints();
        demoLabel = new JLabel("Demo");
        demoLabel.setFont(demoLabel.getFont().deriveFont(14f));
        // Equal minimum, preferred and maximum sizes keep the label width fixed, so the label does
        // not resize as its text changes from n/a to a version.
        demoLabel.setMaximumSize(new Dimension(220, 24));
        demoLabel.setPreferredSize(new Dimension(220, 24));
        demoLabel.setMinimumSize(new Dimension(220, 24));
        demoLabel.setHorizontalAlignment(JLabel.RIGHT);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, demoLabel);
        demoTextFieldVersion = new JTextField(10);
        demoTextFieldVersion.setFont(demoTextFieldVersion.getFont().deriveFont(18f));
        demoTextFieldVersion.setMaximumSize(new Dimension(100, 28));
        demoTextFieldVersion.setPreferredSize(new Dimension(100, 28));
        demoTextFieldVersion.setMinimumSize(new Dimension(100, 28));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, demoTextFieldVersion);
        demoDeployButton = new JButton("Deploy");
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(2, 0, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, demoDeployButton);
        demoMessageLabel = new JLabel("");
        demoMessageLabel.setForeground(Color.RED);
        demoMessageLabel.setFont(demoMessageLabel.getFont().deriveFont(18f));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(3, 0, 0.0, 0.0, 1, 1, 20, 20, 0, 0, gbc, this, demoMessageLabel);
        // An empty panel given horizontal weight 1.0 takes the spare width of the row, keeping the
        // controls to its left at their fixed sizes.
        JPanel panel = new JPanel();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        GridBagLayoutHelper.add(4, 0, 1.0, 0.0, 1, 1, 0, 20, 0, 0, gbc, this, panel);

        liveLabel = new JLabel("Live");
        liveLabel.setFont(liveLabel.getFont().deriveFont(14f));
        liveLabel.setMaximumSize(new Dimension(220, 24));
        liveLabel.setPreferredSize(new Dimension(220, 24));
        liveLabel.setMinimumSize(new Dimension(220, 24));
        liveLabel.setHorizontalAlignment(JLabel.RIGHT);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(0, 1, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, liveLabel);
        liveTextFieldVersion = new JTextField(10);
        liveTextFieldVersion.setMaximumSize(new Dimension(100, 28));
        liveTextFieldVersion.setPreferredSize(new Dimension(100, 28));
        liveTextFieldVersion.setMinimumSize(new Dimension(100, 28));
        // The live field copies its font from the demo field, so both use the same 18-point size.
        liveTextFieldVersion.setFont(demoTextFieldVersion.getFont().deriveFont(18f));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(1, 1, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, liveTextFieldVersion);
        liveDeployButton = new JButton("Deploy");
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(2, 1, 0.0, 0.0, 1, 1, 10, 20, 0, 0, gbc, this, liveDeployButton);
        liveMessageLabel = new JLabel("");
        liveMessageLabel.setForeground(Color.RED);
        liveMessageLabel.setFont(demoMessageLabel.getFont().deriveFont(18f));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(3, 1, 1.0, 0.0, 1, 1, 20, 20, 0, 0, gbc, this, liveMessageLabel);
        JPanel liveFillerPanel = new JPanel();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(4, 1, 1.0, 0.0, 1, 1, 0, 20, 0, 0, gbc, this, liveFillerPanel);

        // The checkbox state is read once when Deploy is pressed and passed as the updateOnStartup
        // parameter for every version of that run.
        updateOnStartupDemoCheckBox = new JCheckBox("Demo: Update on startup,     jnlp.platformUpdateOnStartup=true/false");
        updateOnStartupDemoCheckBox.setFont(updateOnStartupDemoCheckBox.getFont().deriveFont(14f));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;

        GridBagLayoutHelper.add(0, 2, 1.0, 0.0, 5, 1, 0, 20, 0, 0, gbc, this, updateOnStartupDemoCheckBox);

        updateOnStartupLiveCheckBox = new JCheckBox("Live: Update on startup,      jnlp.platformUpdateOnStartup=true/false");
        updateOnStartupLiveCheckBox.setFont(updateOnStartupLiveCheckBox.getFont().deriveFont(14f));
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 3, 1.0, 0.0, 5, 1, 0, 0, 0, 0, gbc, this, updateOnStartupLiveCheckBox);

        // Read-only log; text enters only through addLog and leaves through Copy log and Clear
        // log. The scroll pane gets both weights of 1.0, so it takes all remaining space.
        consoleTextArea = new JTextArea();
        consoleTextArea.setEditable(false);
        JScrollPane sp = new JScrollPane(consoleTextArea);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, 4, 1.0, 1.0, 5, 1, 0, 10, 0, 0, gbc, this, sp);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, 5, 0.0, 0.0, 5, 1, 0, 0, 0, 0, gbc, this, getFooterPanel());
    }

    /**
     * Builds the footer and creates the two log buttons as fields, which addListeners later uses,
     * so it must run inside build.
     */
    private JPanel getFooterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        copyButton = new JButton("Copy log");
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 10, 10, 0, 10, gbc, panel, copyButton);
        clearButton = new JButton("Clear log");
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 10, 10, 0, 10, gbc, panel, clearButton);
        return panel;
    }

    /**
     * Wires up every listener: window close, the log buttons, Enter handling on fields and
     * buttons, and the two deploy actions.
     */
    private void addListeners() {
        // add window closing listener
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Holding LOCK while reading the flags means a worker cannot set or clear its flag
                // halfway through this check.
                synchronized (LOCK) {
                    // closing is refused while a deploy is running
                    if (demoDeployInProgress || liveDeployInProgress) {
                        addLog("Cannot close during deploy", getHeader());
                    } else {
                        // Exits the whole JVM with status 1; no other close path exists because
                        // the default close operation does nothing.
                        System.exit(1);
                    }
                }
            }
        });

        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The whole console text goes to the clipboard, not just a selection.
                String text = consoleTextArea.getText();
                StringSelection selection = new StringSelection(text);
                clipboard.setContents(selection, null);
            }
        });
        // Enter presses the focused button the same way a click does; the deploy buttons get the
        // same handling below.
        copyButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    copyButton.doClick();
                }
            }
        });

        clearButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing affects only the on-screen log; nothing else keeps a copy.
                consoleTextArea.setText("");
            }
        });
        clearButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    clearButton.doClick();
                }
            }
        });

        // Enter in the demo field starts a deploy without clicking.
        demoTextFieldVersion.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    ActionListener[] actionListeners = demoDeployButton.getActionListeners();
                    // With exactly one action listener, the deploy listener, it is called directly
                    // with a null event, which it never reads. Otherwise Enter only moves focus to
                    // the button.
                    if (actionListeners != null && actionListeners.length == 1) {
                        actionListeners[0].actionPerformed(null);
                    } else {
                        demoDeployButton.requestFocus();
                    }
                }
            }
        });

        liveTextFieldVersion.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    ActionListener[] actionListeners = liveDeployButton.getActionListeners();
                    if (actionListeners != null && actionListeners.length == 1) {
                        actionListeners[0].actionPerformed(null);
                    } else {
                        liveDeployButton.requestFocus();
                    }
                }
            }
        });

        demoDeployButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    demoDeployButton.doClick();
                }
            }
        });

        // Runs on the event dispatch thread, validates the input there, then hands the deploy to a
        // worker so the window stays responsive during the requests and pauses.
        demoDeployButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Input is trimmed, so " 3.6.9 " is handled as "3.6.9" and a field holding
                    // only spaces counts as empty.
                    String tempVersion = demoTextFieldVersion.getText();
                    if (tempVersion != null) {
                        tempVersion = tempVersion.trim();
                    }
                    if (tempVersion == null || tempVersion.isEmpty()) {
                        setDemoMessage("the version is not entered");
                        demoTextFieldVersion.requestFocus();
                        return;
                    }
                    final String version = tempVersion;
                    final boolean updateOnStartup = updateOnStartupDemoCheckBox.isSelected();
                    // Validation runs against the stored current version, which may still be null
                    // if the server never reported one. An invalid result shows the bean's error
                    // message and stops here.
                    final PlatformVersionBean platformVersionBean = PlatformVersionBean.validate(version, demoCurrentVersion);
                    if (!platformVersionBean.isValid()) {
                        String errorMessage = platformVersionBean.getErrorMessage();
                        setDemoMessage(errorMessage);
                        demoTextFieldVersion.requestFocus();
                        return;
                    } else {
                        setDemoMessage("");
                    }
                    // from, to, the pause length and the single-version flag are copied into
                    // finals so the worker below can use them.
                    final int to = platformVersionBean.getTo();
                    final int from = platformVersionBean.getFrom();
                    final int pauseInMinutes = platformVersionBean.getPauseInMinutes();
                    final boolean singleVersion = platformVersionBean.isSingleVersion();

                    // Entering exactly the current version, ignoring case, is refused before any
                    // thread starts; a range is compared as the raw text typed.
                    if (demoCurrentVersion != null && demoCurrentVersion.equalsIgnoreCase(version)) {
                        setDemoMessage(VERSION_EQUAL_MESSAGE);
                        demoTextFieldVersion.requestFocus();
                        return;
                    }

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            enableDemoUI(false);
                            // One pass per version number from from to to, inclusive; a
                            // single-version run is expected to make one pass and use the text
                            // unchanged.
                            for (int versionIdex = from; versionIdex <= to; versionIdex++) {
                                String ver = version;
                                // For ranges, the first "(Nm)" part is removed, then the first
                                // "digits-digits" run is replaced by the loop number. For example,
                                // with versionIdex 9, "3.6.8-11(5m)" becomes "3.6.8-11" and then
                                // "3.6.9".
                                if (!singleVersion) {
                                    ver = ver.replaceFirst("\\([0-9]{1,4}m\\)", "");
                                    ver = ver.replaceFirst("[0-9]{1,6}-[0-9]{1,6}", String.valueOf(versionIdex));
                                }
                                // The deploy URL and the three status messages are built per pass
                                // from the concrete version.
                                String demoDeployUrl = String.format(DEMO_DEPLOY_URL_TEMPLATE, ver, updateOnStartup);
                                String demoIsDeploying = String.format(IS_DEPLOYING_TEMPLATE, ver);
                                String demoIsDeployed = String.format(IS_DEPLOYED_TEMPLATE, ver);
                                String demoIsNotDeployed = String.format(IS_NOT_DEPLOYED_TEMPLATE, ver);
                                try {
                                    // The flag is set only for the duration of the request, so
                                    // closing is refused while it runs.
                                    synchronized (LOCK) {
                                        demoDeployInProgress = true;
                                    }
                                    setDemoMessage(demoIsDeploying);
                                    addLog("deploying url: " + demoDeployUrl, getDemoHeader());
                                    // Deploying is a single GET; the server's status code alone
                                    // decides success.
                                    HttpURLConnection connection = getConnection(demoDeployUrl);
                                    int responseCode = connection.getResponseCode();
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        setDemoMessage(demoIsDeployed);
                                        addLog(demoIsDeployed, getDemoHeader());

                                        // After a 200 reply the deployed version becomes the
                                        // stored current version, so later validation and the
                                        // same-version check compare against it.
                                        connection.disconnect();
                                        demoCurrentVersion = ver;
                                        String formattedVersion = String.format(CURRENT_DEMO_VERSION_TEMPLATE, demoCurrentVersion);
                                        setDemoCurrentVersionOnLabel(formattedVersion);
                                    } else {
                                        // A failed version does not stop the run: the loop still
                                        // pauses and goes on to the next number.
                                        setDemoMessage(demoIsNotDeployed + ", response code = " + responseCode);
                                        addLog(demoIsNotDeployed + ", response code = " + responseCode, getDemoHeader());
                                        String errorAsString = getErrorAsString(connection);
                                        errorAsString = "Response code = " + responseCode + ". "  + errorAsString;
                                        addLog(errorAsString, getDemoHeader());
                                    }
                                } catch (Exception e2) {
                                    // Exceptions are handled per version as well, so one
                                    // unreachable request does not end the remaining range.
                                    e2.printStackTrace();
                                    setDemoMessage(demoIsNotDeployed);
                                    addLog(demoIsNotDeployed, getDemoHeader());
                                    addLog(e2, getDemoHeader());
                                } finally {
                                    // Clearing the flag in finally keeps the window closable even
                                    // after an exception.
                                    synchronized (LOCK) {
                                        demoDeployInProgress = false;
                                    }
                                }

                                // No countdown after a single version or after the last number of
                                // a range.
                                if (singleVersion || versionIdex >= to) {
                                    continue;
                                }
                                // Counts down one second per step and shows the time left; with a
                                // five-minute pause this runs 300 steps, starting at 00:05:00.
                                for (int seconds = pauseInMinutes * 60; seconds >= 1; seconds--) {
                                    try {
                                        String formattedTime = getFormattedTime(seconds);
                                        setDemoMessage(formattedTime);
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        // An interrupt is only printed; the countdown goes on to
                                        // the next second.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Re-enabled only after the last version of the run, so a second run
                            // cannot start on the same row while one is going.
                            enableDemoUI(true);
                        }
                    };

                    // Disabling here on the event dispatch thread closes the gap before the worker
                    // starts, so a second click or Enter cannot start another run.
                    enableDemoUI(false);
                    Thread t = new Thread(r);
                    t.start();
                } catch (Exception e2) {
                    e2.printStackTrace();
                    addLog(e2, getDemoHeader());
                }
            }
        });

        liveDeployButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    liveDeployButton.doClick();
                }
            }
        });

        // Same deploy flow as demo, using the live field, checkbox, stored version, URL template,
        // flag and log header.
        liveDeployButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    String tempVersion = liveTextFieldVersion.getText();
                    if (tempVersion != null) {
                        tempVersion = tempVersion.trim();
                    }
                    if (tempVersion == null || tempVersion.isEmpty()) {
                        setLiveMessage("the version is not entered");
                        liveTextFieldVersion.requestFocus();
                        return;
                    }
                    final String version = tempVersion;
                    final boolean updateOnStartup = updateOnStartupLiveCheckBox.isSelected();
                    final PlatformVersionBean platformVersionBean = PlatformVersionBean.validate(version, liveCurrentVersion);
                    if (!platformVersionBean.isValid()) {
                        String errorMessage = platformVersionBean.getErrorMessage();
                        setLiveMessage(errorMessage);
                        liveTextFieldVersion.requestFocus();
                        return;
                    } else {
                        setLiveMessage("");
                    }
                    final int to = platformVersionBean.getTo();
                    final int from = platformVersionBean.getFrom();
                    final int pauseInMinutes = platformVersionBean.getPauseInMinutes();
                    final boolean singleVersion = platformVersionBean.isSingleVersion();

                    if (liveCurrentVersion != null && liveCurrentVersion.equalsIgnoreCase(version)) {
                        setLiveMessage(VERSION_EQUAL_MESSAGE);
                        liveTextFieldVersion.requestFocus();
                        return;
                    }

                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            enableLiveUI(false);
                            for (int versionIdex = from; versionIdex <= to; versionIdex++) {
                                String ver = version;
                                if (!singleVersion) {
                                    ver = ver.replaceFirst("\\([0-9]{1,4}m\\)", "");
                                    ver = ver.replaceFirst("[0-9]{1,6}-[0-9]{1,6}", String.valueOf(versionIdex));
                                }
                                String liveDeployUrl = String.format(LIVE_DEPLOY_URL_TEMPLATE, ver, updateOnStartup);
                                String liveIsDeploying = String.format(IS_DEPLOYING_TEMPLATE, ver);
                                String liveIsDeployed = String.format(IS_DEPLOYED_TEMPLATE, ver);
                                String liveIsNotDeployed = String.format(IS_NOT_DEPLOYED_TEMPLATE, ver);
                                try {
                                    synchronized (LOCK) {
                                        liveDeployInProgress = true;
                                    }
                                    setLiveMessage(liveIsDeploying);
                                    addLog("deploying url: " + liveDeployUrl, getLiveHeader());
                                    HttpURLConnection connection = getConnection(liveDeployUrl);
                                    int responseCode = connection.getResponseCode();
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        setLiveMessage(liveIsDeployed);
                                        addLog(liveIsDeployed, getLiveHeader());

                                        connection.disconnect();
                                        liveCurrentVersion = ver;
                                        String formattedVersion = String.format(CURRENT_LIVE_VERSION_TEMPLATE, liveCurrentVersion);
                                        setLiveCurrentVersionOnLabel(formattedVersion);
                                    } else {
                                        setLiveMessage(liveIsNotDeployed + ", response code = " + responseCode);
                                        addLog(liveIsNotDeployed + ", response code = " + responseCode, getLiveHeader());
                                        String errorAsString = getErrorAsString(connection);
                                        errorAsString = "Response code = " + responseCode + ". "  + errorAsString;
                                        addLog(errorAsString, getLiveHeader());
                                    }
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                    setLiveMessage(liveIsNotDeployed);
                                    addLog(liveIsNotDeployed, getLiveHeader());
                                    addLog(e2, getLiveHeader());
                                } finally {
                                    synchronized (LOCK) {
                                        liveDeployInProgress = false;
                                    }
                                }

                                if (singleVersion || versionIdex >= to) {
                                    continue;
                                }
                                for (int seconds = pauseInMinutes * 60; seconds >= 1; seconds--) {
                                    try {
                                        String formattedTime = getFormattedTime(seconds);
                                        setLiveMessage(formattedTime);
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            enableLiveUI(true);
                        }
                    };
                    enableLiveUI(false);
                    Thread t = new Thread(r);
                    t.start();
                } catch (Exception e2) {
                    // Here an exception is only logged, not printed.
                    addLog(e2, getLiveHeader());
                }
            }
        });
    }

    /**
     * Splits the seconds into hours, minutes and seconds. For example, 3725 gives 1 hour, 62 - 60
     * = 2 minutes and 3725 - 62*60 = 5 seconds, shown as 01:02:05.
     */
    private String getFormattedTime(int seconds) {
        long hours = TimeUnit.SECONDS.toHours(seconds);
        long minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.SECONDS.toHours(seconds) * 60;
        long second = TimeUnit.SECONDS.toSeconds(seconds) - TimeUnit.SECONDS.toMinutes(seconds) * 60;
        // Each part is already zero-padded to two digits by %02d, so the %2s slots add no further
        // padding.
        return String.format("time left to deploy next version: %2s:%2s:%2s", String.format("%02d", hours), String.format("%02d", minutes),
                String.format("%02d", second));
    }

    /**
     * Only opens the connection and sets the method; the request goes out when the caller asks for
     * the response code.
     */
    private HttpURLConnection getConnection(String deployUrl) throws Exception {
        URL url = new URL(deployUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        return connection;
    }

    private void setDemoCurrentEditableVersion(String version) {
        setCurrentEditableVersion(version, demoTextFieldVersion);
    }

    private void setLiveCurrentEditableVersion(String version) {
        setCurrentEditableVersion(version, liveTextFieldVersion);
    }

    /**
     * Called from the version-request workers; it passes the text change to the event dispatch
     * thread and waits for it, so the field is updated before the worker continues.
     */
    private void setCurrentEditableVersion(final String version, final JTextField textField) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        textField.setText(version);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setDemoCurrentVersionOnLabel(String version) {
        setCurrentVersionOnLabel(version, demoLabel);
    }

    private void setLiveCurrentVersionOnLabel(String version) {
        setCurrentVersionOnLabel(version, liveLabel);
    }

    /**
     * Like the text field setter: called from worker threads, it runs the label change on the
     * event dispatch thread and blocks until it is done.
     */
    private void setCurrentVersionOnLabel(final String version, final JLabel label) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        label.setText(version);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setDemoMessage(String text) {
        setMessage(demoMessageLabel, text);
    }

    private void setLiveMessage(String text) {
        setMessage(liveMessageLabel, text);
    }

    /**
     * Works from any thread: on the event dispatch thread it sets the text directly, otherwise it
     * waits for the event dispatch thread to do it, so messages appear in the order the worker
     * sends them.
     */
    private void setMessage(final JLabel label, final String text) {
        if (SwingUtilities.isEventDispatchThread()) {
            label.setText(text);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        label.setText(text);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the whole demo row's input on or off together: version field, Deploy button and
     * update-on-startup checkbox.
     */
    private void enableDemoUI(boolean enable) {
        enableUI(enable, demoTextFieldVersion);
        enableUI(enable, demoDeployButton);
        enableUI(enable, updateOnStartupDemoCheckBox);
    }

    private void enableLiveUI(boolean enable) {
        enableUI(enable, liveTextFieldVersion);
        enableUI(enable, liveDeployButton);
        enableUI(enable, updateOnStartupLiveCheckBox);
    }

    /**
     * Same thread rule as setMessage: direct on the event dispatch thread, otherwise handed over
     * with invokeAndWait.
     */
    private void enableUI(final boolean enable, final JComponent component) {
        if (SwingUtilities.isEventDispatchThread()) {
            component.setEnabled(enable);
            component.setEnabled(enable);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        component.setEnabled(enable);
                        component.setEnabled(enable);
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
                // A failure here is logged under the demo header, even for live components.
                addLog(e2, getDemoHeader());
            }
        }
    }

    /**
     * Each entry starts on a new line and is prefixed by its header, such as the timestamp
     * followed by "  -  DEMO: ".
     */
    private void addLog(String text, String header) {
        consoleTextArea.append("\n");
        consoleTextArea.append(header + text);
    }

    /**
     * Logs the full stack trace, then moves the caret to the end of the document, so the console
     * scrolls to show the newest entry.
     */
    private void addLog(Exception e, String header) {
        String exceptinAsStirng = getExceptinAsStirng(e);
        consoleTextArea.append("\n");
        consoleTextArea.append(header + exceptinAsStirng);

        int len = consoleTextArea.getDocument().getLength();
        consoleTextArea.setCaretPosition(len);
    }

    /**
     * A timestamp header with no environment tag, used for messages such as a refused close.
     */
    private String getHeader() {
        return getDateAsString() + "  -  ";
    }

    private String getDemoHeader() {
        return getDateAsString() + "  -  DEMO: ";
    }

    private String getLiveHeader() {
        return getDateAsString() + "  -  LIVE: ";
    }

    private String getExceptinAsStirng(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * A new SimpleDateFormat on every call keeps this class, which is not thread-safe, out of
     * shared state; headers are built on worker threads as well. The output has millisecond
     * precision, for example 2020-01-31 14:05:09.123.
     */
    private String getDateAsString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Gathers what the server sent back with a failed status: each line of the error body,
     * followed by a newline, then the detailError header value.
     */
    private String getErrorAsString(HttpURLConnection connection) throws Exception {
        StringBuffer buf = new StringBuffer(4096);
        // getErrorStream has no stream to give when the server sent no error body; the body is
        // then skipped and only the header part is appended.
        InputStream errorStream = connection.getErrorStream();
        if (errorStream != null) {
            // try-with-resources closes the reader, and with it the error stream, once all lines
            // are read.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream))) {
                String nextLine = "";
                while ((nextLine = reader.readLine()) != null) {
                    buf.append(nextLine);
                    buf.append("\n");
                }
            }
        }
        // The detailError response header is appended after the body, giving the server a second
        // channel for error detail.
        String detailError = connection.getHeaderField("detailError");
        buf.append(detailError);
        return buf.toString();
    }

}
