/*
 * Turns a list of widgets into pager tabs, one fragment per widget, in the reverse of the order
 * given. Widgets whose style mentions details become a sub-posts screen led by an intro built from
 * the first post. All others become a page fragment that loads the widget itself, and each tab
 * title comes from its widget.
 */
package com.obvelin.tv.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvelin.tv.fragments.PageFragment;
import com.obvelin.tv.fragments.SubPostsFragment;
import com.obvelin.tv.models.post.Post;
import com.obvelin.tv.models.widget.Widget;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A [FragmentPagerAdapter] that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public List<Widget> widgets;

    public SectionsPagerAdapter(FragmentManager fm, List<Widget> widgets) {
        super(fm);
        this.widgets = widgets;
        // Reverses the caller's list in place, so the caller sees the new order as well; tab 0 is
        // the last widget passed in.
        Collections.reverse(this.widgets);
    }

    @Override
    public Fragment getItem(int position) {
        // A missing widget list yields no fragment.
        if (!Utils.exists(widgets))
            return null;
        Widget widget = widgets.get(position);
        Fragment fragment;
        Bundle args = new Bundle();

        // The match ignores case and can fall anywhere in the style, so a style such as
        // "PostDetails" also takes this branch; a widget without posts loads itself as a page.
        if (Utils.exists(widget.Posts) && widget.Style.toLowerCase().contains("details")) {
            Post firstPost = widget.Posts.get(0);
            // The intro has an empty title, uses the first post's summary as both its content and
            // its summary, and takes that post's gallery as its media.
            Post intro = new Post();
            intro.Title= "";
            intro.Content= firstPost.Summary;
            intro.Summary = firstPost.Summary;
            intro.Medias = firstPost.getGallery();

            if (!Utils.exists(firstPost.SubPosts))
                firstPost.SubPosts = new ArrayList<>();

                // Inserted at the front of the first post's own SubPosts list, which is then
                // handed to the fragment.
                firstPost.SubPosts.add(0, intro);
            args.putSerializable("subposts", (Serializable) firstPost.SubPosts);
            fragment = new SubPostsFragment();
            fragment.setArguments(args);
        } else {
            fragment = new PageFragment();
            // The whole widget goes under the "widgets" key, with a flag telling the page to load
            // it at once.
            args.putSerializable("widgets", widget);
            args.putBoolean("load_initial_widgets", true);
            args.putString("referral", "");
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        if (!Utils.exists(widgets))
            return 0;
        return widgets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!Utils.exists(widgets))
            return "";
        return widgets.get(position).getTitle();
    }
}
