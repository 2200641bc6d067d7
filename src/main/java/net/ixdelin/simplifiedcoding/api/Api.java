/*
 * Declares the blog's REST endpoints as a Retrofit interface: paged post lists, posts by category
 * and by search keyword, the category list and one full post by id. Callers build a client on
 * BASE_URL and create an implementation from this interface.
 */
package net.ixdelin.simplifiedcoding.api;

import net.ixdelin.simplifiedcoding.models.Post;
import net.ixdelin.simplifiedcoding.models.Posts;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Api {
    /**
     * The api.base.url system property overrides the default, and Retrofit needs the base URL to
     * end in a slash for these relative paths to resolve under it.
     */
    String BASE_URL = System.getProperty("api.base.url", "https://www.blog.example/wp-json/");

    @GET("list-posts?page=")
    Call<Posts> getAllPosts(@Query("page") int page);

    @GET("list-posts-by-category/{category}?page=")
    Call<Posts> getPostByCategory(@Path("category") String categoryName, @Query("page") int page);

    /**
     * Returned as a raw body, so callers parse the category JSON themselves.
     */
    @GET("categories")
    Call<ResponseBody> getCategories();

    @GET("get-post/{postid}")
    Call<Post> getFullPost(@Path("postid") int postId);

    @GET("search-posts?q=&page=")
    Call<Posts> getPostBySearchKeyword(@Query("q") String keyword, @Query("page") int page);
}
