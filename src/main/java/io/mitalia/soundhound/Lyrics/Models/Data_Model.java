package io.mitalia.soundhound.Lyrics.Models;

/**
 * One top song: its title and the URL of its image.
 */
public class Data_Model {
    private String title;
    private String image;

    public Data_Model(String title, String image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
