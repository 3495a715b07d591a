/*
 * Marks a TextStyle as a card's name style and adds no fields or behaviour of its own.
 */
package unnamed;

public class NameStyle extends TextStyle {

    public NameStyle(float x, float y, String color, String font, float textSize) {
        super(x, y, color, font, textSize);
    }
}
