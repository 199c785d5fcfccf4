/*
 * Empty class with no fields or methods, so instances hold no data.
 */
package ph.com.calmebex.mypldtsmart.model;

public class CaseAttributes {
}
