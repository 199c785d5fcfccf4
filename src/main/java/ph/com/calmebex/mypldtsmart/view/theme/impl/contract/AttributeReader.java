package ph.com.calmebex.mypldtsmart.view.theme.impl.contract;

/**
 * Reads resource ids from a set of styled attributes; recycle() releases it.
 */
public interface AttributeReader {
  /**
   * Releases the reader, so resource ids are read before this call.
   */
  void recycle();

  int getResourceId(int index);
}
