/*
 * A TextStyle subclass that adds nothing, giving address styles their own type.
 */
package unnamed;

public class AddressStyle extends TextStyle {

    public AddressStyle(float x, float y, String color, String font, float textSize) {
        super(x, y, color, font, textSize);
    }
}
