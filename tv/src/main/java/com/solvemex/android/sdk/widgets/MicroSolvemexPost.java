/*
 * Turns full posts into compact records (id, rank, logic, list position) and writes lists of them
 * as JSON array text. arrayToMicro tags each record with its index, and the static toString joins
 * each record's own JSON object between brackets.
 */
package com.solvemex.android.sdk.widgets;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONStringer;

public class MicroSolvemexPost {

    public MicroSolvemexPost(SolvemexPost post, int position){
        this.id = post.postid;
        this.r = post.rank;
        this.l = post.logic;
        this.i = position;
    }

    /**
     * Returns null rather than an empty list for a null or empty input.
     */
    public static List<MicroSolvemexPost> arrayToMicro(List<SolvemexPost> posts){
        if(posts == null || posts.size() == 0)
            return null;

        List<MicroSolvemexPost> result = new ArrayList<MicroSolvemexPost>();
        for(int i=0; i<posts.size(); i++)
            result.add(new MicroSolvemexPost(posts.get(i),i));

        return result;
    }

    public static String toString(List<MicroSolvemexPost> posts){
        if(posts != null && posts.size() > 0){
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i<posts.size(); i++){
                builder.append(posts.get(i).toString());
                // Commas go only between elements, so three records give [a,b,c].
                builder.append(i<posts.size()-1 ? "," : "");
            }
            builder.append("]");
            return builder.toString();
        } else
            return "[]";
    }

    public String   id;
    public double   r;
    public String   l;
    public int      i;

    /**
     * Writes only id, r and l; the position i is not part of the object.
     */
    @Override
    public String toString() {
        JSONStringer json = new JSONStringer();
        try {
            json.object()
                    .key("id")
                    .value(id)
                    .key("r")
                    .value(r)
                    .key("l")
                    .value(l)
                    .endObject();
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and the text written so far is returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
