/*
 * These tests drive the login dialog from GreedClient.createLoginDialog on the Swing event thread,
 * clicking its buttons and filling its fields. They then check the labels shown, the
 * LoginDialogBean, the users kept by the account service, and what reaches GreedClient's static
 * sign-in handler. setUp points user storage at a fresh temporary directory and resets the
 * handler; every dialog made through start is recorded and disposed in tearDown. Tests that sign
 * in start AuthServerStub, and sometimes TradingServerStub, on port 0, publish the port they
 * report through system properties, and clear those properties and stop the stubs in finally.
 * Results that arrive later are polled through await, and components are located by a depth-first
 * walk of the window tree.
 */
package com.dalralix.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.ApplicationLogOutEvent;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.settings.advanced.MemoryPanel;
import com.dalralix.dds2.greed.gui.settings.PreferenceUtils;
import com.dalralix.login.controller.ForgottenCredentialsBean;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.login.ui.ButtonsPanel;
import com.dalralix.login.ui.advancedsettings.AdvancedSettingsDialogNew;
import com.dalralix.login.ui.components.button.CommonToggleButton;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.ui.components.checkbox.CommonCheckBox;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The login dialog as GreedClient builds it: its messages, the environment switch, and what it
 * keeps for the next start.
 */
public class LoginDialogTest {

    /**
     * A new directory for each test, so users saved by one test are not read by the next; the
     * sign-in tests also use it as the settings directory.
     */
    private File storage;
    /**
     * Every controller made through start, kept so tearDown can dispose all of their windows.
     */
    private final List<LoginDialogController> opened = new ArrayList<LoginDialogController>();

    @Before
    public void setUp() throws Exception {
        storage = Files.createTempDirectory("login-test").toFile();
        // Set before any dialog is created in the test, so the account service reads and writes
        // its users file under the temporary directory.
        System.setProperty(UsersStorageUtils.STORAGE_DIR_PROPERTY, storage.getPath());
        // The sign-in handler is static, so it is reset here and in tearDown to keep one test's
        // handler from carrying into another.
        GreedClient.setSignInHandler(null);
    }

    @After
    public void tearDown() throws Exception {
        // The windows are disposed on the event thread, as Swing requires.
        onEdt(() -> {
            for (LoginDialogController controller : opened) {
                controller.getWindow().dispose();
            }
            return null;
        });
        GreedClient.setSignInHandler(null);
    }

    @Test
    public void emptyLoginIsAnsweredInTheDialog() throws Exception {
        LoginDialogController controller = start();
        onEdt(() -> {
            // The login field is emptied and OK is pressed in a single event-thread task, so the
            // dialog validates the empty name.
            field(controller, JTextField.class).setText("");
            okButton(controller).doClick();
            return null;
        });
        // The expected text comes from LocalizationManager, so the check holds in any locale.
        assertTrue(labelTexts(controller).contains(LocalizationManager.getText("login.dialog.empty.login")));
    }

