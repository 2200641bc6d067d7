/*
 * Holds one post's title and content, which PostFragment renders as HTML. It is Serializable so it
 * can travel in a fragment's argument Bundle.
 */
package net.ixdelin.simplifiedcoding.models;

import java.io.Serializable;

public class Post implements Serializable {
    private String title, content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
