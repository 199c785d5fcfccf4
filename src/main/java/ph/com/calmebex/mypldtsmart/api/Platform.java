/*
 * Declares an empty public class; it has no fields or methods.
 */
package ph.com.calmebex.mypldtsmart.api;

public class Platform {
}
