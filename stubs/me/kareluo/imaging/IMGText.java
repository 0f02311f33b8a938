// Stand-in for the Imaging library (me.kareluo.imaging), which is not served: a small replacement
// written from the app's callers, not the library's code.
package me.kareluo.imaging;

/**
 * The text of one text sticker and the colour it is drawn in.
 */
public class IMGText {

    private final String text;

    private final int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
