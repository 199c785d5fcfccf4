/*
 * Wraps the TypedArray of styled attributes that is obtained at construction and exposes
 * resource-id lookups on it; callers must call recycle when done, and lookups after that are not
 * valid.
 */
package ph.com.calmebex.mypldtsmart.view.theme.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import ph.com.calmebex.mypldtsmart.view.theme.impl.contract.AttributeReader;

public class ThemeAttributes implements AttributeReader {
  private final TypedArray typedArray;

  public ThemeAttributes(Context context, AttributeSet attributeSet, int[] attrs) {
    typedArray = context.obtainStyledAttributes(attributeSet, attrs);
  }

  @Override public void recycle() {
    typedArray.recycle();
  }

  @Override public int getResourceId(int index) {
    // A missing attribute, or one that is not a resource reference, gives 0.
    return typedArray.getResourceId(index, 0);
  }
}
