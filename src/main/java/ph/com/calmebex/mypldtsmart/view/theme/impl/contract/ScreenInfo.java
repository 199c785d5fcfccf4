package ph.com.calmebex.mypldtsmart.view.theme.impl.contract;

/**
 * Size of the screen the app is shown on.
 */
public interface ScreenInfo {
  /**
   * The only measure of the screen that this contract offers.
   */
  int getHeight();
}
