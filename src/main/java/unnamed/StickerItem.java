package unnamed;

/**
 * One sticker of the editors' sticker list: its image uri and whether it comes from the assets.
 */
public class StickerItem {
    public String path;
    public boolean fromAssets;

    public StickerItem(String path, boolean fromAssets) {
        this.path = path;
        this.fromAssets = fromAssets;
    }
}
