package net.ixdelin.simplifiedcoding.models;

import java.util.List;

/**
 * One page of posts and the number of pages there are.
 */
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
