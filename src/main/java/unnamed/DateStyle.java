/*
 * Marks a TextStyle as a card's date style and adds no fields or behaviour of its own.
 */
package unnamed;

public class DateStyle extends TextStyle {

    public DateStyle(float x, float y, String color, String font, float textSize) {
        super(x, y, color, font, textSize);
    }
}
