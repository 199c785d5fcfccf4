/*
 * Declares an empty interface with no methods, so it requires nothing of implementers.
 */
package ph.com.calmebex.mypldtsmart.api;

public interface Consumer {
}
