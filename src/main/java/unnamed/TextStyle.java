package unnamed;

/**
 * Look and place of one info text on a card: x, y in a 720x1280 frame, color "#rrggbb", font as
 * an asset path, textSize in sp.
 */
public class TextStyle {
    public float x;
    public float y;
    public String color;
    public String font;
    public float textSize;

    public TextStyle(float x, float y, String color, String font, float textSize) {
        this.x = x;
        this.y = y;
        this.color = color;
        this.font = font;
        this.textSize = textSize;
    }
}
