/*
 * Renders one Meta entry as an icon, title and content row, with an optional separator. setValues
 * fills the texts and maps the icon name to a string resource through MyApp. It then picks click
 * behaviour from the meta's role type: YouTube, Map and Link roles store a URL in the url field
 * that the click listeners open. The Icon role hides both text views.
 */
package com.obvelin.tv.adapters.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.helpers.MediaHelper;
import com.obvelin.tv.models.post.Meta;
import com.obvelin.tv.utils.Utils;
import com.obvelin.tv.widgets.TextViewWithFont;

public class MetaViewHolder extends RecyclerView.ViewHolder {
    String url = "";
    TextViewWithFont icon;
    TextViewWithFont title;
    TextViewWithFont content;
    View separator;

    public MetaViewHolder(View v) {
        super(v);

        icon = v.findViewById(R.id.icon);
        title = v.findViewById(R.id.title);
        content = v.findViewById(R.id.content);
        separator = v.findViewById(R.id.separator);
    }

    private static String formMapUrl(String value) {
        try {
            Gson gson = new Gson();
            MapStuff mapStuff = gson.fromJson(value, MapStuff.class);
            return "https://www.google.com/maps/@" + mapStuff.lat + "," + mapStuff.longitude + "," + mapStuff.zoom + "z";
        } catch (Exception e) {
            return "";
        }
    }

    public void setValues(Meta value, boolean isLast) {
        title.setText(value.Title);
        content.setText(value.Value);

        if (Utils.exists(value.Icon)) {

            // Rewrites value.Icon on the Meta itself, so a later bind sees the normalized name.
            // "fas fa-map-marker" becomes "fa_map_marker". "phone" gets the prefix and becomes
            // "fa_phone". A name already starting with "fa" is kept as it is.
            value.Icon = value.Icon.replace("fas ", "").replace("-","_");

            // normalize the icon name to the "fa_" resource prefix
            if(value.Icon.startsWith("fa-")){
                value.Icon = value.Icon.replace("fa-", "fa_");
            } else if(!value.Icon.startsWith("fa")){
                value.Icon = "fa_" + value.Icon;
            }

            int resId = MyApp.getIconResId(value.Icon);

            // A resId of 0 or less leaves the icon text unchanged.
            if (resId > 0)
                icon.setText(MyApp.getSharedContext().getString(resId));
        }

        // Only hides the separator for the last row; nothing here makes it visible again.
        if (isLast && separator != null)
            separator.setVisibility(View.GONE);

        setOnclickListener(value);
    }

    private void setOnclickListener(Meta meta) {
        // Roles other than the four handled cases get no listener and keep both text views as they
        // are.
        switch (meta.getRoleType()) {
            case YouTube:
                this.url = "https://www.youtube.com/channel/" + meta.Value;
                setUrlClickListeners();
                break;
            case Map:
                this.url = formMapUrl(meta.Value);
                setUrlClickListeners();
                break;
            case Link:
                this.url = meta.Value;
                setUrlClickListeners();
                break;

            case Icon:
                content.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each listener reads the url field when clicked, so the value stored just before this call is
     * the one opened.
     */
    private void setUrlClickListeners() {
        title.setOnClickListener(v -> MediaHelper.gotoURL(url));
        icon.setOnClickListener(v -> MediaHelper.gotoURL(url));
        content.setOnClickListener(v -> MediaHelper.gotoURL(url));
        content.setVisibility(View.GONE);
    }

    class MapStuff {
        @SerializedName("long")
        public String longitude;
        public String lat;
        public float zoom;
    }
}
