/*
 * Forward and back steps shared by the registration activity and its pages.
 */
package ph.com.calmebex.mypldtsmart.activity.register;

public interface RegisterNavigator {

    public void next();
    public void back();

}
