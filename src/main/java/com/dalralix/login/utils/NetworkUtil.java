package com.dalralix.login.utils;

import com.dalralix.login.service.account.AccountService;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Identities of this machine. The id (a digest of machine facts) masks the stored remember-me
 * tokens; the device id bean is sent with remember-me sign-ins. The older id used only the host
 * name; the timestamp file marks a store that already uses the current id.
 */
public class NetworkUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(NetworkUtil.class);

    /**
     * @return the id stores were masked with before the timestamp file existed
     */
    public static String getId() {
        return digest(hostName());
    }

    /**
     * @return the current id: user, host and first hardware address; writes the timestamp file
     */
    public static String getNewId() {
        String id = digest(System.getProperty("user.name") + '|' + hostName() + '|' + hardwareAddress());
        File timestamp = getTimeStampFile();
        if (!timestamp.isFile()) {
            try {
                Files.createDirectories(timestamp.getParentFile().toPath());
                Files.write(timestamp.toPath(), String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        return id;
    }

    public static boolean isTimeStampFileExists() {
        return getTimeStampFile().isFile();
    }

    /**
     * @return a new random device id with this machine's name and operating system
     */
    public static DeviceIDBean getDeviceIDBean() {
        return new DeviceIDBean(UUID.randomUUID().toString(), hostName(), System.getProperty("os.name"));
    }

    private static File getTimeStampFile() {
        return new File(UsersStorageUtils.getStorageDirectory(), AccountService.TIMESTUMP_FILE_NAME);
    }

    private static String hostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return "localhost";
        }
    }

    private static String hardwareAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!networkInterface.isLoopback() && address != null && address.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : address) {
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (IOException e) {
            LOGGER.warn(e.getMessage());
        }
        return "";
    }

    private static String digest(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
