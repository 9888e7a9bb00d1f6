/*
 * Binds one notification topic row as a Switch: its text is the topic and its checked state is
 * whether the topic is registered. Each tap logs the new state through FirebaseHelper and then
 * registers or unregisters the topic to match.
 */
package com.obvelin.tv.adapters.viewholders;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.anlytics.ButtonDestinationType;
import com.obvelin.tv.anlytics.ButtonSection;
import com.obvelin.tv.anlytics.ButtonSubSection;
import com.obvelin.tv.anlytics.Classification;
import com.obvelin.tv.anlytics.FirebaseHelper;
import com.obvelin.tv.models.notification.NotificationTopicItem;

public class SettingsItemViewHolder extends RecyclerView.ViewHolder {
    FirebaseHelper firebaseHelper;
    View view;
    View background;
    Switch option;
    public SettingsItemViewHolder(View v) {
        super(v);
        view = v;
        firebaseHelper = new FirebaseHelper(MyApp.ACTIVITY);

        option = view.findViewById(R.id.option_check);
        background = view.findViewById(R.id.option_background);
    }

    public void setValues(NotificationTopicItem item, int position) {
        option.setText(item.topic);
        // setChecked runs before the click listener is set, so it never triggers a register or
        // unregister call.
        option.setChecked(item.isRegistered());

        // The font is loaded from the normal.ttf asset on every bind.
        Typeface face = Typeface.createFromAsset(
                MyApp.ACTIVITY.getAssets(),
                "normal.ttf");
        option.setTypeface(face);

        option.setOnClickListener((v) -> {
            // A Switch toggles itself before its click listener runs, so isChecked here is the new
            // state: turning a topic on logs setting_on and then calls Register.
            new FirebaseHelper(MyApp.ACTIVITY).trackButtonClick(item.Code,
                    "Settings",
                    Classification.settings_page,
                    ButtonSection.body,
                    option.isChecked() ? ButtonSubSection.setting_on : ButtonSubSection.setting_off,
                    ButtonDestinationType.action,
                    position);

            if (option.isChecked()) {
                item.Register();
            } else {
                item.Unregister();
            }
        });
    }
}
