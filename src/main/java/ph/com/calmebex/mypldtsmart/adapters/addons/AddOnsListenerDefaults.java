package ph.com.calmebex.mypldtsmart.adapters.addons;

import ph.com.calmebex.mypldtsmart.model.Category;

/**
 * Default handling for the AddOnsListener callbacks a screen ignores: both helpers have empty
 * bodies and do nothing with their arguments.
 */
public final class AddOnsListenerDefaults {
   /**
    * Both helpers ignore all their arguments, so a null listener, name or item is accepted.
    */
   public static void handleSelect(AddOnsListener listener, int position, String name, int id) {
   }

   public static void handleItemSelect(AddOnsListener listener, int position, Category.Item item) {
   }
}
