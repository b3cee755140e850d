/*
 * Holds the title that Recycler_Adapter shows in one row.
 */
package io.mitalia.soundhound.ListAdapter;

public class Role_Model {
    private String title;
    private int image;

    public Role_Model(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
