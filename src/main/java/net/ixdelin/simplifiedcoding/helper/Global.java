package net.ixdelin.simplifiedcoding.helper;

public class Global {
    //to save the current category name and selected category name
    public static String SELECTED_CATEGORY_NAME = "Tutorial Blog", SELECTED_CATEGORY = "all";

    /**
     * Process-wide mutable state. SearchPostFragment resets it to null whenever its view is
     * created.
     */
    public static String POST_URL = null;
}
