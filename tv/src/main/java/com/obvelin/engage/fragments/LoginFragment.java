/*
 * Shows a skip and join prompt on the welcome screen when the engage configuration enables login,
 * and an invisible, empty layout otherwise.
 */
package com.obvelin.engage.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Quavabex.R;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.activities.WelcomeActivity;
import com.obvelin.tv.models.settings.AppSettings;

public class LoginFragment extends Fragment{
    View mainLayout;
    boolean hasLogin=false;
    View  skipButton,joinButton;
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // hasLogin stays false when settings or the engage configuration are absent, which hides
        // the whole view.
        if (AppSettings.getInstance() != null && AppSettings.getInstance().EngageConfigs != null)
            hasLogin = AppSettings.getInstance().EngageConfigs.HasLogin;
        mainLayout=inflater.inflate(R.layout.fragment_login, container, false);
        if(!hasLogin){
            // GONE keeps the fragment attached but taking no space, and no button listeners are
            // set on this path.
            mainLayout.setVisibility(View.GONE);
            return  mainLayout;
        }
        else{
            skipButton=mainLayout.findViewById(R.id.skip);
            joinButton=mainLayout.findViewById(R.id.join);

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skipping goes to the home screen only when the current activity is the
                    // welcome screen; otherwise the click does nothing.
                    if(MyApp.ACTIVITY instanceof WelcomeActivity){
                        ((WelcomeActivity)MyApp.ACTIVITY).launchHomeScreen();
                    }
                }
            });
            // Join opens the login screen through the current activity, treated as the welcome
            // screen.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((WelcomeActivity)MyApp.ACTIVITY).launchLoginScreen();

                }
            });
            return  mainLayout;
        }




    }
}
