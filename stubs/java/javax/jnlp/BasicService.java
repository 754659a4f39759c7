// Stand-in for Java Web Start's javax.jnlp.BasicService (JNLP API): the members DesktopApi uses.
package javax.jnlp;

import java.net.URL;

/**
 * Web Start service that shows a document in the system's web browser.
 */
public interface BasicService {

    boolean isWebBrowserSupported();

    boolean showDocument(URL url);
}
