package net.ixdelin.simplifiedcoding.models;

/**
 * One row of a posts list, as the API sends it. Two excerpts are equal when their ids are, so a
 * post already listed is not added again.
 */
public class PostExcerpt {
    private int id;
    private String title, excerpt, imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PostExcerpt && ((PostExcerpt) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
