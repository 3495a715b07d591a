/*
 * Marks a TextStyle as a card's time style and adds no fields or behaviour of its own.
 */
package unnamed;

public class TimeStyle extends TextStyle {

    public TimeStyle(float x, float y, String color, String font, float textSize) {
        super(x, y, color, font, textSize);
    }
}
