// Stand-in for Java Web Start's javax.jnlp.ServiceManager (JNLP API). Outside Web Start no
// JNLP service exists, so every lookup fails and callers take their non-Web-Start path.
package javax.jnlp;

/**
 * Looks up JNLP services by name. No Web Start host is present, so no service is available.
 */
public final class ServiceManager {

    private ServiceManager() {
    }

    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException("The JNLP service " + name + " is not available outside Java Web Start");
    }
}
