/*
 * Starts a DeployServerStandIn holding demo_3 and live_3 versions, points a DeployDialog at it
 * through the dmanager.deployServerUrl system property, and drives the first text field and first
 * button, which find() returns for the demo row. Every Swing read and write runs on the event
 * dispatch thread through invokeAndWait. The tests then poll with waitFor until the server state,
 * the button or the labels show the result, because none of these is checked right after the
 * click. The server's deploy log holds one "group version flag" entry per deploy and is compared
 * whole at the end of each test.
 */
package com.dalralix.dmanager.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.dmanager.DeployServerStandIn;

/**
 * The deploy window against the deploy server stand-in: it shows the current versions, then
 * deploys a single version and a range to demo. Needs a display (Xvfb).
 */
public class DeployDialogTest {

    private DeployServerStandIn deployServer;
    private DeployDialog dialog;

    @Before
    public void start() throws Exception {
        Map<String, String> versions = new HashMap<>();
        versions.put("demo_3", "3.6.7");
        versions.put("live_3", "3.6.5");
        // The URL below is built from getPort() after start(), not from the value passed here.
        deployServer = new DeployServerStandIn(0, versions);
        deployServer.start();
        // Set before the dialog is constructed, and cleared in stop() so it does not outlive the
        // test.
        System.setProperty("dmanager.deployServerUrl", "http://127.0.0.1:" + deployServer.getPort() + "/platform.example");
        dialog = new DeployDialog();
    }

    @After
    public void stop() throws Exception {
        // The dialog is disposed first, while the server it talks to is still running.
        SwingUtilities.invokeAndWait(dialog::dispose);
        System.clearProperty("dmanager.deployServerUrl");
        deployServer.stop();
    }

    @Test
    public void showsCurrentVersionsAndDeploysASingleVersionAndARange() throws Exception {
        // Both labels showing the server's versions means the dialog has finished reading them.
        waitFor(() -> labelTexts().containsAll(Arrays.asList("Demo (current v. 3.6.7)", "Live (current v. 3.6.5)")));
        // Index 0 relies on find() returning components in depth-first layout order, where the
        // demo row comes first.
        JTextField demoVersion = find(dialog, JTextField.class).get(0);
        JButton demoDeploy = find(dialog, JButton.class).get(0);
        // Clicking is only meaningful once the button is enabled, so the test waits for that.
        waitFor(() -> onEdt(demoDeploy::isEnabled));

        deploy(demoVersion, demoDeploy, "3.6.8");
        waitFor(() -> "3.6.8".equals(deployServer.getCurrentVersion("demo_3")));
        waitFor(() -> onEdt(demoDeploy::isEnabled));
        // All three waits together show one finished deploy: the server's version, the re-enabled
        // button and the refreshed label.
        waitFor(() -> labelTexts().contains("Demo (current v. 3.6.8)"));

        // Range 9 to 10 with a 0-minute pause gives two deploys, 3.6.9 and 3.6.10, which makes
        // three log entries counting the earlier 3.6.8.
        deploy(demoVersion, demoDeploy, "3.6.9-10(0m)");
        waitFor(() -> deployServer.getDeployLog().size() == 3);
        assertEquals(Arrays.asList("demo_3 3.6.8 false", "demo_3 3.6.9 false", "demo_3 3.6.10 false"), deployServer.getDeployLog());
        // A demo deploy must leave the live version untouched.
        assertEquals("3.6.5", deployServer.getCurrentVersion("live_3"));
    }

    @Test
    public void aSecondClickWhileDeployingSendsNoSecondDeploy() throws Exception {
        waitFor(() -> labelTexts().contains("Demo (current v. 3.6.7)"));
        JTextField demoVersion = find(dialog, JTextField.class).get(0);
        JButton demoDeploy = find(dialog, JButton.class).get(0);
        waitFor(() -> onEdt(demoDeploy::isEnabled));

        // Both clicks run in one event-thread task, so nothing else runs between them and the
        // second click meets a deploy already under way.
        SwingUtilities.invokeAndWait(() -> {
            demoVersion.setText("3.6.8");
            demoDeploy.doClick();
            demoDeploy.doClick();
        });
        waitFor(() -> "3.6.8".equals(deployServer.getCurrentVersion("demo_3")));
        waitFor(() -> onEdt(demoDeploy::isEnabled));

        // A later deploy is awaited so the log can be compared whole: exactly one 3.6.8 entry
        // shows the second click sent nothing.
        deploy(demoVersion, demoDeploy, "3.6.9");
        waitFor(() -> deployServer.getDeployLog().contains("demo_3 3.6.9 false"));
        assertEquals(Arrays.asList("demo_3 3.6.8 false", "demo_3 3.6.9 false"), deployServer.getDeployLog());
    }

    private void deploy(JTextField versionField, JButton deployButton, String version) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            versionField.setText(version);
            deployButton.doClick();
        });
    }

    private List<String> labelTexts() throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            for (JLabel label : find(dialog, JLabel.class)) {
                texts.add(label.getText());
            }
            return texts;
        });
    }

    /**
     * Runs the callable on the event dispatch thread and hands its result back through an
     * AtomicReference. A checked exception is wrapped in IllegalStateException, which
     * invokeAndWait rethrows inside an InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    /**
     * The condition is checked before the first sleep, so a condition that already holds returns
     * at once. Otherwise it is polled every 50 ms and the test fails once 10 s have passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue("condition not met within 10 s", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    /**
     * Components of a type in layout order (depth first), so the demo row comes before the live row.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        // A matching component is still searched for children, and its matches are added after it,
        // which keeps the depth-first order.
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }
}
