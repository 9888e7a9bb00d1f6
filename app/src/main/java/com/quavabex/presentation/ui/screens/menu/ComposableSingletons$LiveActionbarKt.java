/*
 * Holds one composable lambda that draws the live badge: a box whose modifier paints the
 * ic_live_video_bg drawable, with the live_video_label string laid over it in white. The lambda
 * builds the box by hand through the Composer. It makes a measure policy and a modifier
 * materializer, writes the policy, local map and composite key hash through Updater, and then adds
 * the Text child. A fixed run of closing calls ends it. The lambda is created once as a static
 * field and reached through INSTANCE or its getter.
 */
package com.quavabex.presentation.ui.screens.menu;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.PainterModifierKt;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.LayoutKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.TextUnitKt;

import com.quavabex.R;
import com.quavabex.presentation.ui.theme.ColorKt;
import com.quavabex.presentation.ui.theme.ShapeKt;
import com.quavabex.utility.UtilityKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ComposableSingletons$LiveActionbarKt {
    /**
     * This is the single shared instance. Callers need it because the getter below is an instance
     * method, even though it only reads a static field.
     */
    @NotNull
    public static final ComposableSingletons$LiveActionbarKt INSTANCE = new ComposableSingletons$LiveActionbarKt();

    // Live badge: the live video background with the label drawn over it.
    @NotNull
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.c(-864618144, false,
            (Function2<Composer, Integer, Unit>) (composer, i) -> {
                // The body runs unless (i & 11) equals 2 and composer.s() is true. For example, i
                // = 3 gives 3 & 11 = 3, so it draws. i = 2 gives 2, so the outcome depends on
                // composer.s().
                if ((i & 11) != 2 || !composer.s()) {
                    Modifier.Companion companion = Modifier.d;
                    Painter painter = PainterResources_androidKt.d(R.drawable.ic_live_video_bg, composer, 0);
                    // The box's modifier carries the painter, so the background image scales with
                    // the box rather than sizing it.
                    Modifier modifier = PainterModifierKt.b(companion, painter, false, null, null, 0.0f, null, 62, null);
                    composer.e(733328855);
                    Alignment.Companion alignment = Alignment.a;
                    MeasurePolicy measurePolicy = BoxKt.g(alignment.n(), false, composer, 0);
                    composer.e(-1323940314);
                    int compositeKeyHash = ComposablesKt.a(composer, 0);
                    CompositionLocalMap localMap = composer.F();
                    ComposeUiNode.Companion node = ComposeUiNode.g;
                    Function0 factory = node.a();
                    Function3 materializer = LayoutKt.d(modifier);
                    // ComposablesKt.c() is called only when composer.v() is not an Applier, before
                    // the node work below.
                    if (!(composer.v() instanceof Applier)) {
                        ComposablesKt.c();
                    }
                    composer.r();
                    // When composer.m() is true the node factory from node.a() is handed to
                    // composer.y. Otherwise composer.H() is called instead.
                    if (composer.m()) {
                        composer.y(factory);
                    } else {
                        composer.H();
                    }
                    Composer updater = Updater.a(composer);
                    Updater.e(updater, measurePolicy, node.e());
                    Updater.e(updater, localMap, node.g());
                    Function2 setCompositeKeyHash = node.b();
                    // The hash is passed on with setCompositeKeyHash only when updater.m() is true
                    // or updater.f() differs from compositeKeyHash.
                    if (updater.m() || !Intrinsics.c(updater.f(), Integer.valueOf(compositeKeyHash))) {
                        updater.J(Integer.valueOf(compositeKeyHash));
                        updater.A(Integer.valueOf(compositeKeyHash), setCompositeKeyHash);
                    }
                    // The materializer built from the painter modifier runs only after the policy,
                    // local map and hash are written.
                    materializer.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0);
                    composer.e(2058660585);
                    String label = StringResources_androidKt.a(R.string.live_video_label, composer, 0);
                    // The size starts as the integer resource font_size_live and goes through
                    // toFreeSp, then TextUnitKt.e. Editing that resource changes the label size.
                    long fontSize = TextUnitKt.e(UtilityKt.toFreeSp(PrimitiveResources_androidKt.a(R.integer.font_size_live, composer, 0), composer, 0));
                    TextStyle style = MaterialTheme.a.c(composer, MaterialTheme.b).l();
                    TextAlign.Companion textAlign = TextAlign.b;
                    // The label sits at alignment.e() inside the box, wrapped by SizeKt.f. Its
                    // only inset is the tiny padding, passed as the second of four dimensions with
                    // the rest 0.
                    TextKt.c(label, SizeKt.f(BoxScopeInstance.a.e(PaddingKt.m(companion, 0.0f, ShapeKt.getTinyPadding(), 0.0f, 0.0f, 13, null), alignment.e()), 0.0f, 1, null), ColorKt.getWHITE(), fontSize, null, null, null, 0L, null, TextAlign.h(textAlign.a()), 0L, 0, false, 0, 0, null, style, composer, 0, 0, 65008);
                    // Keep these closing calls after the Text call and in this order: O, P, O, O.
                    composer.O();
                    composer.P();
                    composer.O();
                    composer.O();
                    return Unit.a;
                }
                // In the other branch nothing is drawn. The lambda calls composer.B() and returns.
                composer.B();
                return Unit.a;
            });

    @NotNull
    public final Function2<Composer, Integer, Unit> getLambda_1$app_arRelease() {
        // Returns whatever lambda_1 holds now. The field is public and not final, so a
        // reassignment shows up here.
        return lambda_1;
    }
}
