// Stand-in for Java Web Start's javax.jnlp.UnavailableServiceException (JNLP API).
package javax.jnlp;

/**
 * Thrown by {@link ServiceManager#lookup(String)} when the named service is not available.
 */
public class UnavailableServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnavailableServiceException(String message) {
        super(message);
    }
}
