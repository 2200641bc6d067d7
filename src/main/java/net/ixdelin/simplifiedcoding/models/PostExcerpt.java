/*
 * One row of a post list. Two excerpts count as equal when their ids match, whatever their title,
 * text or image.
 */
package net.ixdelin.simplifiedcoding.models;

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

    /**
     * Returning the id keeps hashCode consistent with equals, so a HashSet keeps only one excerpt
     * per id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