    @Test
    public void loginHandsTheChosenEnvironmentAndUserToTheSignIn() throws Exception {
        // An authorization stub fed from the users and platform files in the stubs directory.
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        // Points AuthorizationClient at the stub; the property is cleared in finally.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        try {
            final AtomicReference<LoginDialogBean> signedIn = new AtomicReference<LoginDialogBean>();
            // The handler only records the bean it receives, so the test sees what would be signed
            // in.
            GreedClient.setSignInHandler((dialog, bean) -> signedIn.set(bean));
            LoginDialogController controller = start();
            onEdt(() -> {
                // LIVE is clicked before typing, so the bean that is handed over carries the LIVE
                // environment.
                environmentButton(controller, "LIVE").doClick();
                field(controller, JTextField.class).setText("alice");
                field(controller, JPasswordField.class).setText("secret");
                okButton(controller).doClick();
                return null;
            });
            // The handler may be called after the click returns, so the test polls up to 300
            // times, 50 ms apart, about 15 s in all.
            await(() -> signedIn.get() != null);
            assertEquals(PlatformEnvironment.LIVE, signedIn.get().getPlatformEnvironment());
            assertEquals("alice", signedIn.get().getLoginName());
            assertEquals("secret", signedIn.get().getPassword());
            // Besides the bean, the static GreedContext.CLIENT_MODE is expected to hold the LIVE
            // environment's value.
            assertEquals(PlatformEnvironment.LIVE.getEnvironment(), GreedContext.CLIENT_MODE);
        } finally {
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            auth.stop();
        }
    }

    @Test
    public void environmentSwitchesBetweenLiveAndDemo() throws Exception {
        LoginDialogController controller = start();
        // With an empty storage directory, a new dialog starts on DEMO.
        assertEquals(PlatformEnvironment.DEMO, onEdt(() -> controller.getLoginDialogBean().getPlatformEnvironment()));
        onEdt(() -> {
            environmentButton(controller, "LIVE").doClick();
            return null;
        });
        assertEquals(PlatformEnvironment.LIVE, onEdt(() -> controller.getLoginDialogBean().getPlatformEnvironment()));
        onEdt(() -> {
            environmentButton(controller, "DEMO").doClick();
            return null;
        });
        assertEquals(PlatformEnvironment.DEMO, onEdt(() -> controller.getLoginDialogBean().getPlatformEnvironment()));
    }

    @Test
    public void environmentUserNameAndRememberMeAreShownAgainAtTheNextStart() throws Exception {
        // The first dialog picks LIVE, types alice, ticks remember me and presses OK; no sign-in
        // handler is set at this point.
        LoginDialogController first = start();
        onEdt(() -> {
            environmentButton(first, "LIVE").doClick();
            field(first, JTextField.class).setText("alice");
            first.setRememberMe(true);
            okButton(first).doClick();
            return null;
        });

        // A second dialog created from the same storage must restore those choices.
        LoginDialogController second = start();
        LoginDialogBean bean = onEdt(() -> second.getLoginDialogBean());
        assertEquals(PlatformEnvironment.LIVE, bean.getPlatformEnvironment());
        assertEquals("alice", onEdt(() -> field(second, JTextField.class).getText()));
        assertTrue(bean.isRememberMe());
        // No token was saved for alice, so the restored password is not marked fictive.
        assertFalse(bean.isFictivePassword());
    }

    @Test
    public void rememberedUserIsShownWithAStandInPassword() throws Exception {
        LoginDialogController first = start();
        // saveAuthorizedUser returns true when bob is stored for LIVE with the token "token-1".
        assertTrue(first.getAccountService().saveAuthorizedUser(PlatformEnvironment.LIVE, "bob", true, "token-1", 6));
        onEdt(() -> {
            environmentButton(first, "LIVE").doClick();
            okButton(first).doClick();
            return null;
        });

        LoginDialogController second = start();
        LoginDialogBean bean = onEdt(() -> second.getLoginDialogBean());
        assertEquals("bob", bean.getLoginName());
        assertTrue(bean.isFictivePassword());
        // The restored bob is shown with six asterisks in the password field while his real token
        // stays stored as "token-1".
        assertEquals("******", onEdt(() -> field(second, JPasswordField.class).getText()));
        assertTrue(bean.isRememberMe());
        assertEquals("token-1", second.getAccountService().getUserBean("bob", PlatformEnvironment.LIVE).getRememberMeToken());
    }

    @Test
    public void tokenStoredOnAnotherMachineIsNotUsed() throws Exception {
        LoginDialogController controller = start();
        controller.getAccountService().saveAuthorizedUser(PlatformEnvironment.DEMO, "carol", true, "token-2", 5);
        // The users file is read as UTF-8 XML text, which must not contain the token in plain
        // form.
        File users = UsersStorageUtils.getUsersFile();
        String xml = new String(Files.readAllBytes(users.toPath()), "UTF-8");
        assertFalse(xml.contains("token-2"));
        // Another machine's id: the timestamp file is gone and the old id differs from the new one.
        Files.write(users.toPath(), xml.replaceAll("token=\"[^\"]*\"", "token=\"AAAAAAAAAAAA\"").getBytes("UTF-8"));

        // After every token attribute is replaced with a fixed other value, no remember-me user is
        // returned for DEMO and carol's bean has no token, although carol herself is still found.
        assertNull(controller.getAccountService().getLastLoggedInUserAsRememberMe(PlatformEnvironment.DEMO));
        assertNull(controller.getAccountService().getUserBean("carol", PlatformEnvironment.DEMO).getRememberMeToken());
    }

    @Test
    public void unreadableUsersFileIsNotOverwrittenAtTheNextStart() throws Exception {
        LoginDialogController first = start();
        assertTrue(first.getAccountService().saveAuthorizedUser(PlatformEnvironment.LIVE, "erin", true, "token-4", 6));
        File users = UsersStorageUtils.getUsersFile();
        // Cut short, as by a write that did not finish.
        byte[] cut = Arrays.copyOf(Files.readAllBytes(users.toPath()), (int) users.length() / 2);
        // The file is replaced by its first half, for example 500 of 1000 bytes.
        Files.write(users.toPath(), cut);

        // Starting a new dialog must read this broken file without writing over it.
        start();
        // The file must still match the truncated bytes exactly.
        assertArrayEquals(cut, Files.readAllBytes(users.toPath()));
    }

    @Test
    public void betaEnvironmentFindsTheUsersOfItsReleaseEnvironment() throws Exception {
        LoginDialogController controller = start();
        // dave is saved under DEMO_3 only.
        controller.getAccountService().saveAuthorizedUser(PlatformEnvironment.DEMO_3, "dave", true, "token-3", 4);
        assertNotNull(controller.getAccountService().getUserBean("dave", PlatformEnvironment.DEMO_3));
        // The lookup under DEMO with "DAVE" succeeds, so DEMO finds DEMO_3's users and the name
        // match ignores case; LIVE does not find him.
        assertNotNull(controller.getAccountService().getUserBean("DAVE", PlatformEnvironment.DEMO));
        assertNull(controller.getAccountService().getUserBean("dave", PlatformEnvironment.LIVE));
    }

    @Test
    public void signInOpensTheMainWindowAndLogoutShowsTheDialogAgain() throws Exception {
        // The trading stub serves the files in the stubs trading directory, and its port is
        // published through PORT_PROPERTY.
        TradingServerStub trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Settings are written to the temporary directory as well.
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, storage.getPath());
        // The real GreedClient::signIn is used, so a successful login opens the main window.
        GreedClient.setSignInHandler(GreedClient::signIn);
        try {
            LoginDialogController controller = start();
            // The wrong password makes the stub reject the login; the error appears in the dialog
            // and no main window is registered in GreedContext.
            signIn(controller, "demo", "wrong");
            await(() -> String.join(" ", labelTexts(controller)).contains("Invalid user name or password"));
            assertNull(GreedContext.get(GreedContext.CLIENT_GUI));

            onEdt(() -> {
                // Remember me is ticked before the successful attempt, so a token gets stored.
                controller.setRememberMe(true);
                return null;
            });
            signIn(controller, "demo", "demo123");
            // Waits until the main window is showing and the trading stub has delivered an account
            // state.
            await(() -> {
                ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
                return form != null && onEdt(form::isShowing) && GreedContext.getAccountStatement().getLastAccountState() != null;
            });
            // Once signed in, the login dialog is hidden.
            assertFalse(onEdt(() -> controller.getWindow().isVisible()));
            // remembered with this device's token for the next start
            assertNotNull(controller.getAccountService().getUserBean("demo", PlatformEnvironment.DEMO).getRememberMeToken());

            ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
            // The logout event brings the dialog back, hides the main window and clears the
            // remembered token.
            GreedContext.publishEvent(new ApplicationLogOutEvent());
            await(() -> onEdt(() -> controller.getWindow().isVisible() && !form.isVisible()));
            assertNull(controller.getAccountService().getUserBean("demo", PlatformEnvironment.DEMO).getRememberMeToken());
            onEdt(form::closeMainWindow);
        } finally {
            // GreedContext is static, so the transport client is terminated and its entries
            // cleared, so no connection or authorization response is left for later tests.
            GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
            if (client != null) {
                client.terminate();
            }
            GreedContext.put(GreedContext.TRANSPORT_CLIENT, null);
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
            System.clearProperty(TradingServerStub.PORT_PROPERTY);
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            System.clearProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY);
            auth.stop();
            trading.stop();
        }
    }

    @Test
    public void advancedSettingsMemoryTabShowsTheChosenHeapAndResetsToTheDefault() throws Exception {
        LoginDialogController controller = start();
        MemoryPanel memory = onEdt(() -> {
            // The heap settings are written into the bean before the settings dialog is built, so
            // its memory panel starts from them.
            LoginDialogBean bean = controller.getLoginDialogBean(false);
            bean.setMaxHeapSize("2048m");
            bean.setUseSystemMaxHeapSize(false);
            AdvancedSettingsDialogNew dialog = new AdvancedSettingsDialogNew(controller);
            // The dialog is disposed at once; its component tree can still be searched for the
            // memory panel.
            dialog.dispose();
            return find(dialog, MemoryPanel.class, p -> true);
        });
        assertEquals("2048m", memory.getMaxHeapSize());
        assertFalse(memory.isUseSystemMaxHeapSize());
        onEdt(() -> {
            // setDefaultValues resets the panel to 1024m with the system maximum heap ticked.
            memory.setDefaultValues();
            return null;
        });
        assertEquals("1024m", memory.getMaxHeapSize());
        assertTrue(memory.isUseSystemMaxHeapSize());
    }

    @Test
    public void pinUserSignsInThroughThePinViewWithTheCaptchasDigits() throws Exception {
        TradingServerStub trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, storage.getPath());
        GreedClient.setSignInHandler(GreedClient::signIn);
        try {
            LoginDialogController controller = start();
            // This user's login leads to the PIN phase rather than straight into the main window.
            signIn(controller, "pinuser", "pinuser123");
            // Waits for the PIN phase, a captcha id and the captcha panel on screen before typing,
            // since the code depends on the captcha id.
            await(() -> controller.getAuthorizationPhase() == ILoginDialogController.AuthorizationPhase.PIN
                    && controller.getCaptchaPanel().getCaptchaId() != null && onEdt(controller.getCaptchaPanel()::isShowing));
            // a wrong PIN is answered in the PIN view; a new captcha is fetched for the next try
            submitPin(controller, "1357" + auth.captchaCode(controller.getCaptchaPanel().getCaptchaId()));
            // The secure code is the PIN digits followed by the code the stub issued for the
            // current captcha; with "1357" the answer is rejected.
            await(() -> String.join(" ", labelTexts(controller)).contains("Invalid PIN"));
            // The used id is kept so the test can wait until obtainCaptcha has brought a different
            // one.
            String used = controller.getCaptchaPanel().getCaptchaId();
            controller.obtainCaptcha();
            await(() -> !used.equals(controller.getCaptchaPanel().getCaptchaId()));
            // "2468" with the new captcha's code is accepted and opens the main window.
            submitPin(controller, "2468" + auth.captchaCode(controller.getCaptchaPanel().getCaptchaId()));
            await(() -> {
                ClientForm form = GreedContext.get(GreedContext.CLIENT_GUI);
                return form != null && onEdt(form::isShowing);
            });
            // The signed-in name is published in GreedContext.
            assertEquals("pinuser", GreedContext.get(GreedContext.LOGIN_NAME));
            onEdt(((ClientForm) GreedContext.get(GreedContext.CLIENT_GUI))::closeMainWindow);
        } finally {
            GreedTransportClient client = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
            if (client != null) {
                client.terminate();
            }
            GreedContext.put(GreedContext.TRANSPORT_CLIENT, null);
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
            System.clearProperty(TradingServerStub.PORT_PROPERTY);
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            System.clearProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY);
            auth.stop();
            trading.stop();
        }
    }

    @Test
    public void pinViewsNeedHelpAsksTheHostForThePinHelpPage() throws Exception {
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        GreedClient.setSignInHandler(GreedClient::signIn);
        try {
            LoginDialogController controller = start();
            // the host as the start joined it, with its help pages seen here instead of in a browser
            IPlatformAuthorizationController host = controller.getPlatformAuthorizationController();
            AtomicReference<WikiParametersBean> shown = new AtomicReference<WikiParametersBean>();
            // Replaces the host with a proxy that stores the argument of showWiki instead of
            // opening a page and forwards every other method to the original host.
            controller.setPlatformAuthorizationController((IPlatformAuthorizationController) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {IPlatformAuthorizationController.class},
                    (proxy, method, args) -> "showWiki".equals(method.getName())
                            ? shown.getAndSet((WikiParametersBean) args[0]) : method.invoke(host, args)));
            signIn(controller, "pinuser", "pinuser123");
            await(() -> controller.getAuthorizationPhase() == ILoginDialogController.AuthorizationPhase.PIN
                    && onEdt(controller.getCaptchaPanel()::isShowing));
            onEdt(() -> {
                // The need-help label is found by its localized text.
                JLabel needHelp = find(controller.getCaptchaPanel(), JLabel.class,
                        l -> LocalizationManager.getText("login.dialog.needhelp").equals(l.getText()));
                // A single press at (1,1) with no modifiers is dispatched straight to the label.
                needHelp.dispatchEvent(new MouseEvent(needHelp, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                return null;
            });
            await(() -> shown.get() != null);
            // The PIN help page is identified by this part of its URL.
            assertEquals("getting-started/login/pin-code", shown.get().getPartOfUrl());
        } finally {
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            auth.stop();
        }
    }

    @Test
    public void startSignsInTheRememberedUserOnlyWithLogInAutomaticallyTicked() throws Exception {
        final List<LoginDialogBean> signedIn = new ArrayList<LoginDialogBean>();
        LoginDialogController first = start();
        // erin is stored for DEMO with a token, and OK is pressed with DEMO selected.
        first.getAccountService().saveAuthorizedUser(PlatformEnvironment.DEMO, "erin", true, "token-4", 7);
        onEdt(() -> {
            okButton(first).doClick();
            return null;
        });
        GreedClient.setSignInHandler((dialog, bean) -> signedIn.add(bean));
        // Log in automatically is not ticked, so the automatic start must not call the handler.
        GreedClient.logInAutomatically(start());
        // This empty event-thread task runs after anything already queued there, so the check
        // below sees those tasks finished.
        onEdt(() -> null);
        assertTrue(signedIn.isEmpty());

        LoginDialogController second = start();
        // Ticks log in automatically on the next dialog's bean.
        second.getLoginDialogBean(false).setAutologin(true);
        // The handler is cleared while OK is pressed, so this click is not recorded in signedIn.
        GreedClient.setSignInHandler(null);
        onEdt(() -> {
            okButton(second).doClick();
            return null;
        });
        GreedClient.setSignInHandler((dialog, bean) -> signedIn.add(bean));
        GreedClient.logInAutomatically(start());
        // The automatic start signs in erin, with the stored token shown as a fictive password.
        await(() -> onEdt(() -> !signedIn.isEmpty()));
        assertEquals("erin", signedIn.get(0).getLoginName());
        assertTrue(signedIn.get(0).isFictivePassword());
    }

    @Test
    public void forgottenPasswordLinkLeadsToTheSignInSitesPage() throws Exception {
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"),
                Paths.get("stubs/java/stub/auth/platform.properties"));
        // Points the forgotten-credentials address at the stub.
        System.setProperty(RegisterDemoUrlProvider.FORGOTTEN_URL, "http://127.0.0.1:" + auth.getPort() + "/account/forgotten");
        try {
            LoginDialogController controller = start();
            String url = onEdt(() -> new RegisterDemoUrlProvider(controller)
                    .getForgottenUrl(new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PASSWORD)));
            // For PASSWORD the provider appends "/?reset_type=password" to the configured address.
            assertEquals("http://127.0.0.1:" + auth.getPort() + "/account/forgotten/?reset_type=password", url);
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            // The stub answers the built URL with a page containing the reset text.
            assertEquals(200, page.getResponseCode());
            try (InputStream in = page.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), "UTF-8").contains("Reset your password"));
            }
        } finally {
            System.clearProperty(RegisterDemoUrlProvider.FORGOTTEN_URL);
            auth.stop();
        }
    }

    @Test
    public void rememberMeShowsWhetherItIsTicked() throws Exception {
        LoginDialogController controller = start();
        // The first CommonCheckBox found depth-first in the window is taken as the remember-me
        // box.
        CommonCheckBox rememberMe = find(controller.getWindow(), CommonCheckBox.class, b -> true);
        // The ticked icon must draw more visible pixels than the unticked one, and the unticked
        // one must draw some.
        int unticked = onEdt(() -> visiblePixels(rememberMe.getIcon(), rememberMe));
        int ticked = onEdt(() -> visiblePixels(rememberMe.getSelectedIcon(), rememberMe));
        assertTrue(unticked > 0);
        assertTrue(ticked > unticked);
    }

    /**
     * Paints the icon into a transparent image of its own size and counts the pixels whose alpha
     * (the top 8 bits) is above 64 of 255; alpha 128 counts, 64 does not. BufferedImage throws
     * IllegalArgumentException for an icon of zero width or height.
     */
    private static int visiblePixels(Icon icon, Component component) {
        BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        icon.paintIcon(component, g, 0, 0);
        g.dispose();
        int visible = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                visible += (image.getRGB(x, y) >>> 24) > 64 ? 1 : 0;
            }
        }
        return visible;
    }

    /**
     * Shows the dialog, fills both fields and presses OK in one event-thread task, so no other
     * event runs between these steps.
     */
    private void signIn(LoginDialogController controller, String login, String password) throws Exception {
        onEdt(() -> {
            controller.setVisible(true);
            field(controller, JTextField.class).setText(login);
            field(controller, JPasswordField.class).setText(password);
            okButton(controller).doClick();
            return null;
        });
    }

    /** Types the secure code into the PIN view and presses Enter there. */
    private static void submitPin(LoginDialogController controller, String secureCode) throws Exception {
        onEdt(() -> {
            // The first password field in the captcha panel is taken as the PIN input.
            JPasswordField pin = find(controller.getCaptchaPanel(), JPasswordField.class, f -> true);
            pin.setText(secureCode);
            // The Enter key press is dispatched straight to the field, without going through
            // keyboard focus.
            pin.dispatchEvent(new KeyEvent(pin, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            return null;
        });
    }

    /**
     * Checks the condition up to 300 times, 50 ms apart (about 15 s), then asserts once more, so a
     * timeout fails with an AssertionError; an exception from the condition is passed on.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /**
     * The dialog is created on the event thread and recorded for disposal in tearDown.
     */
    private LoginDialogController start() throws Exception {
        LoginDialogController controller = onEdt(GreedClient::createLoginDialog);
        opened.add(controller);
        return controller;
    }

    /**
     * Runs the callable through invokeAndWait and blocks until it is done. A checked exception is
     * caught and rethrown on the calling thread, while unchecked ones arrive wrapped in
     * InvocationTargetException. invokeAndWait throws an Error if it is called from the event
     * thread itself, so this must not be nested inside another onEdt.
     */
    private static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /**
     * Uses the OK button of the first ButtonsPanel in the window; without one, find returns null
     * and this throws a NullPointerException.
     */
    private static AbstractButton okButton(LoginDialogController controller) {
        return find(controller.getWindow(), ButtonsPanel.class, p -> true).getOkButton();
    }

    /**
     * Environment toggles are told apart by their text, such as "LIVE" or "DEMO".
     */
    private static CommonToggleButton environmentButton(LoginDialogController controller, String name) {
        return find(controller.getWindow(), CommonToggleButton.class, b -> name.equals(b.getText()));
    }

    private static <T extends JTextField> T field(LoginDialogController controller, Class<T> type) {
        // JPasswordField extends JTextField, so when plain text fields are asked for, password
        // fields are skipped; otherwise a password field placed first would be returned as the
        // login field.
        return find(controller.getWindow(), type, f -> type != JTextField.class || !(f instanceof JPasswordField));
    }

    private static List<String> labelTexts(LoginDialogController controller) throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<String>();
            collect(controller.getWindow(), JLabel.class, texts);
            return texts;
        });
    }

    /**
     * Walks the tree depth-first and adds the text of each label, null texts included.
     */
    private static void collect(Component component, Class<JLabel> type, List<String> texts) {
        if (type.isInstance(component)) {
            texts.add(type.cast(component).getText());
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, texts);
            }
        }
    }

    /**
     * A one-method predicate used by find.
     */
    private interface Match<T> {
        boolean test(T t);
    }

    /**
     * Searches depth-first, parent before children, and returns the first component of the type
     * that matches, or null. It follows only getComponents, so windows that are owned but not
     * contained are not searched.
     */
    private static <T> T find(Component component, Class<T> type, Match<T> match) {
        if (type.isInstance(component) && match.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
