/*
 * Keeps the post-details screen's views in step with a PostDetailsViewModel: it locates the
 * screen's views once, watches the view model and its post LiveData, and rewrites only the views
 * whose inputs changed. Setter calls and change notices set bits in mDirtyFlags under a lock and
 * request a rebind. executeBindings later takes and clears those bits, recomputes the values whose
 * masks they hit, then writes those values to the views. Three reusable listener holders forward
 * the play, share and main-term clicks to the view model, while the header image's click goes
 * through _internalCallbackOnClick to fullScreenCover. With a null view model, values read
 * straight from it fall back to null or false and the three forwarding listeners are cleared.
 */
package com.obvelin.tv.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvelin.tv.R;
import com.obvelin.tv.utils.PostUtil;

/**
 * Binds one view model to the layout and receives the header image's click through the Listener
 * interface's _internalCallbackOnClick.
 */
public class ActivityPostDetailsAltBindingImpl extends ActivityPostDetailsAltBinding implements com.obvelin.tv.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included layouts, so mapBindings gets null for that table.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views the binding must reach but never writes to their slots in the bindings
     * array (15 to 34); slots below 15 hold the root and the views the bindings write to.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.details_nested_scroll, 15);
        sViewsWithIds.put(R.id.main_layout, 16);
        sViewsWithIds.put(R.id.padding_top, 17);
        sViewsWithIds.put(R.id.header_image, 18);
        sViewsWithIds.put(R.id.play_now_text, 19);
        sViewsWithIds.put(R.id.date_wrapper, 20);
        sViewsWithIds.put(R.id.up_relative, 21);
        sViewsWithIds.put(R.id.meta_recycler, 22);
        sViewsWithIds.put(R.id.terms_layout, 23);
        sViewsWithIds.put(R.id.terms_recycler, 24);
        sViewsWithIds.put(R.id.template_separator, 25);
        sViewsWithIds.put(R.id.template_wrapper, 26);
        sViewsWithIds.put(R.id.buttons_layout, 27);
        sViewsWithIds.put(R.id.videoImage, 28);
        sViewsWithIds.put(R.id.participation_wrapper, 29);
        sViewsWithIds.put(R.id.participate_button, 30);
        sViewsWithIds.put(R.id.toolbar, 31);
        sViewsWithIds.put(R.id.view_count, 32);
        sViewsWithIds.put(R.id.back_button, 33);
        sViewsWithIds.put(R.id.audio_container, 34);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * The progress bar at slot 14, whose visibility follows status == PROCESSING.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView14;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Each holder is created on the first bind that has a view model and then reused, with only
     * its target swapped through setValue.
     */
    private OnClickListenerImpl mPostDetailsVMPlayNowAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mPostDetailsVMShareAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mPostDetailsVMStartMainTermAndroidViewViewOnClickListener;

    // number of changes
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated tree under root into a 35-slot array (indices 0 to 34), using
     * sViewsWithIds to place the id-only views.
     */
    public ActivityPostDetailsAltBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 2 to the parent as the count of observed local fields (0 is the post LiveData, 1 is
     * the view model), then hands over the typed views from the array in the order the parent
     * constructor takes them.
     */
    private ActivityPostDetailsAltBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[20]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[15]
            , (com.obvelin.tv.widgets.GalleryLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[18]
            , (com.obvelin.tv.widgets.ImageViewExt) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.RelativeLayout) bindings[2]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[19]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[4]
            , (android.widget.ImageView) bindings[13]
            , (android.view.View) bindings[25]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[23]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.LinearLayout) bindings[10]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[31]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[11]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[21]
            , (com.github.siyamed.shapeimageview.CircularImageView) bindings[28]
            , (com.obvelin.tv.widgets.TextViewWithFont) bindings[32]
            , (android.webkit.WebView) bindings[8]
            );
        // Each bound view's tag is reset to null once the view has been found and stored.
        this.description.setTag(null);
        this.gallery.setTag(null);
        this.image.setTag(null);
        this.mainTerm.setTag(null);
        // The root layout and the progress bar are kept in this class's own fields rather than
        // passed to the parent.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (android.widget.ProgressBar) bindings[14];
        this.mboundView14.setTag(null);
        this.metaCard.setTag(null);
        this.playActionBar.setTag(null);
        this.playNow.setTag(null);
        this.postDate.setTag(null);
        this.share.setTag(null);
        this.termsViewContainer.setTag(null);
        this.title.setTag(null);
        this.toolbarTitle.setTag(null);
        this.webContent.setTag(null);
        // Ties the root view back to this binding so the binding can later be looked up from it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.obvelin.tv.generated.callback.OnClickListener(this, 1);
        // Must come after every field above is assigned, because it schedules a full bind that
        // touches all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is the full-bind bit, and every mask tested in executeBindings includes it.
                // Assigning rather than OR-ing loses nothing, since a full pass already covers
                // every other bit, including the image click listener that only this bit installs.
                mDirtyFlags = 0x40L;
        }
        // Schedules executeBindings instead of running it now, so several changes made close
        // together are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, even the lone 0x40 from construction, means a bind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the only one accepted; any other id returns false, so the caller can
        // tell the value was not applied.
        if (6 == variableId) {
            setPostDetailsVM((com.obvelin.tv.ui.viewmodels.PostDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPostDetailsVM(@Nullable com.obvelin.tv.ui.viewmodels.PostDetailsViewModel PostDetailsVM) {
        // Registers the new view model as observed local field 1, replacing the previous one, so
        // its property notices arrive in onFieldChange case 1.
        updateRegistration(1, PostDetailsVM);
        this.mPostDetailsVM = PostDetailsVM;
        synchronized(this) {
            // Every mask in executeBindings includes 0x2, so installing a view model, null
            // included, recomputes all derived values.
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id 6 that setVariable accepts.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration: 0 from updateLiveDataRegistration in
        // executeBindings, 1 from setPostDetailsVM. True means a rebind is needed; unknown slots
        // or field ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangePostDetailsVMPost((androidx.lifecycle.MutableLiveData<com.obvelin.tv.models.post.Post>) object, fieldId);
            case 1 :
                return onChangePostDetailsVM((com.obvelin.tv.ui.viewmodels.PostDetailsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangePostDetailsVMPost(androidx.lifecycle.MutableLiveData<com.obvelin.tv.models.post.Post> PostDetailsVMPost, int fieldId) {
        // A LiveData change arrives as field id 0 and sets 0x1, which only the 0x43 mask tests, so
        // a new post value redoes only the post-derived texts and visibilities.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 sets 0x2, just as installing a new view model does. Every other id sets a single
     * bit that, besides 0x2 and 0x40, exactly one mask in executeBindings tests.
     */
    private boolean onChangePostDetailsVM(com.obvelin.tv.ui.viewmodels.PostDetailsViewModel PostDetailsVM, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // thumbnail
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // hasGallery
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // contentHTML
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // status
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String postDetailsVMPostFullDate = null;
        com.obvelin.tv.models.post.Post postDetailsVMPost = null;
        int postDetailsVMPlayButtonVisibility = 0;
        java.lang.String postDetailsVMPostSummary = null;
        androidx.lifecycle.MutableLiveData<com.obvelin.tv.models.post.Post> postDetailsVMPost1 = null;
        // The view model is read once, so the whole pass works on one instance even if
        // setPostDetailsVM runs meanwhile.
        com.obvelin.tv.ui.viewmodels.PostDetailsViewModel PostDetailsVM = mPostDetailsVM;
        java.util.List<com.obvelin.tv.models.post.Term> postDetailsVMPostTerms = null;
        com.obvelin.tv.enums.Status postDetailsVMStatus = null;
        boolean postDetailsVMStatusProcessing = false;
        boolean postDetailsVMStatusSuccess = false;
        java.util.List<com.obvelin.tv.models.post.Meta> postDetailsVMPostMetas = null;
        java.lang.String postDetailsVMPostMainTerm = null;
        java.lang.String postDetailsVMContentHTML = null;
        java.lang.String postDetailsVMThumbnail = null;
        java.lang.String postDetailsVMPostTitle = null;
        android.view.View.OnClickListener postDetailsVMPlayNowAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener postDetailsVMShareAndroidViewViewOnClickListener = null;
        boolean postDetailsVMHasGallery = false;
        int viewPostDetailsVMStatusProcessingViewVISIBLEViewGONE = 0;
        int viewPostDetailsVMStatusSuccessViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener postDetailsVMStartMainTermAndroidViewViewOnClickListener = null;
        int viewPostDetailsVMPostTermsSViewVISIBLEViewGONE = 0;
        int viewPostDetailsVMPostMainTermViewVISIBLEViewGONE = 0;
        int viewPostDetailsVMHasGalleryViewVISIBLEViewGONE = 0;
        int viewPostDetailsVMPostMetasViewVISIBLEViewGONE = 0;

        // Bits: 0x1 post value, 0x2 view model, 0x4 thumbnail, 0x8 hasGallery, 0x10 contentHTML,
        // 0x20 status, 0x40 full; 0x7f is their union. Example: a lone status notice leaves flags
        // at 0x20, and 0x20 & 0x62 is nonzero while 0x20 & 0x42, 0x4a, 0x46, 0x43 and 0x52 are all
        // zero, so only the progress bar and share visibilities are redone.
        if ((dirtyFlags & 0x7fL) != 0) {


            // A null status makes both comparisons false, so PostUtil.visible gets false for both
            // the progress bar and the share button.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (PostDetailsVM != null) {
                        // read postDetailsVM.status
                        postDetailsVMStatus = PostDetailsVM.getStatus();
                    }
                    // read postDetailsVM.status == com.obvelin.tv.enums.Status.PROCESSING
                    postDetailsVMStatusProcessing = (postDetailsVMStatus) == (com.obvelin.tv.enums.Status.PROCESSING);
                    // read postDetailsVM.status == com.obvelin.tv.enums.Status.SUCCESS
                    postDetailsVMStatusSuccess = (postDetailsVMStatus) == (com.obvelin.tv.enums.Status.SUCCESS);
                    // read PostUtil.visible(postDetailsVM.status == PROCESSING)
                    viewPostDetailsVMStatusProcessingViewVISIBLEViewGONE = PostUtil.visible(postDetailsVMStatusProcessing);
                    // read PostUtil.visible(postDetailsVM.status == SUCCESS)
                    viewPostDetailsVMStatusSuccessViewVISIBLEViewGONE = PostUtil.visible(postDetailsVMStatusSuccess);
            }
            // The listeners depend only on which view model is installed, not on its properties,
            // so the mask is 0x42 (full bind or new view model).
            if ((dirtyFlags & 0x42L) != 0) {

                // setValue stores the view model in the reused holder and returns the holder. With
                // a null view model this block is skipped and the three locals stay null, so the
                // setOnClickListener calls below clear those listeners.
                if (PostDetailsVM != null) {
                    // read postDetailsVM::playNow
                    postDetailsVMPlayNowAndroidViewViewOnClickListener = (((mPostDetailsVMPlayNowAndroidViewViewOnClickListener == null) ? (mPostDetailsVMPlayNowAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mPostDetailsVMPlayNowAndroidViewViewOnClickListener).setValue(PostDetailsVM));
                    // read postDetailsVM::share
                    postDetailsVMShareAndroidViewViewOnClickListener = (((mPostDetailsVMShareAndroidViewViewOnClickListener == null) ? (mPostDetailsVMShareAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mPostDetailsVMShareAndroidViewViewOnClickListener).setValue(PostDetailsVM));
                    // read postDetailsVM::startMainTerm
                    postDetailsVMStartMainTermAndroidViewViewOnClickListener = (((mPostDetailsVMStartMainTermAndroidViewViewOnClickListener == null) ? (mPostDetailsVMStartMainTermAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mPostDetailsVMStartMainTermAndroidViewViewOnClickListener).setValue(PostDetailsVM));
                }
            }
            if ((dirtyFlags & 0x4aL) != 0) {

                    // read postDetailsVM.hasGallery
                    postDetailsVMHasGallery = PostDetailsVM != null ? PostDetailsVM.getHasGallery() : false;
                    // read PostUtil.visible(postDetailsVM.hasGallery)
                    viewPostDetailsVMHasGalleryViewVISIBLEViewGONE = PostUtil.visible(postDetailsVMHasGallery);
            }
            if ((dirtyFlags & 0x46L) != 0) {

                    // read postDetailsVM.thumbnail
                    postDetailsVMThumbnail = PostDetailsVM != null ? PostDetailsVM.getThumbnail() : null;
            }
            // Entered for a new post value (0x1), a new view model (0x2) or a full bind (0x40).
            if ((dirtyFlags & 0x43L) != 0) {

                if (PostDetailsVM != null) {
                    // read postDetailsVM.post
                    postDetailsVMPost1 = PostDetailsVM.getPost();
                }
                // Registering on each entry moves the LiveData observation to whatever getPost
                // returns now, null included, so a LiveData no longer held by the view model stops
                // driving this binding.
                updateLiveDataRegistration(0, postDetailsVMPost1);


                // getValue can be null, for instance before a post is set; the date, terms and
                // metas then stay null and the PostUtil helpers below receive a null post.
                if (postDetailsVMPost1 != null) {
                    // read postDetailsVM.post.getValue()
                    postDetailsVMPost = postDetailsVMPost1.getValue();
                }


                // Terms is read as a public field, while the date and metas go through getters.
                if (postDetailsVMPost != null) {
                    // read postDetailsVM.post.getValue().fullDate
                    postDetailsVMPostFullDate = postDetailsVMPost.getFullDate();
                    // read postDetailsVM.post.getValue().Terms
                    postDetailsVMPostTerms = postDetailsVMPost.Terms;
                    // read postDetailsVM.post.getValue().metas
                    postDetailsVMPostMetas = postDetailsVMPost.getMetas();
                }

                    // read PostUtil.playVideoButtonVisibility(post)
                    postDetailsVMPlayButtonVisibility = PostUtil.playVideoButtonVisibility(postDetailsVMPost);
                    // read PostUtil.getMainTerm(post)
                    postDetailsVMPostMainTerm = PostUtil.getMainTerm(postDetailsVMPost);
                    // read PostUtil.getSummary(post)
                    postDetailsVMPostSummary = PostUtil.getSummary(postDetailsVMPost);
                    // read PostUtil.getTitle(post)
                    postDetailsVMPostTitle = PostUtil.getTitle(postDetailsVMPost);
                    // read PostUtil.mainTermVisibility(post)
                    viewPostDetailsVMPostMainTermViewVISIBLEViewGONE = PostUtil.mainTermVisibility(postDetailsVMPost);
                    // read PostUtil.visible(postDetailsVMPostTerms)
                    viewPostDetailsVMPostTermsSViewVISIBLEViewGONE = PostUtil.visible(postDetailsVMPostTerms);
                    // read PostUtil.visible(postDetailsVMPostMetas)
                    viewPostDetailsVMPostMetasViewVISIBLEViewGONE = PostUtil.visible(postDetailsVMPostMetas);
            }
            if ((dirtyFlags & 0x52L) != 0) {

                    // read postDetailsVM.contentHTML
                    postDetailsVMContentHTML = PostDetailsVM != null ? PostDetailsVM.getContentHTML() : null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x4aL) != 0) {

            // From here values are written to views, each under the same mask that computed it, so
            // a view whose inputs did not change is left untouched.
            this.gallery.setVisibility(viewPostDetailsVMHasGalleryViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // mCallback1 never changes, so it is installed only on a full bind, not when the view
            // model changes; the view model is read at click time instead.
            this.image.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x46L) != 0) {

            // setUrl receives null when there is no view model or it returns no thumbnail.
            this.image.setUrl(postDetailsVMThumbnail);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // One play listener serves both the action-bar and in-page play controls.
            this.mainTerm.setOnClickListener(postDetailsVMStartMainTermAndroidViewViewOnClickListener);
            this.playActionBar.setOnClickListener(postDetailsVMPlayNowAndroidViewViewOnClickListener);
            this.playNow.setOnClickListener(postDetailsVMPlayNowAndroidViewViewOnClickListener);
            this.share.setOnClickListener(postDetailsVMShareAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView14.setVisibility(viewPostDetailsVMStatusProcessingViewVISIBLEViewGONE);
            this.share.setVisibility(viewPostDetailsVMStatusSuccessViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // Post texts are written through TextViewBindingAdapter.setText, which takes null
            // values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, postDetailsVMPostSummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mainTerm, postDetailsVMPostMainTerm);
            this.mainTerm.setVisibility(viewPostDetailsVMPostMainTermViewVISIBLEViewGONE);
            this.metaCard.setVisibility(viewPostDetailsVMPostMetasViewVISIBLEViewGONE);
            // A single visibility value from PostUtil.playVideoButtonVisibility drives both play
            // controls.
            this.playActionBar.setVisibility(postDetailsVMPlayButtonVisibility);
            this.playNow.setVisibility(postDetailsVMPlayButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.postDate, postDetailsVMPostFullDate);
            this.termsViewContainer.setVisibility(viewPostDetailsVMPostTermsSViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, postDetailsVMPostTitle);
            // The toolbar shows the same title as the page body.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.toolbarTitle, postDetailsVMPostTitle);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // The content HTML goes to the WebView through the BindingAdapterUtils helper and is
            // null when there is no view model.
            com.obvelin.tv.ui.BindingAdapterUtils.setHTML$app_quavabexRelease(this.webContent, postDetailsVMContentHTML);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model this holder forwards clicks to.
         */
        private com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value;
        public OnClickListenerImpl setValue(com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value) {
            this.value = value;
            // Returning null for a null target means a view ends up with no listener rather than
            // one with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Views get this holder only from a non-null setValue, so value is set whenever a
            // click reaches it.
            this.value.playNow(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but forwards clicks to share.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value;
        public OnClickListenerImpl1 setValue(com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.share(arg0);
        }
    }
    /**
     * Same pattern, but forwards clicks to startMainTerm.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value;
        public OnClickListenerImpl2 setValue(com.obvelin.tv.ui.viewmodels.PostDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.startMainTerm(arg0);
        }
    }
    /**
     * Only the header image uses this path (callback id 1), so sourceId is not checked.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // postDetailsVM
        com.obvelin.tv.ui.viewmodels.PostDetailsViewModel PostDetailsVM = mPostDetailsVM;
        // postDetailsVM != null
        boolean postDetailsVMJavaLangObjectNull = false;

        // The field is read once into a local, so the null check and the call act on the same
        // instance; a click with no view model does nothing.
        postDetailsVMJavaLangObjectNull = (PostDetailsVM) != (null);
        if (postDetailsVMJavaLangObjectNull) {

            PostDetailsVM.fullScreenCover();
        }
    }
}
