package com.seldarel.commonlib.dialog.bottom;

/**
 * One row of BottomDialog.
 */
public class BottomBean {
    /**
     * 0 title, 1 normal item, 2 cancel.
     */
    private final int type;
    private String text;
    /**
     * 0 means not set: the adapter's colour for the type is used.
     */
    private int textColor = 0;
    /**
     * -1 means no left icon.
     */
    private int drawableResLeft = -1;

    /**
     * textColor and drawableResLeft have no setters, so every row uses the adapter's colour and no
     * left icon.
     */
    public BottomBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getDrawableResLeft() {
        return drawableResLeft;
    }
}
