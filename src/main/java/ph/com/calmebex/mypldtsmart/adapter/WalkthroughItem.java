package ph.com.calmebex.mypldtsmart.adapter;

/**
 * One walkthrough page: an image and a text, both resource ids.
 */
public class WalkthroughItem {

    // Class Properties
    private int imageRes;
    private int textRes;

    /**
     * Both ids are stored as given; nothing checks that they name real resources.
     */
    public WalkthroughItem(int imageRes, int textRes) {
        this.imageRes = imageRes;
        this.textRes = textRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
