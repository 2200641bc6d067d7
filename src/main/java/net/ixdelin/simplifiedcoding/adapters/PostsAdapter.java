/*
 * Binds post excerpts to RecyclerView rows, rendering title and excerpt from HTML and loading each
 * image with Glide. Tapping a row passes its position to displayFullPost, which shows the caller's
 * progress bar, fetches the full post by the excerpt's id through Retrofit and, when a body
 * arrives, swaps the content area for a PostFragment carrying the post in its arguments. A missing
 * body or failed call instead shows NoInternetFragment for an IOException and ErrorFragment
 * otherwise. The adapter only reads the list, so the caller must call a notify method after
 * changing it, and the context must be a FragmentActivity because both callbacks cast it to reach
 * the fragment manager.
 */
package net.ixdelin.simplifiedcoding.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;

import net.ixdelin.simplifiedcoding.R;
import net.ixdelin.simplifiedcoding.api.Api;
import net.ixdelin.simplifiedcoding.fragments.ErrorFragment;
import net.ixdelin.simplifiedcoding.fragments.NoInternetFragment;
import net.ixdelin.simplifiedcoding.fragments.PostFragment;
import net.ixdelin.simplifiedcoding.models.Post;
import net.ixdelin.simplifiedcoding.models.PostExcerpt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static net.ixdelin.simplifiedcoding.helper.Constants.POST;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostsViewHolder> {

    private Context mCtx;
    private List<PostExcerpt> postExcerptList;
    private ProgressBar progressBar;

    /**
     * The list is kept by reference, so items the caller adds later appear once it notifies the
     * adapter.
     */
    public PostsAdapter(Context mCtx, List<PostExcerpt> postExcerptList, ProgressBar progressBar) {
        this.mCtx = mCtx;
        this.postExcerptList = postExcerptList;
        this.progressBar = progressBar;
    }

    @Override
    public PostsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; RecyclerView attaches the returned row itself.
        View view = LayoutInflater.from(mCtx).inflate(R.layout.recyclerview_posts, null);
        return new PostsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostsViewHolder holder, int position) {
        PostExcerpt pe = postExcerptList.get(position);
        // Html.fromHtml turns markup and entities in the title into styled text.
        holder.textViewTitle.setText(Html.fromHtml(pe.getTitle()));
        holder.textViewExcerpt.setText(Html.fromHtml(pe.getExcerpt()));
        // Glide loads the image asynchronously, so a recycled row gets the new image once it
        // arrives.
        Glide.with(mCtx).load(pe.getImageUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return postExcerptList.size();
    }

    class PostsViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle, textViewExcerpt;
        ImageView imageView;

        public PostsViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewExcerpt = itemView.findViewById(R.id.textViewExcerpt);
            imageView = itemView.findViewById(R.id.imageView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position at the moment of the click, not
                    // when it was bound.
                    displayFullPost(getAdapterPosition());
                }
            });
        }
    }

    private void displayFullPost(int adapterPosition) {
        PostExcerpt pe = postExcerptList.get(adapterPosition);
        progressBar.setVisibility(View.VISIBLE);
        // A new client is built for each tap, with Gson turning the JSON reply into a Post.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api service = retrofit.create(Api.class);
        Call<Post> call = service.getFullPost(pe.getId());
        // The request runs off the main thread, and Retrofit on Android delivers both callbacks
        // back on the main thread, where touching views is allowed.
        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Post post = response.body();
                // Hidden before the null check so the bar clears on both the success and the error
                // path.
                progressBar.setVisibility(View.GONE);
                // An HTTP error status leaves no body.
                if (post == null) {
                    // HttpException is not an IOException, so a bad HTTP status ends in
                    // ErrorFragment rather than NoInternetFragment.
                    onFailure(call, new HttpException(response));
                    return;
                }
                Bundle bundle = new Bundle();
                // putSerializable needs Post to be Serializable, and the receiving fragment must
                // read it back under the POST key.
                bundle.putSerializable(POST, post);
                PostFragment postFragment = new PostFragment();
                postFragment.setArguments(bundle);
                // Throws ClassCastException if the adapter was built with a context that is not a
                // FragmentActivity.
                FragmentManager fm = ((FragmentActivity) mCtx).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace drops whatever fragment held the content area, and with no back stack
                // entry Back does not return to the list.
                ft.replace(R.id.frameLayoutContentArea, postFragment);
                ft.commit();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                //if no internet
                Fragment fragment = null;
                // Retrofit reports network problems such as no connection or a timeout as
                // IOException.
                if (t instanceof IOException) {
                    fragment = new NoInternetFragment();
                } else {
                    //anyother problem other then internet...
                    fragment = new ErrorFragment();
                }

                //then loading the chosen fragment
                FragmentManager fm = ((FragmentActivity) mCtx).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frameLayoutContentArea, fragment);
                ft.commit();
            }
        });
    }
}
