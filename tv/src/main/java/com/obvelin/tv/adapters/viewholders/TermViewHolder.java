/*
 * Binds a taxonomy term to a list row and turns a tap on its title, initial icon or card into
 * navigation plus an analytics event. setValues stores the term, type and position that onClick
 * later reads, so it must run before any tap.
 */
package com.obvelin.tv.adapters.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.adapters.NavigationMenuAdapter;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.models.post.Term;
import com.obvelin.tv.utils.Utils;

public class TermViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView title;
    TextView icon;
    ImageView image;

    Term term;
    int position;
    String postType;

    View termCard;
    FirebaseHelper firebaseHelper = new FirebaseHelper(MyApp.ACTIVITY);

    public TermViewHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        icon = itemView.findViewById(R.id.icon);
        termCard = itemView.findViewById(R.id.term_card);
    }

    /**
     * Each bind resets the adapter's shared static current_position to -1. Views are null-checked
     * because findViewById returns null when the row's layout lacks that id.
     */
    public void setValues(Term term, String postType, int position) {
        this.term = term;
        this.position = position;
        this.postType = postType;
        NavigationMenuAdapter.current_position = -1;
        if (title != null) {
            title.setText(term.name);
            title.setOnClickListener(this);
        }
        if (icon != null) {
            // Tags get no initial; for other terms the icon shows the first character of the name,
            // so "News" gives "N".
            if (!term.isTag() && Utils.exists(term.name))
                icon.setText(term.name.substring(0, 1));
            icon.setOnClickListener(this);
        }
        if (termCard != null)
            termCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The term builds its own destination intent; the event then records term.code, the screen
        // title, and the tags subsection only when taxonomy is exactly "tags".
        Intent intent = term.getTermClickIntent();

        MyApp.ACTIVITY.startActivity(intent);
        firebaseHelper.trackButtonClick(
                term.code,
                MyApp.ACTIVITY.getTitle().toString(),
                Classification.details_page,
                ButtonSection.body,
                term.taxonomy.equals("tags")
                        ? ButtonSubSection.tags
                        : ButtonSubSection.terms,
                ButtonDestinationType.page, position);
    }
}
