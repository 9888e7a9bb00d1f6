/*
 * Runs a sign-in screen that supports two routes: email and password against the Engage API, or
 * Google, Facebook and Twitter sign-in through their SDKs, which is then forwarded to a social
 * sign-up endpoint. onCreate reads the channel id and app signature, sets up the Twitter config
 * and Facebook SDK before inflating views, wires click listeners, restores any cached user, and
 * then registers the three social providers. A social result arrives in onActivityResult (or the
 * Twitter callback) and builds mUser and a cached provider name. It then passes through
 * completeSignIn and registerUser, and socialLoginListener adds the server Id and Key. The mUser
 * field is shared by every path: updateUI shows the sign-out view and favorites when it is set,
 * and the sign-in form when it is null. SignOut clears the cached provider and user data and
 * closes the screen.
 */
package com.obvelin.engage.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Quavabex.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.google.gson.Gson;
import com.obvelin.engage.adapters.FavoritesAdapter;
import com.obvelin.engage.api.EngageAPI;
import com.obvelin.engage.models.User;
import com.obvelin.engage.models.UserFavorites;
import com.obvelin.engage.models.UserSignInResult;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.helpers.AnimationHelper;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.helpers.snap.GravitySnapHelper;
import com.obvelin.tv.interfaces.PostListener;
import com.obvelin.tv.models.settings.AppSettings;
import com.obvelin.tv.utils.Utils;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * These three statics are overwritten from string resources by initializeFacebookTwitter on
     * every onCreate.
     */
    private static String FACEBOOK_ID;
    private static String TWITTER_KEY;
    private static String TWITTER_SECRET;
    /**
     * These are request codes; onActivityResult compares the incoming request code against each
     * one to decide which provider's result it is handling.
     */
    private static int GOOGLE = 9001;
    private static int FACEBOOK = 0xFACE;
    private static int TWITTER = 140;
    /**
     * Broadcast action that triggers the confirm-sign-out dialog. It is received only between
     * onResume and onPause, and it is registered as not exported, so broadcasts from other apps
     * are not delivered.
     */
    public static String SIGN_OUT_RECEIVER = "com.Quavabex.sign_out";

    String TAG = "Login";

    //Google
    static GoogleApiClient mGoogleApiClient;

    // Facebook
    CallbackManager callbackManager;
    /**
     * accessToken and facebookLoginResult are filled only by the Facebook onSuccess callback and
     * are read later by handleFacebookLogin. If onSuccess never ran, handleFacebookLogin signs
     * out.
     */
    AccessToken accessToken;
    LoginResult facebookLoginResult;
    LoginButton facebookLoginButton;

    //Twitter
    TwitterAuthConfig authConfig;
    private TwitterLoginButton twitterButton;

    // UI Elements
    EditText userEmail, password;
    TextInputLayout layoutEmail, layoutPassword;
    FavoritesAdapter adapter;
    RecyclerView recyclerView;
    ProgressBar actionProgress;
    View loginForm, progressBar, signInForm, mainLayout, signOutForm, actionButton;
    ImageView image;
    View socialLoginLayout, nameLayout, confirmPasswordLayout, newUserNotice;
    EditText userDisplayName, confirmPassword;
    TextView actionText, signUpText;
    TextInputLayout layoutUserName;
    TextInputLayout layoutConfirmPassword;

    // Settings
    User mUser = null;
    /**
     * Both values are fixed in onCreate and sent with every Engage API call made here: channelId
     * goes in the URLs, and signature goes in the email/password headers.
     */
    String channelId, signature;

    // Helpers
    boolean currentUIIsSignIn = true;
    boolean actionInProgress = false;
    /**
     * Set true as soon as a direct email request is posted, and mirrored by signInPostListener's
     * progress callback. While it is true, the sign-in/registration toggle ignores taps.
     */
    boolean isDirectInProgress = false;

    private static boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume. The catch covers pauses where the receiver was
        // never registered, because unregistering an unknown receiver throws.
        try {
            unregisterReceiver(signOutReceiver);
        } catch (Exception ex) {
            // Receiver was not registered
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ContextCompat.registerReceiver(this, signOutReceiver, new IntentFilter(SIGN_OUT_RECEIVER), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private BroadcastReceiver signOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            SignOut(true);
        }
    };

    /**
     * With confirm set, this only shows a dialog: OK runs the no-argument SignOut and Cancel does
     * nothing. Without confirm, it signs out immediately.
     */
    public void SignOut(boolean confirm) {
        if (confirm) {
            AlertDialog dialog = new AlertDialog.Builder(MyApp.getSharedContext())
                    .setTitle(R.string.logout_title)
                    .setMessage(MyApp.getSharedContext().getResources().getString(R.string.confirm_logout))
                    .setIcon(R.drawable.ic_warning)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SignOut();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            // Forces a right-to-left layout on the dialog window whatever the device locale. The
            // window must exist because create() has already run.
            Objects.requireNonNull(dialog.getWindow()).getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.show();
        } else
            SignOut();
    }

    /**
     * Handles the reply from registerUser's social sign-up POST. Only status 10 is accepted: the
     * provider-built mUser gets the server Id and Key and is saved. A null parse or any other
     * status shows the not-allowed sheet and signs out.
     */
    private PostListener socialLoginListener = new PostListener() {
        @Override
        public void onDataReady(String response) {
            try {
                if (Utils.exists(response)) {
                    final UserSignInResult result = new Gson().fromJson(response, UserSignInResult.class);
                    // For example, a reply parsing to status 10 keeps the user, while status 0 or
                    // an unparsable body (result null) goes to the ban sheet and SignOut.
                    if (result == null || result.status != 10) {
                        Utils.ShowSheetDialog(LoginActivity.this, R.string.login_not_allowed, R.string.fa_ban, false, null,
                                R.string.fa_ban, R.string.fa_ban);
                        SignOut();
                    } else {
                        mUser.Id = result.id;
                        mUser.Key = result.key;
                        // saveUser persists the user with its new server Id and Key. updateUI then
                        // hides the progress spinner and swaps to the signed-in view.
                        mUser.saveUser();
                        updateUI();
                    }
                } else
                    SignOut();
            } catch (Exception e) {
                // Any exception thrown while handling the reply is only logged here. The screen
                // stays as it was.
                Log.e("Sign in: searchResult", e.getMessage());
            }
        }
        // Cross-fades the login form against the full-screen progress bar. Visibility is set
        // before the fade and again when the animation ends, so the final state holds even if the
        // fade is cut short.
        @Override
        public void setProgressVisibility(final boolean isVisible) {
            // Animate Views
            int mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
            loginForm.setVisibility(isVisible ? View.GONE : View.VISIBLE);
            loginForm.animate().setDuration(mShortAnimationDuration)
                    .alpha(isVisible ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                }
            });

            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            progressBar.animate().setDuration(mShortAnimationDuration)
                    .alpha(isVisible ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }
            });
            // When progress hides, the action icon is reset to the left arrow with its expand
            // animation. This undoes the shrink started by the action button.
            if(!isVisible) {
                AnimationHelper.rotateAndExpandView(actionText);
                actionText.setText(getResources().getString(R.string.fa_arrow_left));
            }
        }

        @Override
        public void onResultEmpty() {

        }
    };

    /**
     * Handles the email sign-in or sign-up reply. The user is stored only when the screen is in
     * sign-in mode and isLoginSuccess is true; any other parsed result shows its server message in
     * a sheet. updateUI runs in both cases.
     */
    private PostListener signInPostListener = new PostListener() {
        @Override
        public void onDataReady(String response) {
            if (Utils.exists(response)) {
                final UserSignInResult result = new Gson().fromJson(response, UserSignInResult.class);
                if (result != null) {
                    // In registration mode every parsed reply takes the else branch. For example,
                    // a successful sign-up shows result.message and leaves mUser null, so the user
                    // must then switch to sign-in.
                    if (currentUIIsSignIn && result.isLoginSuccess() ) {
                        // Save locally
                        mUser = new User();
                        mUser.DisplayName = result.name;
                        mUser.PhotoURL = result.photo;
                        mUser.Key = result.key;
                        mUser.Id = result.id;
                        // The user is written straight to the "user" cache key as JSON. This is
                        // the same key that SignOut clears.
                        CacheHelper.setString("user", new Gson().toJson(mUser, User.class));
                        actionText.setText(getResources().getString(R.string.fa_check));
                    }
                    else {
                        actionText.setText(getResources().getString(R.string.fa_arrow_left));
                        Utils.ShowSheetDialog(LoginActivity.this, result.message, R.string.fa_user_circle,
                                false, null, R.string.fa_user_circle, R.string.fa_user_circle);
                    }
                    updateUI();
                }
            }
            // This runs even for an empty or unparsable reply, so the icon always expands back
            // after the shrink in the action button.
            AnimationHelper.rotateAndExpandView(actionText);
           }

        @Override
        public void setProgressVisibility(final boolean isVisible) {
            actionProgress.setVisibility(isVisible ? View.VISIBLE :  View.INVISIBLE);
            // Keeping isDirectInProgress in step with the spinner blocks the sign-in/registration
            // toggle for the whole request.
            isDirectInProgress = isVisible;
        }

        @Override
        public void onResultEmpty() {
            actionProgress.setVisibility(View.GONE);
            Utils.ShowSheetDialog(LoginActivity.this, R.string.error, R.string.fa_question_circle,
                    false, null, R.string.fa_user_circle, R.string.fa_user_circle);
            actionText.setText(getResources().getString(R.string.fa_times));
            AnimationHelper.rotateAndExpandView(actionText);
        }
    };

    public void SignOut() {
        // The cached provider name chooses which SDK to log out of. Facebook and Twitter have
        // explicit logouts, and Google and an empty value fall through to Firebase sign-out only.
        String provider = CacheHelper.getString("provider");
        // Log out of the provider's SDK
        if (provider.equals("facebook.com"))
            LoginManager.getInstance().logOut();
        else if (provider.equals("twitter.com")) {
            Twitter.getInstance();
            Twitter.logOut();
        }
        else if (provider.equals("google.com")) {
            // No extra sign-out step for Google
        }
        // Sign out of Firebase
        FirebaseAuth.getInstance().signOut();

        // Clear provider and user data
        CacheHelper.setString("provider", "");
        // Clears the same keys written elsewhere in this class ("provider" by the social handlers,
        // "user" by signInPostListener), plus the favorites cache.
        CacheHelper.setString("Favorite", "");
        CacheHelper.setString("user", "");

        // Back handling leaves this screen. This means every failed social login that ends in
        // SignOut also closes the activity.
        onBackPressed();
    }

    /**
     * Inflates the layout and caches every view in fields. It must run after
     * initializeFacebookTwitter, because it reads authConfig, and before any method that touches
     * these fields.
     */
    private void initializeViews() {
        setContentView(R.layout.activity_login);

        twitterButton = findViewById(R.id.twitter_login_button);
        // no Twitter key or secret (initializeFacebookTwitter left authConfig unset): no Twitter sign-in
        if (authConfig == null)
            twitterButton.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recycler);
        mainLayout = findViewById(R.id.main_layout);
        socialLoginLayout = findViewById(R.id.social_login);
        actionButton = findViewById(R.id.action_button);
        // Form elements
        layoutEmail = findViewById(R.id.layout_user_email);
        layoutPassword = findViewById(R.id.layout_password);
        layoutUserName = findViewById(R.id.user_name_text_input_layout);
        layoutConfirmPassword = findViewById(R.id.confirm_password_text_input_layout);
        nameLayout = findViewById(R.id.name_layout);
        confirmPasswordLayout = findViewById(R.id.confirm_password_layout);
        newUserNotice = findViewById(R.id.new_user_notice);

        userDisplayName = findViewById(R.id.user_name);
        userEmail = findViewById(R.id.user_email);
        password = findViewById(R.id.password);
        confirmPassword = findViewById(R.id.confirm_password);
        // validating on the fly
        if (!getResources().getBoolean(R.bool.validate_login_with_snackbar)) {
            userEmail.addTextChangedListener(new MyTextWatcher(userEmail));
            userDisplayName.addTextChangedListener(new MyTextWatcher(userDisplayName));
            password.addTextChangedListener(new MyTextWatcher(password));
            confirmPassword.addTextChangedListener(new MyTextWatcher(confirmPassword));
        }

        // Text views
        signUpText = findViewById(R.id.sign_up_text);
        actionText= findViewById(R.id.action_text);
        progressBar = findViewById(R.id.progress_bar);
        actionProgress = findViewById(R.id.action_progress);
        // MULTIPLY with opaque white keeps the drawable's own colors, with alpha unchanged.
        actionProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        // Profile information
        image = findViewById(R.id.image);
        // Forms
        loginForm = findViewById(R.id.login_form);
        signInForm = findViewById(R.id.signin_card);
        signOutForm = findViewById(R.id.signout_layout);

        // Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

    }

    /**
     * Hides the social progress view and shows the sign-out button only when a user is set. It
     * then swaps the sign-in and sign-out forms after a short delay. With a user, it fills the
     * name and photo and requests that user's favorites for this channel.
     */
    private void updateUI() {

        socialLoginListener.setProgressVisibility(false);
        findViewById(R.id.sign_out).setVisibility(mUser == null ? View.GONE: View.VISIBLE);
        // The no-argument Handler posts to this thread's Looper. The 100 ms delay swaps the two
        // forms after the progress fade has started.
        new Handler().postDelayed(() -> {
            signInForm.setVisibility(mUser == null ? View.VISIBLE : View.GONE);
            signOutForm.setVisibility(mUser == null ? View.GONE : View.VISIBLE);
        }, 100);

        if(mUser != null) {
            // Load their information
            ((TextView) findViewById(R.id.name)).setText(mUser.DisplayName);
            // Picasso loads the photo URL and shows no_image if the load fails.
            Picasso.get()
                    .load(mUser.PhotoURL)
                    .error(R.drawable.no_image)
                    .into(image);

            // The request is a POST with an empty body and no extra headers; the channel and user
            // id are carried in the URL.
            EngageAPI.PostData(EngageAPI.getFavoritesList(channelId, mUser.Id),
                    RequestBody.create(null, new byte[0]), null,
                    new PostListener() {
                        @Override
                        public void onDataReady(String response) {
                            if (Utils.exists(response)) {
                                UserFavorites favorites = new UserFavorites(response);
                                // "No favorites" is shown and the method returns before
                                // saveFavorites when the singleton is null or the parsed list is
                                // empty. In that case the cached favorites are not overwritten.
                                if (UserFavorites.getInstance() == null || !Utils.exists(favorites.getList())) {
                                    findViewById(R.id.no_favorites).setVisibility(View.VISIBLE);
                                    return;
                                }
                                favorites.saveFavorites();
                                findViewById(R.id.no_favorites).setVisibility(View.GONE);
                                adapter = new FavoritesAdapter(favorites.getList(), LoginActivity.this);
                                recyclerView.setAdapter(adapter);
                                // A one-column vertical grid, so items stack as a list. The snap
                                // helper then aligns the top item on fling.
                                GridLayoutManager glm = new GridLayoutManager(getBaseContext(), 1, GridLayoutManager.VERTICAL, false);
                                glm.isAutoMeasureEnabled();
                                recyclerView.setLayoutManager(glm);
                                recyclerView.setNestedScrollingEnabled(false);
                                new GravitySnapHelper(Gravity.TOP).attachToRecyclerView(recyclerView);

                                adapter.notifyDataSetChanged();

                            }
                        }
                        @Override
                        public void setProgressVisibility(final boolean isVisible) {
                            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                        }
                        @Override
                        public void onResultEmpty() {
                        }
                    });

        }

     }

    private void setOnClickListeners() {
        // Basic controls
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignOut(true);
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input stops here before any animation. On success the icon shrinks and,
                // after 200 ms, the spinner appears, while the request is posted at once.
                if(!actionInProgress ) {
                    if (!validateSignIn())
                        return;
                    AnimationHelper.rotateAndShrinkView(actionText);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            actionText.clearAnimation();
                            actionProgress.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    // Sign-in and sign-up differ only in the URL, since the sign-up URL also
                    // carries the display name. The email, password and app signature go in
                    // headers built by Utils.getEmailPasswordHead.
                    EngageAPI.PostData(currentUIIsSignIn ?  EngageAPI.getSignInURL(channelId) :
                                    EngageAPI.getSignUpURL(channelId, userDisplayName.getText().toString()),
                            RequestBody.create(null, new byte[0]),
                            Utils.getEmailPasswordHead(userEmail.getText().toString(),
                                    password.getText().toString(), signature),
                            signInPostListener);
                    // Set here as well as by the listener's progress callback, so the mode toggle
                    // is blocked from the moment of the click.
                    isDirectInProgress = true;
                }
            }
        });

        // Toggles between sign-in and registration with slide animations. The first set of views
        // slides out now, and the second set is revealed and the labels changed after 200 ms.
        signUpText.setOnClickListener(v -> {
            if (isDirectInProgress)
                return;

            Handler handler = new Handler();
            AnimationHelper.fadeView(signInForm);
                if (currentUIIsSignIn) {
                    // Social View down
                    AnimationHelper.slideDownView(socialLoginLayout);
                    AnimationHelper.slideDownView(newUserNotice);
                    handler.postDelayed(() -> {
                        // Reveal registration layout
                        // Register View up
                        AnimationHelper.slideUpView(nameLayout);
                        AnimationHelper.slideUpView(confirmPasswordLayout);
                        socialLoginLayout.setVisibility(View.GONE);
                        newUserNotice.setVisibility(View.GONE);
                        confirmPasswordLayout.setVisibility(View.VISIBLE);
                        nameLayout.setVisibility(View.VISIBLE);
                        signUpText.setText(getResources().getString(R.string.signin_text));
                        ((TextView) findViewById(R.id.name)).setText(getResources().getString(R.string.register_label_text));
                    },200);
                } else {
                    // Reveal signin layout
                    handler.postDelayed(() -> {
                        // Sign in layout show
                        socialLoginLayout.setVisibility(View.VISIBLE);
                        newUserNotice.setVisibility(View.VISIBLE);
                        confirmPasswordLayout.setVisibility(View.GONE);
                        nameLayout.setVisibility(View.GONE);
                        AnimationHelper.slideUpView(socialLoginLayout);
                        AnimationHelper.slideUpView(newUserNotice);
                        signUpText.setText(getResources().getString(R.string.register_text));
                        ((TextView) findViewById(R.id.name)).setText(getResources().getString(R.string.signin_label_text));
                    },200);
                    // Going back to sign-in slides the registration fields down now, while the
                    // social buttons return in the delayed block above.
                    AnimationHelper.slideDownView(nameLayout);
                    AnimationHelper.slideDownView(confirmPasswordLayout);
                }
                // The flag flips immediately, before the delayed layout changes run. Validation
                // and URL choice use the new mode as soon as this listener returns.
                currentUIIsSignIn = !currentUIIsSignIn;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signature = MyApp.getAppSignature(this);
        // Prefixing "" turns ChannelID into a String whatever its type. requireNonNull throws with
        // an empty message if AppSettings has not been loaded.
        channelId = "" + Objects.requireNonNull(AppSettings.getInstance(),"").EngageConfigs.ChannelID;

        // Must run before initializeViews, which hides the Twitter button when this leaves
        // authConfig null.
        initializeFacebookTwitter();

        // Exposes this activity through a static field on MyApp.
        MyApp.ACTIVITY = this;
        //Set default screen of app
        initializeViews();
        // Click listeners
        setOnClickListeners();
        // Retrieve user
        initializeUser();
        // Google
        initializeGoogle();
        // Facebook
        initializeFacebook();
        // Twitter
        initializeTwitter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * A Twitter config is built only when both the key and secret resources are non-empty;
     * otherwise authConfig stays null and Twitter is constructed with null. The Facebook SDK
     * always gets the app id from resources.
     */
    private void initializeFacebookTwitter() {
        // Initialize Twitter settings
        TWITTER_KEY = getResources().getString(R.string.twitter_key);
        TWITTER_SECRET = getResources().getString(R.string.twitter_secret);
        if (Utils.exists(TWITTER_SECRET) && Utils.exists(TWITTER_KEY)) {
            authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        }
        // Initialize Facebook SDK
        FACEBOOK_ID = getResources().getString(R.string.facebook_app_id);
        FacebookSdk.setApplicationId(FACEBOOK_ID);
        FacebookSdk.sdkInitialize(this);
        Fabric.with(this, new Twitter(authConfig));

    }
    /**
     * If User.getCurrentUser throws, mUser keeps its earlier value and updateUI is skipped. The
     * layout's default visibility then decides what shows.
     */
    private void initializeUser() {
        // Check if user signed in (non-null) and update UI accordingly.
        try {
            mUser  = User.getCurrentUser();
            updateUI();
        }
        catch (Exception ex) {
            // No saved user
        }
    }

    /**
     * Requests an ID token for the web client id plus the email. enableAutoManage ties the client
     * to this activity's lifecycle and routes connection failures to onConnectionFailed.
     */
    private void initializeGoogle() {
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Add listener
        findViewById(R.id.google_sign_in).setOnClickListener(view -> {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // The result comes back to onActivityResult with the GOOGLE request code.
            startActivityForResult(signInIntent, GOOGLE);
        });
    }

    /**
     * A new CallbackManager is created each call, but the button callback is registered only once
     * per activity instance. onSuccess only stores the result; sign-in continues in
     * onActivityResult and handleFacebookLogin.
     */
    private void initializeFacebook() {
        // Initialize Facebook Login button
        callbackManager = CallbackManager.Factory.create();

        if (facebookLoginButton == null) {
            facebookLoginButton = findViewById(R.id.facebook_sign_in);
            facebookLoginButton.setReadPermissions("email", "public_profile");
            facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    facebookLoginResult = loginResult;
                    accessToken = facebookLoginResult.getAccessToken();
                }
                @Override
                public void onCancel() {
                    Log.d(TAG, "facebook:onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "facebook:onError", error);
                }
            });
        }

    }

    /**
     * Twitter success continues in handleTwitterSession. Failure only refreshes the UI, so the
     * screen reflects whatever mUser already holds.
     */
    private void initializeTwitter() {
        twitterButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Log.d(TAG, "twitterLogin:success" + result);
                handleTwitterSession(result.data);
            }

            @Override
            public void failure(TwitterException exception) {
                Log.w(TAG, "twitterLogin:failure", exception);
                updateUI();
            }
        });

    }

    /**
     * Every returning result first shows the social progress view. Socialled paths that fail call
     * SignOut, and successful ones build mUser, cache the provider name, and reach registerUser
     * via completeSignIn.
     */
    @Override
    public void onActivityResult(int request, int response, Intent data) {
        socialLoginListener.setProgressVisibility(true);
        super.onActivityResult(request, response, data);
        if (request == GOOGLE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The provider is cached before completeSignIn, because registerUser reads it to
                // build the sign-up URL.
                CacheHelper.setString("provider", "google.com");
                GoogleSignInAccount acct = result.getSignInAccount();
                AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
                // The Google ID token becomes the user's token, and the email fills both the
                // second and fifth arguments. A missing photo URL stays null rather than throwing.
                mUser = new User(acct.getDisplayName(),
                        acct.getEmail(),
                        acct.getPhotoUrl() == null ? null : acct.getPhotoUrl().toString(),
                        acct.getIdToken(),
                        acct.getEmail(),
                        acct.getId());
                completeSignIn(credential);
            }
            else {
                Log.d("google.com", result.getStatus().toString());
                SignOut();
            }
        }
        // Facebook result
        else if (request == FACEBOOK) {
            // Forwarding to callbackManager triggers the Facebook onSuccess callback, which sets
            // facebookLoginResult. Only after that can handleFacebookLogin read it.
            if (callbackManager != null)
                callbackManager.onActivityResult(request, response, data);
            handleFacebookLogin();
        }
        // Twitter result
        else if (request == TWITTER) {
            // Twitter results are handed to the button, which then calls the success or failure
            // callback set in initializeTwitter.
            twitterButton.onActivityResult(request, response, data);
        }
    }

    /**
     * The credential is only checked for null and not passed on; the server sign-up in
     * registerUser works from mUser and the cached provider. A null credential signs out and then
     * shows a toast.
     */
    private void completeSignIn(AuthCredential credential) {
        if (credential != null) {
            registerUser();
        } else {
            SignOut();
            Toast.makeText(LoginActivity.this, "Failed to login!",
                    Toast.LENGTH_LONG).show();
        }
     }

    /**
     * Asks the Graph API for the signed-in user's id, name, email and picture. The reply arrives
     * asynchronously in the lambda, which builds mUser, caches the provider and calls
     * completeSignIn.
     */
    private void handleFacebookLogin() {
        if(facebookLoginResult != null) {
            GraphRequest request = GraphRequest.newMeRequest(facebookLoginResult.getAccessToken(),
                    (object, response) -> {
                        mUser = User.FromJson(object);
                        // User.FromJson may return null, and that ends the attempt with SignOut.
                        if (mUser == null) {
                            SignOut();
                            return;
                        }
                        mUser.Token = accessToken.getToken();
                        CacheHelper.setString("provider", "facebook.com");
                        completeSignIn(FacebookAuthProvider.getCredential(accessToken.getToken()));
                    } );
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,picture");
            request.setParameters(parameters);
            request.executeAsync();
        }
        else
            SignOut();
    }

    /**
     * Builds a Firebase credential from the session token and secret, then fetches the account to
     * fill mUser. Sign-in continues only in the success callback, and failure just clears mUser.
     */
    private void handleTwitterSession(final TwitterSession session) {
        Log.d(TAG, "handleTwitterSession:" + session);
        final AuthCredential credential = TwitterAuthProvider.getCredential(
                session.getAuthToken().token,
                session.getAuthToken().secret);

        Twitter.getApiClient().getAccountService().verifyCredentials(true, false)
                .enqueue(new Callback<com.twitter.sdk.android.core.models.User>() {
                    @Override
                    public void success(Result<com.twitter.sdk.android.core.models.User> userResult) {
                        // When Twitter returns no email, the screen name stands in. For example,
                        // email null and screenName "abc" gives "abc" in both email slots of User.
                        String userEmail = userResult.data.email == null ? userResult.data.screenName : userResult.data.email;
                        // Replacing "_normal" with "_bigger" in the avatar URL selects a larger
                        // size of the same image. The numeric id is appended to "" to make it a
                        // String.
                        mUser = new User(
                                userResult.data.name, userEmail,
                                userResult.data.profileImageUrl.replace("_normal", "_bigger"),
                                session.getAuthToken().token, userEmail, userResult.data.id + "");
                        CacheHelper.setString("provider", "twitter.com");
                        completeSignIn(credential);
                    }
                    @Override
                    public void failure(TwitterException exc) {
                        mUser = null;
                    }
                });

    }

    /**
     * The cached provider, social id, name, encoded image and channel form the URL, and the email
     * and token go in headers over an empty JSON body. mUser and the provider must both be set
     * first, as every completeSignIn caller does.
     */
    public void registerUser() {
        String url = EngageAPI.getSocialSignUpURL(CacheHelper.getString("provider"),
                mUser.SocialID, mUser.DisplayName,  mUser.getImageEncoded(), channelId);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "");

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("email", mUser.Email);
        headerMap.put("token", mUser.Token);
        // The reply is handled by socialLoginListener, which adds the server Id and Key or signs
        // out.
        EngageAPI.PostData(url, body, headerMap, socialLoginListener);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Utils.ShowSheetDialog(LoginActivity.this, R.string.no_internet ,R.string.fa_plug, false,
                null, R.string.fa_ban, R.string.fa_ban);
    }

    // Validation
    private boolean validateSignIn() {
        // The checks short-circuit in order: email, then password, then, in registration mode
        // only, confirm-password and then name. For example, a bad email in sign-in mode returns
        // false without checking the password, so only one error shows.
        return validateEmail() && validatePassword() &&
                (currentUIIsSignIn || validateConfirmPassword() && validateName());
    }
    private boolean validateEmail() {
        String email = userEmail.getText().toString().trim();
        if (email.isEmpty() || !isValidEmail(email)) {
            if (getResources().getBoolean(R.bool.validate_login_with_snackbar))
                Snackbar.make(mainLayout, R.string.err_msg_email, Snackbar.LENGTH_LONG).show();
            else {
                layoutEmail.setError(getString(R.string.err_msg_email));
                requestFocus(userEmail);
            }
            return false;
        } else {
            layoutEmail.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        if (password.getText().toString().trim().isEmpty()) {
            if (getResources().getBoolean(R.bool.validate_login_with_snackbar))
                Snackbar.make(mainLayout, R.string.err_msg_password, Snackbar.LENGTH_LONG).show();
            else {
                layoutPassword.setError(getString(R.string.err_msg_password));
                requestFocus(password);
            }
            return false;
        } else {
            layoutPassword.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateConfirmPassword() {
        // Both values are trimmed before comparing, so "abc " matches "abc", and two empty fields
        // also match.
        if (!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
            if (getResources().getBoolean(R.bool.validate_login_with_snackbar))
                Snackbar.make(mainLayout, R.string.err_msg_confirm_password, Snackbar.LENGTH_LONG).show();
            else {
                layoutConfirmPassword.setError(getString(R.string.err_msg_confirm_password));
                requestFocus(confirmPassword);
            }
            return false;
        } else {
            layoutConfirmPassword.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateName() {
        if (userDisplayName.getText().toString().trim().isEmpty()) {
            if (getResources().getBoolean(R.bool.validate_login_with_snackbar))
                Snackbar.make(mainLayout, R.string.err_msg_name, Snackbar.LENGTH_LONG).show();
            else {
                layoutUserName.setError(getString(R.string.err_msg_name));
                requestFocus(userDisplayName);
            }
            return false;
        } else {
            layoutUserName.setErrorEnabled(false);
        }
        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Re-runs the validator for its field after every edit, chosen by the view id. It is attached
     * only in inline-error mode, and ids not listed are ignored.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.user_name:
                    validateName();
                    break;
                case R.id.password:
                    validatePassword();
                    break;
                case R.id.confirm_password:
                    validateConfirmPassword();
                    break;
                case R.id.user_email:
                    validateEmail();
                    break;
            }
        }
    }
}
