/*
 * Shows one full post. It reads the Post stored in its arguments under POST and renders that
 * post's title and content from HTML into two text views.
 */
package net.ixdelin.simplifiedcoding.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ixdelin.simplifiedcoding.R;
import net.ixdelin.simplifiedcoding.models.Post;

import static net.ixdelin.simplifiedcoding.helper.Constants.POST;

public class PostFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post, container, false);
        // Arguments holding a Post under POST must be set before the view is made. Without them,
        // getArguments() returns null and this line throws.
        Post post = (Post) getArguments().getSerializable(POST);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(Html.fromHtml(post.getTitle()));
        ((TextView) view.findViewById(R.id.textViewContent)).setText(Html.fromHtml(post.getContent()));
        return view;
    }
}
