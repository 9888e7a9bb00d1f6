/*
 * Shows sub-posts from the subposts argument in a RecyclerView that is the whole inflated layout.
 * onCreateView inflates it and fills it from the fragment arguments, and the public overload lets
 * a caller supply another bundle once the view exists.
 */
package com.obvelin.tv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.R;
import com.obvelin.tv.adapters.SubPostAdapter;
import com.obvelin.tv.models.post.Post;

import java.util.ArrayList;
import java.util.List;

public class SubPostsFragment extends Fragment {
    RecyclerView subPostsRecycler;

    protected SubPostAdapter adapter;
    public List<Post> subPosts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subPostsRecycler = (RecyclerView) inflater.inflate(R.layout.fragment_subposts, container, false);
        setupRecycler();
        return subPostsRecycler;
    }

    /**
     * Does nothing without the subposts key, and needs subPostsRecycler, so it must run after
     * onCreateView; nested scrolling follows a boolean resource.
     */
    public void setupRecycler(Bundle bundle) {
        if (bundle != null && bundle.containsKey("subposts")) {
            subPosts = (List<Post>) bundle.getSerializable("subposts");
            adapter = new SubPostAdapter(subPosts, R.layout.sub_post_item, getActivity(), false);

            subPostsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            subPostsRecycler.setNestedScrollingEnabled(getContext().getResources().getBoolean(R.bool.enable_subpost_nested_scrolling));
            subPostsRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void setupRecycler() {
        setupRecycler(getArguments());
    }


}
