package com.gallevio.baselib.view;

/**
 * One row of an {@link ItemPopupMenu}: an id reported on selection, a title and a text color
 * (-1 for the theme's default color).
 */
public class MenuItem {
    private final int id;
    private final String title;
    private final int textColor = -1;

    public MenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTextColor() {
        return textColor;
    }
}
