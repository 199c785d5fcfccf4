/*
 * Plain holder for a single public name string given at construction.
 */
package ph.com.calmebex.mypldtsmart.model;

public class DrawerItemDataModel {

    public String name;

    public DrawerItemDataModel(String name) {
        this.name = name;
    }
}
