package com.seltevia.dispatch.navigation;

/**
 * One entry of the navigation drawer: where it leads, its title and its icon.
 */
public class ListItem {
    private final Destination destination;
    private final String title;
    private final int iconRes;

    public ListItem(Destination destination, String title, int iconRes) {
        this.destination = destination;
        this.title = title;
        this.iconRes = iconRes;
    }

    public Destination destination() {
        return destination;
    }

    public String title() {
        return title;
    }

    public int iconRes() {
        return iconRes;
    }
}
