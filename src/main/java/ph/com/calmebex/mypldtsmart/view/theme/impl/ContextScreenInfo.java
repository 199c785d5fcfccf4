/*
 * Supplies the screen height in pixels from the context's resource display metrics, to meet the
 * ScreenInfo contract.
 */
package ph.com.calmebex.mypldtsmart.view.theme.impl;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import ph.com.calmebex.mypldtsmart.view.theme.impl.contract.ScreenInfo;

public class ContextScreenInfo implements ScreenInfo {
  private final Context context;

  public ContextScreenInfo(Context context) {
    this.context = context;
  }

  @Override public int getHeight() {
    return getDisplaySize().y;
  }

  /**
   * Builds a new Point on each call from the current metrics' widthPixels and heightPixels; only
   * the height is read here.
   */
  Point getDisplaySize() {
    Point point = new Point();
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    point.x = displayMetrics.widthPixels;
    point.y = displayMetrics.heightPixels;
    return point;
  }
}
