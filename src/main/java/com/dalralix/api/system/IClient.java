package com.dalralix.api.system;

import com.dalralix.api.IStrategy;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;

import java.awt.image.BufferedImage;
import java.util.Set;

/**
 * A headless trading client: logs in to the servers a JNLP file names and runs strategies.
 */
public interface IClient {

    void setSystemListener(ISystemListener listener);

    /**
     * Starts a login; the result comes through {@link ISystemListener#onConnect()}.
     *
     * @throws JFException when the login can not be started (bad JNLP, unreachable server)
     */
    void connect(String jnlpUrl, String username, String password) throws JFException;

    /** As {@link #connect(String, String, String)}, with the answer to the captcha (live accounts). */
    void connect(String jnlpUrl, String username, String password, String captcha) throws JFException;

    /** Fetches the captcha image of the login server the JNLP file names. */
    BufferedImage getCaptchaImage(String jnlpUrl) throws Exception;

    boolean isConnected();

    /** Replaces the set of instruments whose ticks are received. */
    void setSubscribedInstruments(Set<Instrument> instruments);

    /** Starts a strategy; returns its process id. */
    long startStrategy(IStrategy strategy);
}
