/*
 * Holds typed references to the views of the post-details layout plus the bound
 * PostDetailsViewModel, so an activity reaches its views without lookups. The static inflate and
 * bind factories create or attach the binding for R.layout.activity_post_details_alt through the
 * data-binding runtime, and a concrete subclass implements setPostDetailsVM. Callers inflate or
 * bind first, set the view model, then read fields such as webContent or termsRecycler.
 */
package com.obvelin.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.obvelin.tv.R;
import com.obvelin.tv.ui.viewmodels.PostDetailsViewModel;
import com.obvelin.tv.widgets.GalleryLayout;
import com.obvelin.tv.widgets.ImageViewExt;
import com.obvelin.tv.widgets.TextViewWithFont;

public abstract class ActivityPostDetailsAltBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout audioContainer;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final LinearLayout dateWrapper;

  @NonNull
  public final TextViewWithFont description;

  @NonNull
  public final NestedScrollView detailsNestedScroll;

  @NonNull
  public final GalleryLayout gallery;

  @NonNull
  public final RelativeLayout headerImage;

  @NonNull
  public final ImageViewExt image;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final TextViewWithFont mainTerm;

  @NonNull
  public final LinearLayout metaCard;

  @NonNull
  public final RecyclerView metaRecycler;

  @NonNull
  public final View paddingTop;

  @NonNull
  public final ImageView participateButton;

  @NonNull
  public final LinearLayout participationWrapper;

  @NonNull
  public final ImageView playActionBar;

  @NonNull
  public final RelativeLayout playNow;

  @NonNull
  public final TextViewWithFont playNowText;

  @NonNull
  public final TextViewWithFont postDate;

  @NonNull
  public final ImageView share;

  @NonNull
  public final View templateSeparator;

  @NonNull
  public final LinearLayout templateWrapper;

  @NonNull
  public final LinearLayout termsLayout;

  @NonNull
  public final RecyclerView termsRecycler;

  @NonNull
  public final LinearLayout termsViewContainer;

  @NonNull
  public final TextViewWithFont title;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextViewWithFont toolbarTitle;

  @NonNull
  public final TextViewWithFont upRelative;

  @NonNull
  public final CircularImageView videoImage;

  @NonNull
  public final TextViewWithFont viewCount;

  @NonNull
  public final WebView webContent;

  /**
   * Bindable so layout expressions can observe it; it holds null until a model is set, and
   * getPostDetailsVM returns it as is.
   */
  @Bindable
  protected PostDetailsViewModel mPostDetailsVM;

  protected ActivityPostDetailsAltBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout audioContainer, ImageView backButton, LinearLayout buttonsLayout,
      LinearLayout dateWrapper, TextViewWithFont description, NestedScrollView detailsNestedScroll,
      GalleryLayout gallery, RelativeLayout headerImage, ImageViewExt image,
      ConstraintLayout mainLayout, TextViewWithFont mainTerm, LinearLayout metaCard,
      RecyclerView metaRecycler, View paddingTop, ImageView participateButton,
      LinearLayout participationWrapper, ImageView playActionBar, RelativeLayout playNow,
      TextViewWithFont playNowText, TextViewWithFont postDate, ImageView share,
      View templateSeparator, LinearLayout templateWrapper, LinearLayout termsLayout,
      RecyclerView termsRecycler, LinearLayout termsViewContainer, TextViewWithFont title,
      Toolbar toolbar, TextViewWithFont toolbarTitle, TextViewWithFont upRelative,
      CircularImageView videoImage, TextViewWithFont viewCount, WebView webContent) {
    // The root view and the count of locally observed fields go to ViewDataBinding, which manages
    // binding updates; the remaining arguments are stored below in the order received.
    super(_bindingComponent, _root, _localFieldCount);
    this.audioContainer = audioContainer;
    this.backButton = backButton;
    this.buttonsLayout = buttonsLayout;
    this.dateWrapper = dateWrapper;
    this.description = description;
    this.detailsNestedScroll = detailsNestedScroll;
    this.gallery = gallery;
    this.headerImage = headerImage;
    this.image = image;
    this.mainLayout = mainLayout;
    this.mainTerm = mainTerm;
    this.metaCard = metaCard;
    this.metaRecycler = metaRecycler;
    this.paddingTop = paddingTop;
    this.participateButton = participateButton;
    this.participationWrapper = participationWrapper;
    this.playActionBar = playActionBar;
    this.playNow = playNow;
    this.playNowText = playNowText;
    this.postDate = postDate;
    this.share = share;
    this.templateSeparator = templateSeparator;
    this.templateWrapper = templateWrapper;
    this.termsLayout = termsLayout;
    this.termsRecycler = termsRecycler;
    this.termsViewContainer = termsViewContainer;
    this.title = title;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.upRelative = upRelative;
    this.videoImage = videoImage;
    this.viewCount = viewCount;
    this.webContent = webContent;
  }

  /**
   * Abstract, so the concrete binding decides how a new or null model is applied to the views.
   */
  public abstract void setPostDetailsVM(@Nullable PostDetailsViewModel postDetailsVM);

  @Nullable
  public PostDetailsViewModel getPostDetailsVM() {
    return mPostDetailsVM;
  }

  @NonNull
  public static ActivityPostDetailsAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; when attachToRoot is true the inflated layout is
    // added to root, and root supplies layout parameters either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit binding component, while the others pass
   * DataBindingUtil's default.
   */
  @NonNull
  @Deprecated
  public static ActivityPostDetailsAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation goes through inflateInternal with this layout id so the returned object is the
    // binding class for that layout.
    return ViewDataBinding.<ActivityPostDetailsAltBinding>inflateInternal(inflater, R.layout.activity_post_details_alt, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPostDetailsAltBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPostDetailsAltBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPostDetailsAltBinding>inflateInternal(inflater, R.layout.activity_post_details_alt, null, false, component);
  }

  public static ActivityPostDetailsAltBinding bind(@NonNull View view) {
    // Binds a view tree already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPostDetailsAltBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from activity_post_details_alt; the layout id is
    // passed so the runtime can match it.
    return (ActivityPostDetailsAltBinding)bind(component, view, R.layout.activity_post_details_alt);
  }
}
