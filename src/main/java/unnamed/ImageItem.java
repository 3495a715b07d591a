package unnamed;

/**
 * One cell of the greetings grid: an image uri ("assets://..." or "file://...") and whether a tap
 * on it is taken.
 */
public class ImageItem {
    public String uri;
    public boolean enabled;

    public ImageItem(String uri, boolean enabled) {
        this.uri = uri;
        this.enabled = enabled;
    }
}
