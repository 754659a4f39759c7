/*
 * Keeps the platform-wide time zone, starting at UTC, and pushes changes to listeners held through
 * weak references, so registration alone does not keep a listener reachable. changeTimeZone runs
 * on the Swing event thread, where it stores the zone, makes it the JVM default and notifies every
 * live listener, pruning cleared references during that pass. The updateTimeZone and
 * formatByPlatformTimeZone helpers apply the current zone to spinners, date editors and DateFormat
 * instances.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.JFTimeZone;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.text.DateFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlatformTimeZoneManager {
  private static final Logger LOGGER = LoggerFactory.getLogger(PlatformTimeZoneManager.class);
  private static final List<WeakReference<ITimeZoneListener>> CACHE = new ArrayList<WeakReference<ITimeZoneListener>>();
  private static JFTimeZone currentTimeZone = getDefault();

  /**
   * The listener gets the current zone at once, so it need not wait for the next change.
   */
  public static synchronized void add(ITimeZoneListener timeZoneListener) {
    CACHE.add(new WeakReference<ITimeZoneListener>(timeZoneListener));
    timeZoneListener.updateTimeZone(getTimeZone());
  }
  
  /**
   * Matches by identity and removes only the first matching entry, so a listener added twice stays
   * registered once.
   */
  public static synchronized void remove(ITimeZoneListener timeZoneListener) {
    Iterator<WeakReference<ITimeZoneListener>> iterator = CACHE.iterator();
    while(iterator.hasNext()) {
      WeakReference<ITimeZoneListener> reference = iterator.next();
      if(reference.get() == timeZoneListener) {
        iterator.remove();
        break;
      }
    }
  }
  
  public static JFTimeZone getTimeZone() {
    return currentTimeZone;
  }
  
  /**
   * Returns before the change is applied; getTimeZone reports the old zone until the queued task
   * has run.
   */
  public static void changeTimeZone(final JFTimeZone timeZone) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        PlatformTimeZoneManager.currentTimeZone = timeZone;
        TimeZone.setDefault(getTimeZone().getTimeZone());
        fireTimeZoneChanged();
      }
    });
  }
  
  public static void clearCache() {
    CACHE.clear();
  }

  public static JFTimeZone getDefault() {
    return JFTimeZone.UTC;
  }
  
  public static JSpinner updateTimeZone(JSpinner spinner) {
    // Throws ClassCastException unless the spinner uses a JSpinner.DateEditor.
    JSpinner.DateEditor editor = JSpinner.DateEditor.class.cast(spinner.getEditor());
    SimpleDateFormat format = editor.getFormat();
    format.setTimeZone(getTimeZone().getTimeZone());
    JFormattedTextField textField = editor.getTextField();
    DateFormatter dateFormatter = DateFormatter.class.cast(textField.getFormatter());
    //reinstall formatter:
    dateFormatter.install(textField);

    return spinner;
  }

  public static JSpinner.DateEditor updateTimeZone(JSpinner.DateEditor dateEditor) {
    JFormattedTextField textField = dateEditor.getTextField();
    SimpleDateFormat format = dateEditor.getFormat();
    format.setTimeZone(getTimeZone().getTimeZone());
    DateFormatter dateFormatter = DateFormatter.class.cast(textField.getFormatter());
    //reinstall formatter:
    dateFormatter.install(textField);
    return dateEditor;
  }
  
  public static void updateTimeZone(DateFormat dateFormat) {
    // Locking the format lets callers that synchronize on the same instance avoid seeing it
    // mid-update.
    synchronized (dateFormat) {
      dateFormat.setTimeZone(getTimeZone().getTimeZone());
    }
  }

  public static final String formatByPlatformTimeZone(DateFormat dateFormat, Object object) {
    // The caller's zone is saved and restored, so the format uses the platform zone only for this
    // single call.
    TimeZone timeZone = dateFormat.getTimeZone();
    dateFormat.setTimeZone(getTimeZone().getTimeZone());
    String formattedObject = dateFormat.format(object);
    dateFormat.setTimeZone(timeZone);
    return formattedObject;
  }
  
  private static synchronized void fireTimeZoneChanged() {
    // Iterating a copy lets cleared references be removed from CACHE inside the loop without a
    // ConcurrentModificationException.
    Iterator<WeakReference<ITimeZoneListener>> it = new ArrayList<WeakReference<ITimeZoneListener>>(CACHE).iterator();
    while (it.hasNext()) {
      try {
        WeakReference<ITimeZoneListener> ref = it.next();
        ITimeZoneListener listener = ref.get();
        if ( listener != null ) {
          listener.updateTimeZone(getTimeZone());
        } else {
          CACHE.remove(ref);
        }
      } catch (Throwable exc) {
        LOGGER.error("Unable update Time Zone: ", exc);
      }
    }
  }
}
