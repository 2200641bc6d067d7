/*
 * Shows paged search results for a keyword passed in the fragment arguments, filling a list that
 * PostsAdapter displays. The first page loads when the view is created, and after that a scroll
 * listener requests the next page whenever the list can scroll no further down, provided no
 * request is running and currentPage has not passed totalPages. Each response appends only
 * excerpts not already shown, advances currentPage and refreshes the adapter. An empty first page
 * swaps in NothingFoundFragment, and a missing body or failed call swaps in NoInternetFragment or
 * ErrorFragment, all in the shared content area.
 */
package net.ixdelin.simplifiedcoding.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ixdelin.simplifiedcoding.R;
import net.ixdelin.simplifiedcoding.adapters.PostsAdapter;
import net.ixdelin.simplifiedcoding.api.Api;
import net.ixdelin.simplifiedcoding.helper.Global;
import net.ixdelin.simplifiedcoding.models.PostExcerpt;
import net.ixdelin.simplifiedcoding.models.Posts;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static net.ixdelin.simplifiedcoding.helper.Constants.SEARCH_KEYWORD;

public class SearchPostFragment extends Fragment {
    RecyclerView recyclerView;
    ProgressBar progressBar;
    PostsAdapter postsAdapter;
    List<PostExcerpt> postExcerptList;
    /**
     * Mirrors postExcerptList to spot repeats across pages, relying on PostExcerpt's equals and
     * hashCode.
     */
    Set<PostExcerpt> postExcerptSet;
    /**
     * currentPage is the next page to request, and totalPages stays 0 until the first successful
     * reply, so 1 <= 0 keeps the scroll listener from fetching before then.
     */
    int currentPage = 1, totalPages;
    // True while a page is being fetched, so the scroll listener requests no page twice.
    boolean loading;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posts_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //clearing any previously opened post url
        Global.POST_URL = null;

        //Receiving the fragment arguments
        Bundle bundle = getArguments();
        // Without arguments nothing is set up or fetched, leaving the inflated layout empty.
        if (bundle != null) {
            //getting the search keyword
            final String searchQuery = bundle.getString(SEARCH_KEYWORD);

            getActivity().setTitle(searchQuery);
            //setting adview
            mAdView = view.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            //initialising views
            progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
            recyclerView = view.findViewById(R.id.recyclerViewPosts);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Created before the adapter so that the adapter and this fragment share the same list
            // instance.
            postExcerptSet = new HashSet<>();
            postExcerptList = new ArrayList<>();

            //inititing recyclerview adapter
            postsAdapter = new PostsAdapter(getActivity(), postExcerptList, progressBar);
            recyclerView.setAdapter(postsAdapter);

            //adding scrollListner
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    //if scrolled to the max of recyclerview load other content
                    if (!recyclerView.canScrollVertically(1) && currentPage <= totalPages && !loading) {
                        fetchPosts(searchQuery);
                    }
                }
            });
            //fetching posts for the first time
            fetchPosts(searchQuery);
        }
    }

    //fetchin post from server
    private void fetchPosts(String keyword) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api service = retrofit.create(Api.class);
        // Uses currentPage as it is now, and the page only advances in onResponse, so a failed
        // request is never counted as a loaded page.
        Call<Posts> call = service.getPostBySearchKeyword(keyword, currentPage);
        progressBar.setVisibility(View.VISIBLE);
        // Set before enqueueing so a scroll event that lands before the reply starts no second
        // request.
        loading = true;
        call.enqueue(new Callback<Posts>() {
            @Override
            public void onResponse(Call<Posts> call, Response<Posts> response) {
                progressBar.setVisibility(View.GONE);
                loading = false;
                Posts posts = response.body();
                // An HTTP error status leaves no body.
                if (posts == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Only an empty page 1 means no matches; an empty later page adds nothing but
                // still advances currentPage.
                if (currentPage == 1 && posts.getPosts().size() <= 0) {
                    //the fragment may already be detached when the response arrives
                    if (getActivity() != null) {
                        Fragment fragment = new NothingFoundFragment();
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.frameLayoutContentArea, fragment);
                        ft.commit();
                    }
                } else {
                    //adding each postexcerpt in the postexcerpt list
                    for (PostExcerpt pe : posts.getPosts()) {
                        // HashSet.add returns false for a repeat, so the list gains only new
                        // excerpts, in the order they arrive.
                        if (postExcerptSet.add(pe))
                            postExcerptList.add(pe);
                    }
                    // Advances only after a successful page. For example, with pages = 3, page 1
                    // leaves currentPage at 2, scrolling loads pages 2 and 3, and then 4 <= 3 stops
                    // further loads.
                    currentPage++;
                    // Taken from every reply, so the latest server count governs the scroll check.
                    totalPages = posts.getPages();
                    // Rebinds every row, since new items are appended without tracking their
                    // positions.
                    postsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Posts> call, Throwable t) {
                //if no internet
                if (getActivity() != null) {
                    Fragment fragment = null;
                    if (t instanceof IOException) {
                        fragment = new NoInternetFragment();
                    } else {
                        //anyother problem other then internet...
                        fragment = new ErrorFragment();
                    }

                    //then loading the chosen fragment
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frameLayoutContentArea, fragment);
                    ft.commit();
                }
            }
        });
    }
}
