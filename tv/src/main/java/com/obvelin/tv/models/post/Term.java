/*
 * Gson-mapped taxonomy term of a post. Terms in the "tags" taxonomy count as tags. That decides
 * both how Post filters them and which query parameter getTermClickIntent uses to open a list of
 * matching posts in MainActivity.
 */
package com.obvelin.tv.models.post;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.utils.Utils;

import java.io.Serializable;

public class Term implements Serializable {

    @SerializedName("Name")
    public String name;

    @SerializedName("Code")
    public String code;


    @SerializedName("IsMain")
    public boolean isMain;

    @SerializedName("Taxonomy")
    public String taxonomy;


    @Override
    public String toString() {
        return name;
    }

    public Intent getTermClickIntent() {

        Intent intent = new Intent(MyApp.ACTIVITY, MainActivity.class);
        intent.putExtra("loadDefaultItem", false);
        intent.putExtra("exit_on_back", true);
        intent.putExtra("initial_style", "list");
        // For example, taxonomy "tags" and code "7" give "posts?taxonomy=tags&tags=7"; other
        // taxonomies use "&term=" instead.
        intent.putExtra("url", "posts?taxonomy=" + taxonomy + (isTag() ? "&tags=" : "&term=") + code);
        intent.putExtra("screenName", name);
       return intent;
    }

    public boolean isTag() {

        return Utils.exists(taxonomy) && taxonomy.equals("tags");
    }
}
