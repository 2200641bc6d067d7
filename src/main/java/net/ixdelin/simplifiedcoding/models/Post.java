package net.ixdelin.simplifiedcoding.models;

import java.io.Serializable;

/**
 * A full post. Serializable, as it is passed to PostFragment in a Bundle.
 */
public class Post implements Serializable {
    private String title, content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
