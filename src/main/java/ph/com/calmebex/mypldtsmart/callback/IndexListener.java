package ph.com.calmebex.mypldtsmart.callback;

/**
 * Reports the position of the list item that was picked.
 */
public interface IndexListener {

    /**
     * The position is the index of the picked item in the list.
     */
    void onItemSelected(int position);
}
