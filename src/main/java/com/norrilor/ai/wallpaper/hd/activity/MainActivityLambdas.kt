/*
 * Wraps composable content lambdas held by small objects into Compose runtime lambda instances,
 * each with its own fixed integer key and with tracking turned off. The unchecked casts give each
 * field the runtime calling shape of a composable: first the receiver scope, if there is one, then
 * the Composer, then the Int change flags. Every instance is built once, when the object is first
 * used, so callers share one instance per field.
 */
package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Shared composable lambdas of [MainActivity]
 */
@Suppress("UNCHECKED_CAST")
object MainActivityLambdas {
    /**
     * Function3 puts the RowScope receiver first, so this field fits only Row-scoped slots; its
     * lambda comes from calling RateActionLabel.invoke() rather than from reading a content field.
     */
    internal val rateActionLabel: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1749147187, false, RateActionLabel.invoke()) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Function2 means there is no receiver, only the Composer and the change flags.
     */
    internal val topBarTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-846739129, false, MainTopBarTitle.content) as Function2<Composer, Int, Unit>
    internal val topBarSearchIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1740674040, false, MainTopBarSearchIcon.content) as Function2<Composer, Int, Unit>
    internal val topBarMenuIcon: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1400776124, false, MainTopBarMenuIcon.content) as Function2<Composer, Int, Unit>
    internal val premiumItemBadgeLabel: Function2<Composer, Int, Unit> =
        composableLambdaInstance(197599663, false, PremiumItemBadgeLabel.content) as Function2<Composer, Int, Unit>
    /**
     * RowScope receiver, like rateActionLabel; usable only where Row-scoped content is expected.
     */
    internal val cancelActionLabel: @Composable RowScope.() -> Unit =
        composableLambdaInstance(777712050, false, CancelActionLabel.invoke()) as @Composable RowScope.() -> Unit
    internal val redirectDialogTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(999807033, false, RedirectDialogTitle.content) as Function2<Composer, Int, Unit>
    /**
     * Unlike the other two dialog fields, this one takes a RowScope receiver.
     */
    internal val redirectDialogButtonLabel: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(210800017, false, RedirectDialogButtonLabel.content) as Function3<RowScope, Composer, Int, Unit>
    internal val redirectDialogText: Function2<Composer, Int, Unit> =
        composableLambdaInstance(432895000, false, RedirectDialogText.content) as Function2<Composer, Int, Unit>
    /**
     * LazyItemScope receiver: this and premiumDividerItem can only serve as item content inside a
     * lazy list.
     */
    internal val firstGroupDividerItem: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1328612677, false, FirstGroupDividerItem.content) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val premiumDividerItem: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1954268132, false, PremiumDividerItem.content) as Function3<LazyItemScope, Composer, Int, Unit>
    /**
     * Row-scoped like the action labels, so it goes only where Row content is expected.
     */
    internal val shinyCrownPremiumButtonContent: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1842447289, false, ShinyCrownPremiumButtonContent.content) as Function3<RowScope, Composer, Int, Unit>
    /**
     * Every field in this object has a distinct key, so a new field should get a key of its own.
     */
    internal val languageDialogTitle: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1897880832, false, LanguageDialogTitle.content) as Function2<Composer, Int, Unit>
}
