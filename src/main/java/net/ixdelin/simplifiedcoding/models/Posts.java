/*
 * One page of a post list as the Api returns it: the page's excerpts plus the pages count.
 */
package net.ixdelin.simplifiedcoding.models;

import java.util.List;

public class Posts {
    private List<PostExcerpt> posts;
    private int pages;

    public List<PostExcerpt> getPosts() {
        return posts;
    }

    public int getPages() {
        return pages;
    }
}
