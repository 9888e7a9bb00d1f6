/*
 * Builds the navigation drawer header, choosing a sign-in layout when the engage configuration
 * enables login and a plain one otherwise. For the sign-in layout, initializeUserUI binds the
 * views once after inflation. updateUserUI then refreshes them on every resume from the user JSON
 * cached under "user", so a login completed on another screen shows up when this fragment returns.
 * Without login neither method runs, and the sign-in fields stay null.
 */
package com.obvelin.engage.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Quavabex.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.obvelin.engage.activities.LoginActivity;
import com.obvelin.engage.models.User;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.Utils;

public class LoginNavigationHeaderFragment extends Fragment {
    //////////////////////////////////////////////////
    //Private/ PROTECTED Vars                       //
    //////////////////////////////////////////////////
    //Components
    View mainLayout;
    //Local Vars
    User mUser;
    /**
     * Decides both which layout is inflated and whether the user views are touched in onResume; it
     * stays false unless settings say otherwise.
     */
    boolean hasLogin = false;
    //Sign in Components
    protected View loginButtons, signInButton, userImageGroup, userControlsGroup,signOutButton,favoriteListButton;
    protected TextView userName;
    protected ImageView userImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (AppSettings.getInstance() != null &&  AppSettings.getInstance().EngageConfigs != null)
            hasLogin = AppSettings.getInstance().EngageConfigs.HasLogin;
        if (hasLogin) {
            mainLayout = inflater.inflate(R.layout.navigation_sign_in, container, false);
            initializeUserUI();
        } else {
            mainLayout = inflater.inflate(R.layout.navigation_no_sign_in, container, false);
        }
        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasLogin) {
            updateUserUI();
        }
    }

    void initializeUserUI() {
        userImage = mainLayout.findViewById(R.id.image);
        userName = mainLayout.findViewById(R.id.name);
        signInButton = mainLayout.findViewById(R.id.sign_in);
        loginButtons =  mainLayout.findViewById(R.id.login_buttons);
        userImageGroup =  mainLayout.findViewById(R.id.user_image_group);
        favoriteListButton=mainLayout.findViewById(R.id.favorite_list);
        signOutButton=mainLayout.findViewById(R.id.sign_out);
        userControlsGroup=mainLayout.findViewById(R.id.user_controls_group);
        // Sign-in actions are wired only when the configuration has an API URL and a channel id of
        // zero or more; a channel id of -1, for example, takes the else branch and hides the login
        // controls instead.
        if (AppSettings.getInstance() != null &&  AppSettings.getInstance().EngageConfigs != null && Utils.exists(AppSettings.getInstance().EngageConfigs.APIURL) && AppSettings.getInstance().EngageConfigs.ChannelID>=0) {
        // Every entry point, including the favorites button, opens the login screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        };
        favoriteListButton.setOnClickListener(onClickListener);
        signInButton.setOnClickListener(onClickListener);
        mainLayout.findViewById(R.id.user_image_group).setOnClickListener(onClickListener);
        userImage.setOnClickListener(onClickListener);
       signOutButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

           }
       });
        } else {
            // The null checks cover layouts that lack these groups.
            if (userImageGroup != null)
                userImageGroup.setVisibility(View.INVISIBLE);
            if (loginButtons != null)
                loginButtons.setVisibility(View.GONE);
        }
    }

    void updateUserUI() {
        String userSTR = CacheHelper.getString("user");
        // Reads the cache on each call instead of reusing mUser, so the header follows sign-in and
        // sign-out done elsewhere; an empty cache means signed out.
        mUser = Utils.exists(userSTR) ? new Gson().fromJson(userSTR, User.class) : null;
        if (mUser != null) {
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image on disk.
            Glide.with(this).load(mUser.PhotoURL).diskCacheStrategy(DiskCacheStrategy.ALL).into(userImage);
            // When signed in, the name field shows a fixed logged-in string rather than the user's
            // name, and the user controls replace the sign-in button.
            userName.setText(getResources().getString(R.string.loggedin));
            signInButton.setVisibility(View.GONE);
            userControlsGroup.setVisibility(View.VISIBLE);

        } else {
            // When signed out, the default picture and login label come back and the user controls
            // are hidden.
            userImage.setImageDrawable(getResources().getDrawable(R.drawable.user_image));
            userName.setText(getResources().getString(R.string.login));
            signInButton.setVisibility(View.VISIBLE);
            userControlsGroup.setVisibility(View.GONE);
        }
    }


}
