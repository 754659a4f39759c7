/*
 * Plays, stops and caches audio clips loaded from classpath resources or URLs, through one shared
 * instance. Each operation that touches the clip cache becomes a task on a single executor, so the
 * cache is read and written on one thread and tasks run in submission order. Clips are created on
 * first play or lookup and then reused. Play calls return early when GreedContext reports sounds
 * disabled. dispose queues a final stop and then shuts the executor down.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.AWTThreadExecutor;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SoundManager.class);

    /**
     * toURL resolves any name without a leading slash under this classpath folder.
     */
    public static final String SOUND_RESOURCES_PACKAGE = "/rc/sounds/";

    private static final SoundManager INSTANCE = new SoundManager();

    /**
     * Only executor tasks touch this map, so it stays on the single pool thread and needs no lock.
     * A clip is added only after it opens, so a failed load is tried again on the next request.
     */
    private final Map<URL, Clip> clips = new HashMap<URL, Clip>();
    /**
     * With an unbounded LinkedBlockingQueue the pool never adds threads beyond its one core
     * thread, so the maximum of 100 is never reached and tasks run one at a time. Because the
     * queue never fills, rejection happens only after shutdown.
     */
    protected ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 100, Long.MAX_VALUE, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("SoundManagerExecutor"), new java.util.concurrent.RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                    // Once dispose has shut the pool down, late tasks are dropped without an
                    // error; any other rejection is thrown to the caller.
                    if (executor.isShutdown()) {
                        return;
                    }
                    throw new RejectedExecutionException("Task " + runnable.toString() + " rejected from " + executor.toString());
                }
            });

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    private SoundManager() {
    }

    public void playSound(String soundName) {
        playSound(soundName, false);
    }

    public void playSound(String soundName, boolean showExceptions) {
        playSound(soundName, 0, showExceptions);
    }

    /**
     * loops is passed to Clip.loop: 0 plays the sound once and 2 plays it three times. Every
     * public play method passes restartIfRunning as false, so a clip that is already playing is
     * left alone.
     */
    public void playSound(String soundName, int loops, boolean showExceptions) {
        if (GreedContext.isSoundsDisabled()) {
            LOGGER.debug("Skip play sound {}. Platform sounds are disabled.", soundName);
            return;
        }

        URL url = toURL(soundName);
        if (url != null) {
            playSound(url, loops, false, showExceptions);
        } else {
            LOGGER.warn("Resource " + soundName + " not found");
        }
    }

    public void playSound(URL url) {
        playSound(url, false);
    }

    public void playSound(URL url, boolean showExceptions) {
        playSound(url, 0, showExceptions);
    }

    public void playSound(URL url, int loops, boolean showExceptions) {
        if (GreedContext.isSoundsDisabled()) {
            LOGGER.debug("Skip play sound {}. Platform sounds are disabled.", url);
            return;
        }

        if (url != null) {
            playSound(url, loops, false, showExceptions);
        } else {
            LOGGER.warn("Resource " + url + " not found");
        }
    }

    public void stopSound(String soundName) {
        URL url = toURL(soundName);
        stopSound(url);
    }

    /**
     * The stop runs on the executor after any play task queued earlier, so a sound requested and
     * then stopped is stopped after it has started. A URL that was never played has no cached clip
     * and is ignored.
     */
    public void stopSound(final URL url) {
        if (url == null) {
            return;
        }
        executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Clip clip = clips.get(url);
                        if (clip == null) {
                            return;
                        }
                        if (!clip.isRunning()) {
                            return;
                        }
                        clip.stop();
                    }
        });
    }

    public void stopAllSounds() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (Clip clip : clips.values()) {
                    if (clip != null && clip.isRunning()) {
                        clip.stop();
                    }
                }
            }
        });
    }

    public Clip getSound(String soundName) {
        URL url = toURL(soundName);
        return getSound(url);
    }

    /**
     * Blocks the caller until the pool thread has found or created the clip, which is then cached
     * for later plays. A load failure, or an interrupt while waiting, is logged and yields null.
     * Unlike play, this does not check whether sounds are disabled.
     */
    public Clip getSound(final URL url) {
        Future<Clip> submit = executor.submit(new Callable<Clip>() {
                    @Override
                    public Clip call() throws Exception {
                        Clip clip = clips.get(url);
                        if (clip == null) {
                            clip = createClip(url);
                        }
                        return clip;
                    }
        });
        try {
            return submit.get();
        } catch (InterruptedException | ExecutionException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    public void dispose() {
        // The stop task is queued before shutdown, and shutdown still runs queued tasks, so
        // running clips are stopped before the thread ends.
        stopAllSounds();
        executor.shutdown();
    }

    private void playSound(final URL sound, final int loops, final boolean restartIfRunning, final boolean showExceptions) {
        if (GreedContext.isSoundsDisabled()) {
            LOGGER.debug("Skip play sound {}. Platform sounds are disabled.", sound);
            return;
        }

        if (sound == null) {
            return;
        }

        executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Clip clip = clips.get(sound);
                        if (clip == null) {
                            // Every load failure is logged. The three expected kinds also show a
                            // localized dialog when showExceptions is set, while any other
                            // exception is only logged. In each case clip stays null and the next
                            // check ends the task.
                            try {
                                clip = createClip(sound);
                            } catch (FileNotFoundException e) {
                                LOGGER.warn(e.getMessage(), e);
                                if (showExceptions) {
                                    showErrorDialog(LocalizationManager.getTextWithArguments("error.file.not.found", sound.getFile()));
                                }
                            } catch (UnsupportedAudioFileException e) {
                                LOGGER.warn("Could not play sound " + sound.getFile() + "\r\n" + e.getMessage());
                                if (showExceptions) {
                                    showErrorDialog(LocalizationManager.getTextWithArguments("error.unsupported.audio.file", sound.getFile()));
                                }
                            } catch (LineUnavailableException | SecurityException | IllegalArgumentException e) {
                                LOGGER.warn(e.getMessage());
                                if (showExceptions) {
                                    showErrorDialog(LocalizationManager.getText("error.audio.device.unavailable"));
                                }
                            } catch (Exception e) {
                                LOGGER.error(e.getMessage(), e);
                            }
                        }
                        if (clip == null) {
                            return;
                        }
                        if (clip.isRunning() && !restartIfRunning) {
                            return;
                        }
                        // Rewinding first lets a clip that already played to its end start again
                        // from the beginning.
                        clip.setMicrosecondPosition(0);
                        clip.loop(loops);
                    }
        });
    }

    private void showErrorDialog(final String text) {
        // Swing components belong on the AWT event thread, so the dialog is handed off there
        // instead of being shown from the sound thread.
        AWTThreadExecutor.executeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        CommonOptionPane.showErrorMessage(null, text);
                    }
        });
    }

    private Clip createClip(URL sound) throws Exception {
        // The stream is closed in finally whether or not opening succeeds; once open, the clip
        // holds the audio it read. An exception from getLine or open propagates before the map is
        // updated.
        AudioInputStream inputStream = AudioSystem.getAudioInputStream(sound);
        Clip clipLine;
        try {
            AudioFormat format = inputStream.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, format);
            clipLine = (Clip) AudioSystem.getLine(info);
            clipLine.open(inputStream);
        } finally {
            inputStream.close();
        }

        clips.put(sound, clipLine);
        return clipLine;
    }

    private URL toURL(String soundName) {
        // Example: "alert.wav" becomes "/rc/sounds/alert.wav", while "/other/alert.wav" is used
        // unchanged. Blank or null names, and resources that cannot be found, give null.
        if (org.apache.commons.lang3.StringUtils.isNotBlank(soundName)) {
            if (!soundName.startsWith("/")) {
                soundName = SOUND_RESOURCES_PACKAGE + soundName;
            }
            URL url = SoundManager.class.getResource(soundName);
            if (url != null) {
                return url;
            } else {
                LOGGER.warn("Resource " + soundName + " not found");
            }
        }
        return null;
    }

}
