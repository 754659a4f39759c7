/*
 * Serialises a Users object to an XML file and parses it back with the JDK DOM and transformer
 * APIs. read and write are synchronized on the instance, so one storage object never parses and
 * rewrites the file at the same time. Tokens go through mask on write and unmask on read; both
 * draw a key stream and four check bytes from the id that the supplier set by setIdSource returns,
 * so that supplier must be set before any token is written.
 */
package com.dalralix.login.service.account.storage.impl;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.LastLoginBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.storage.api.IAccountReader;
import com.dalralix.login.service.account.storage.api.IAccountWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.function.Supplier;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps the accounts in users.xml. Remember-me tokens are stored masked with this machine's id
 * (from the account service), so a file copied to another machine yields no usable token: such a
 * token reads back as null with {@link UserBean#isTokenSuccessfullyDecoded()} false.
 */
public class XMLAccountStorage implements IAccountReader, IAccountWriter {

    private static final String USERS = "users";
    private static final String DEVICE = "device";
    private static final String LAST_LOGIN = "lastLogin";
    private static final String USER = "user";
    /**
     * Number of leading SHA-256 bytes kept to tell whether a token was unmasked with the right id;
     * they sit before the masked bytes in each stored value.
     */
    private static final int CHECK_LENGTH = 4;

    private final File file;
    /**
     * Set after construction (AccountFactory passes the account service's getId), so it is
     * volatile and stays null until then.
     */
    private volatile Supplier<String> idSource;

    public XMLAccountStorage(File file) {
        this.file = file;
    }

    /**
     * @param idSource gives the id tokens are masked with; it may change (see AccountService.init)
     */
    public void setIdSource(Supplier<String> idSource) {
        this.idSource = idSource;
    }

    @Override
    public synchronized Users read() throws Exception {
        Users users = new Users();
        // No file yet gives empty Users with no device and no last-login bean, not an error.
        if (!file.isFile()) {
            return users;
        }
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        NodeList devices = root.getElementsByTagName(DEVICE);
        // Only the first device element is used; DOM getAttribute returns an empty string, not
        // null, for a missing attribute.
        if (devices.getLength() > 0) {
            Element device = (Element) devices.item(0);
            users.setDeviceIDBean(new DeviceIDBean(device.getAttribute("id"), device.getAttribute("name"), device.getAttribute("os")));
        }
        NodeList lastLogins = root.getElementsByTagName(LAST_LOGIN);
        if (lastLogins.getLength() > 0) {
            LastLoginBean lastLoginBean = new LastLoginBean();
            NodeList entries = ((Element) lastLogins.item(0)).getElementsByTagName("entry");
            for (int i = 0; i < entries.getLength(); i++) {
                Element entry = (Element) entries.item(i);
                lastLoginBean.add(PlatformEnvironment.fromValue(entry.getAttribute("environment")), entry.getAttribute("name"));
            }
            users.setLastLoginBean(lastLoginBean);
        }
        NodeList userNodes = root.getElementsByTagName(USER);
        for (int i = 0; i < userNodes.getLength(); i++) {
            Element u = (Element) userNodes.item(i);
            // The token starts as null and is set below only if one is stored; a missing
            // rememberMe attribute parses as false.
            UserBean userBean = new UserBean(PlatformEnvironment.fromValue(u.getAttribute("environment")), u.getAttribute("name"),
                    Boolean.parseBoolean(u.getAttribute("rememberMe")), null);
            // A missing passwordLength keeps the bean's own value; a non-numeric one throws
            // NumberFormatException out of read.
            if (!u.getAttribute("passwordLength").isEmpty()) {
                userBean.setPasswordLength(Integer.parseInt(u.getAttribute("passwordLength")));
            }
            String storedToken = u.getAttribute("token");
            if (!storedToken.isEmpty()) {
                // unmask never throws, so a token masked under another id, a damaged value or an
                // absent id leaves the user with a null token and the decoded flag false instead
                // of failing the whole read.
                String token = unmask(storedToken);
                userBean.setRememberMeToken(token);
                userBean.setTokenSuccessfullyDecoded(token != null);
            }
            users.addUser(userBean);
        }
        return users;
    }

    @Override
    public synchronized void write(Users users) throws Exception {
        // The document is rebuilt from scratch each time, so anything in the old file that Users
        // does not hold is dropped.
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement(USERS);
        document.appendChild(root);
        DeviceIDBean deviceIDBean = users.getDeviceIDBean();
        if (deviceIDBean != null) {
            Element device = document.createElement(DEVICE);
            setAttribute(device, "id", deviceIDBean.getDeviceId());
            setAttribute(device, "name", deviceIDBean.getDeviceName());
            setAttribute(device, "os", deviceIDBean.getDeviceOs());
            root.appendChild(device);
        }
        LastLoginBean lastLoginBean = users.getLastLoginBean();
        if (lastLoginBean != null) {
            Element lastLogin = document.createElement(LAST_LOGIN);
            for (Map.Entry<PlatformEnvironment, String> e : lastLoginBean.getUserNames().entrySet()) {
                Element entry = document.createElement("entry");
                entry.setAttribute("environment", e.getKey().getEnvironment());
                entry.setAttribute("name", e.getValue());
                lastLogin.appendChild(entry);
            }
            root.appendChild(lastLogin);
        }
        for (UserBean userBean : users.getUsers()) {
            Element user = document.createElement(USER);
            user.setAttribute("environment", userBean.getPlatformEnvironment().getEnvironment());
            user.setAttribute("name", userBean.getUserName());
            user.setAttribute("rememberMe", String.valueOf(userBean.isRememberMe()));
            // Zero or a negative length is left out, which read then treats as absent.
            if (userBean.getPasswordLength() > 0) {
                user.setAttribute("passwordLength", String.valueOf(userBean.getPasswordLength()));
            }
            if (userBean.getRememberMeToken() != null) {
                // mask needs an id; without one it throws IllegalStateException and the file is
                // not touched, since the document is only transformed after this loop.
                user.setAttribute("token", mask(userBean.getRememberMeToken()));
            }
            root.appendChild(user);
        }
        File dir = file.getParentFile();
        // Creates the storage directory on first save; a directory that cannot be created stops
        // the write.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("Cannot create " + dir);
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // StreamResult over the File replaces the previous content; a failure here propagates to
        // the caller.
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }

    private static void setAttribute(Element element, String name, String value) {
        if (value != null) {
            element.setAttribute(name, value);
        }
    }

    /** Check bytes, then the token XORed with a key stream drawn from the id. */
    private String mask(String token) throws Exception {
        byte[] plain = token.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[CHECK_LENGTH + plain.length];
        // Example: a 3-byte token gives a 7-byte array, four check bytes then three masked bytes,
        // which Base64 turns into a 12-character string.
        System.arraycopy(check(plain), 0, out, 0, CHECK_LENGTH);
        byte[] keyStream = keyStream(plain.length);
        for (int i = 0; i < plain.length; i++) {
            out[CHECK_LENGTH + i] = (byte) (plain[i] ^ keyStream[i]);
        }
        return Base64.getEncoder().encodeToString(out);
    }

    /**
     * @return the token, or null when it was masked with another id or is damaged
     */
    private String unmask(String stored) {
        try {
            byte[] in = Base64.getDecoder().decode(stored);
            // Four bytes or fewer hold no token after the check bytes, so such a value reads as
            // null.
            if (in.length <= CHECK_LENGTH) {
                return null;
            }
            byte[] plain = new byte[in.length - CHECK_LENGTH];
            byte[] keyStream = keyStream(plain.length);
            for (int i = 0; i < plain.length; i++) {
                plain[i] = (byte) (in[CHECK_LENGTH + i] ^ keyStream[i]);
            }
            // With a different id both the key stream and the check change, so the recomputed
            // check almost never matches and null is returned instead of garbled text.
            if (!Arrays.equals(Arrays.copyOf(in, CHECK_LENGTH), check(plain))) {
                return null;
            }
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] check(byte[] plain) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(id().getBytes(StandardCharsets.UTF_8));
        // Hashes the id and then the plain bytes and keeps the first four digest bytes, tying the
        // check to both.
        return Arrays.copyOf(digest.digest(plain), CHECK_LENGTH);
    }

    private byte[] keyStream(int length) throws Exception {
        byte[] stream = new byte[length];
        byte[] seed = id().getBytes(StandardCharsets.UTF_8);
        // Each block hashes the id followed by one counter byte and contributes up to 32 bytes;
        // for a length of 40, block 0 gives 32 bytes and block 1 the remaining 8.
        for (int block = 0, pos = 0; pos < length; block++) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(seed);
            digest.update((byte) block);
            byte[] bytes = digest.digest();
            int n = Math.min(bytes.length, length - pos);
            System.arraycopy(bytes, 0, stream, pos, n);
            pos += n;
        }
        return stream;
    }

    private String id() {
        // Reads the volatile field once so the null check and the call use the same supplier.
        Supplier<String> source = idSource;
        String id = source != null ? source.get() : null;
        // A null supplier, null id or empty id all throw, which mask passes on and unmask turns
        // into null.
        if (id == null || id.isEmpty()) {
            throw new IllegalStateException("No machine id to mask the remember-me token with");
        }
        return id;
    }
}
