package ph.com.calmebex.mypldtsmart.callback;

/**
 * Collapses or expands the host activity's toolbar as the content below it scrolls.
 */
public interface ToolbarListener {

    /**
     * Paired with expandToolbar and called as the content scrolls.
     */
    void collapseToolbar();

    void expandToolbar();
}
