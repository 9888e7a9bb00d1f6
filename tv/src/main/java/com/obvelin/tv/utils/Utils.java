/*
 * Static helpers with no state of their own. They turn a navigation menu item into a Bundle of
 * screen arguments, build a header map, style the status bar, size grids, read screen metrics,
 * format large counts with k/M/G suffixes, gray out images and build bottom-sheet notice dialogs.
 * getWidth and getGridColumns read the app-wide activity or context held by MyApp, so those must
 * be set before either is called. Every sheet builder follows one path: inflate a layout, fill
 * texts from resource ids, optionally wire an action row, then show unless the activity is
 * finishing.
 */
package com.obvelin.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.models.settings.NavigationMenuItem;
import com.obvelin.tv.models.widget.Design;
import com.obvelin.tv.widgets.TextViewWithFont;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Utils {

    /**
     * Packs a menu item into arguments: swipable is the inverse of isSpecial, and only special
     * items get isDialog, so for other items a reader falls back to its own default for that key.
     */
    public static Bundle toBundle(NavigationMenuItem item) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("swipable", !item.isSpecial);
        bundle.putString("url", item.url);
        bundle.putSerializable("submenu", (Serializable) item.subMenus);
        bundle.putString("screenName", item.title);
        // The parent segment is added only when exists() accepts it, so parent "News" and title
        // "Local" give "menu/News/Local", while a null or blank parent gives "menu/Local".
        bundle.putString("nav_path", "menu/" + ((exists(item.parent) ? item.parent + "/" : "") + item.title));
        if (item.isSpecial)
            bundle.putBoolean("isDialog", true);
        return bundle;
    }

    // the engage sign-in and register headers
    public static Map<String, String> getEmailPasswordHead(String email, String password, String signature) {
        // Keys are stored exactly as given, so a null argument becomes a null map value rather
        // than a missing key.
        Map<String, String> head = new HashMap<>();
        head.put("email", email);
        head.put("password", password);
        head.put("mobilekey", signature);
        return head;
    }

    public static String NowUTC() {
        // getTimeInMillis counts milliseconds since the epoch whatever zone the Calendar uses, so
        // the result is the current epoch time as decimal text.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        return c.getTimeInMillis() + "";
    }

    /**
     * resId must be a color resource; below API 21 the call does nothing.
     */
    public static void setSystemBarColor(Activity act, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            // The window must draw its own system bar background and not be translucent, or the
            // status bar color set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(resId));
        }
    }

    public static void setLightStatusBar(View view, Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag is OR-ed into the current flags so any other system UI
            // flags already set on the view are kept.
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //region GridLayout
    public static GridLayoutManager generateGridLayout(Context context, Design design) {
        int columns;
        // GridLayoutManager rejects a span count below 1, so a design with 0 or a negative column
        // count falls back to a single column.
        columns = design.numColumns < 1 ? 1 : design.numColumns;
        return new GridLayoutManager(context, columns, GridLayoutManager.VERTICAL, false);
    }
    //endregion

    public static Point getDisplaySize(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // The -1 defaults are always overwritten by the default display's pixel size on the next
        // lines.
        int width = -1;
        int height = -1;
        width = display.getWidth();
        height = display.getHeight();
        return new Point(width, height);
    }

    //region isTablet
    public static boolean isTablet(Context context) {
        // The value comes from a boolean resource, so resource qualifiers decide which devices
        // count as tablets.
        return context.getResources().getBoolean(R.bool.isTablet);
    }
    //endregion

    public static boolean exists(Collection<?> list) {
        // Null and empty both count as absent.
        return (list != null && !list.isEmpty());
    }

    public static boolean exists(String value) {
        // A string of only whitespace counts as absent, like null and "".
        return (value != null && !value.trim().isEmpty());
    }

    public static int getWidth() {
        // Reads the decor view of the activity stored in MyApp, so it is 0 until that view has
        // been laid out.
        return MyApp.ACTIVITY.getWindow().getDecorView().getWidth();
    }

    public static int getGridColumns() {
        return MyApp.getSharedContext().getResources().getInteger(R.integer.grid_cols);
    }

    /**
     * exp is the power of 1000 at or below count and picks the suffix letter; for example 1234
     * gives exp 1, 1.234, and "%.0f" prints "1 k". Values under 1000, negatives included, are
     * returned unchanged.
     */
    public static String withSuffixInt(int count) {
        if (count < 1000)
            return "" + count;
        double d = count;
        int exp = (int) (Math.log(d) / Math.log(1000));
        return String.format("%.0f %c",
                d / Math.pow(1000, exp),
                "kMGTPE".charAt(exp - 1));
    }

    /**
     * Like withSuffixInt but with two decimals: 2500000 gives exp 2, 2.5 is rounded to 2.50, and
     * the result is "2.50 M"; values under 1000 print as a plain double, such as "12.0".
     */
    public static String withSuffix(double count) {
        if (count < 1000)
            return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.2f %c",
                round((float) (count / Math.pow(1000, exp)), 2),
                "kMGTPE".charAt(exp - 1));
    }

    public static BigDecimal round(float d, int decimal) {
        // Going through Float.toString rounds the float's short decimal form rather than its exact
        // binary value, so 2.345f becomes 2.35 with half-up rounding.
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static void setBlackAndWhite(ImageView v, boolean black) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 renders the image in grayscale and 1 restores full color; either way any
        // earlier color filter on the view is replaced.
        matrix.setSaturation(black ? 0 : 1);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(filter);
    }

    //region BottomSheet
    public static BottomSheetDialog ShowSheetDialog(Activity activity, int titleID, int iconID, boolean hasButton, View.OnClickListener listener, int textID, int buttonIconId) {
        // Passes -1 as the message id, which the full overload treats as no body text, so the
        // sheet is not forced open to full height.
        return ShowSheetDialog(activity, titleID, -1, iconID, hasButton, listener, textID, buttonIconId);
    }

    public static BottomSheetDialog ShowSheetDialog(Activity activity, int titleID, int messageID, int iconID, boolean hasButton, View.OnClickListener listener, int textID, int buttonIconId) {
        // A null activity yields null instead of a dialog, so callers must check the result.
        if (activity == null)
            return null;

        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);

        try {
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_style_1, null);

            TextViewWithFont titleView = sheetView.findViewById(R.id.title);
            TextViewWithFont iconView = sheetView.findViewById(R.id.icon);
            TextViewWithFont bodyView = sheetView.findViewById(R.id.body);

            // titleID and iconID are string resources; the icon is drawn as text by the font-aware
            // view.
            titleView.setText(activity.getResources().getString(titleID));
            iconView.setText(activity.getResources().getString(iconID));
            View actionLayout = sheetView.findViewById(R.id.gohome_layout);
            actionLayout.setVisibility(hasButton ? View.VISIBLE : View.GONE);
            // The action row is shown only when hasButton is set; without a listener it is visible
            // but does nothing when tapped.
            if (hasButton) {
                if (listener != null)
                    actionLayout.setOnClickListener(view -> {
                        listener.onClick(view);
                        // Dismissal runs after the caller's listener, so the listener still sees
                        // the dialog while it is open.
                        mBottomSheetDialog.dismiss();
                    });

                TextView textView = sheetView.findViewById(R.id.button_text);
                // textID and buttonIconId are passed to setText as string resource ids.
                textView.setText(textID);
                textView = sheetView.findViewById(R.id.button_icon);
                textView.setText(buttonIconId);
            }
            mBottomSheetDialog.setContentView(sheetView);
            // The dialog is not shown over an activity that is already finishing, but it is still
            // returned unshown.
            if (!activity.isFinishing()) {
                mBottomSheetDialog.show();
            }
            // The body is filled after show() because the bottom sheet container looked up by
            // design_bottom_sheet exists only once the dialog is showing; the sheet is then
            // expanded so the whole message is visible.
            if (messageID > 0) {
                bodyView.setText(activity.getResources().getString(messageID));
                BottomSheetBehavior behavior = BottomSheetBehavior.from((View) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBottomSheetDialog;

    }

    /**
     * Same flow as ShowSheetDialog on the second sheet layout, except that a message makes the
     * sheet non-hideable instead of expanding it.
     */
    public static BottomSheetDialog ShowSheetDialog2(Activity activity, int titleID, int messageID, int iconID, boolean hasButton, View.OnClickListener listener, int textID, int buttonIconId) {
        if (activity == null)
            return null;

        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);
        try {
            View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_style_2, null);

            TextViewWithFont titleView = sheetView.findViewById(R.id.title);
            TextViewWithFont iconView = sheetView.findViewById(R.id.icon);
            TextViewWithFont bodyView = sheetView.findViewById(R.id.body);

            titleView.setText(activity.getResources().getString(titleID));
            iconView.setText(activity.getResources().getString(iconID));
            View actionLayout = sheetView.findViewById(R.id.gohome_layout);
            actionLayout.setVisibility(hasButton ? View.VISIBLE : View.GONE);
            if (hasButton) {
                if (listener != null)
                    actionLayout.setOnClickListener(view -> {
                        listener.onClick(view);
                        mBottomSheetDialog.dismiss();
                    });

                TextView textView = sheetView.findViewById(R.id.button_text);
                textView.setText(textID);
                textView = sheetView.findViewById(R.id.button_icon);
                textView.setText(buttonIconId);
            }
            mBottomSheetDialog.setContentView(sheetView);
            if (!activity.isFinishing()) {
                mBottomSheetDialog.show();
            }
            if (messageID > 0) {
                bodyView.setText(activity.getResources().getString(messageID));
                // With hideable off, the user cannot swipe the sheet away while a message is
                // shown.
                mBottomSheetDialog.getBehavior().setHideable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBottomSheetDialog;

    }

    private static boolean isCallable(Context context, Intent intent) {
        // Only activities matching the default category count, so an intent is callable only if a
        // normal startActivity could resolve it.
        return context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    /**
     * Takes a literal title instead of a resource id and has no body text; unlike the other
     * overloads it has no null check on activity and no try block, so failures reach the caller.
     */
    public static BottomSheetDialog ShowSheetDialog(Activity activity, String title, int iconID, boolean hasButton, View.OnClickListener listener, int textID, int buttonIconId) {


        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(activity);

        View sheetView = activity.getLayoutInflater().inflate(R.layout.bottom_sheet_style_1, null);

        TextView titleView = sheetView.findViewById(R.id.title);
        TextView iconView = sheetView.findViewById(R.id.icon);

        titleView.setText(title);
        iconView.setText(activity.getResources().getString(iconID));
        View actionLayout = sheetView.findViewById(R.id.gohome_layout);
        actionLayout.setVisibility(hasButton ? View.VISIBLE : View.GONE);
        if (hasButton) {
            if (listener != null)
                actionLayout.setOnClickListener(view -> {
                    listener.onClick(view);
                    mBottomSheetDialog.dismiss();
                });

            TextView textView = sheetView.findViewById(R.id.button_text);
            textView.setText(textID);
            textView = sheetView.findViewById(R.id.button_icon);
            textView.setText(buttonIconId);
        }
        mBottomSheetDialog.setContentView(sheetView);
        if (!activity.isFinishing()) {
            mBottomSheetDialog.show();
        }
        return mBottomSheetDialog;

    }

    //endregion
}
