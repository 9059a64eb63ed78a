package com.norrilor.ai.wallpaper.hd.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * ComposableSingletons class for [MainActivity]
 */
@Suppress("UNCHECKED_CAST")
object ComposableSingletonsMainActivityKt {
    /**
     * Each lambda is built once when this object initializes and reused by every composition. The
     * first argument is the group key; keep each unique and unchanged. The casts are unchecked, so
     * the declared receiver and arity must match the wrapped block.
     */
    internal val lambda_1: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1749147187, false, ComposableSingletonsMainActivityKt1.invoke()) as Function3<RowScope, Composer, Int, Unit>
    /**
     * No receiver, so usable in any plain composable slot.
     */
    internal val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-846739129, false, ComposableSingletonsMainActivityKt6.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_3: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1740674040, false, ComposableSingletonsMainActivityKt7.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_4: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1400776124, false, ComposableSingletonsMainActivityKt8.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(197599663, false, ComposableSingletonsMainActivityKt9.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * RowScope receiver, like lambda_1; usable only where Row-scoped content is expected.
     */
    internal val lambda_6: @Composable RowScope.() -> Unit =
        composableLambdaInstance(777712050, false, ComposableSingletonsMainActivityKt10.invoke()) as @Composable RowScope.() -> Unit
    internal val lambda_7: Function2<Composer, Int, Unit> =
        composableLambdaInstance(999807033, false, ComposableSingletonsMainActivityKt11.INSTANCE) as Function2<Composer, Int, Unit>
    internal val lambda_8: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(210800017, false, ComposableSingletonsMainActivityKt12.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_9: Function2<Composer, Int, Unit> =
        composableLambdaInstance(432895000, false, ComposableSingletonsMainActivityKt13.INSTANCE) as Function2<Composer, Int, Unit>
    /**
     * LazyItemScope receiver: this and lambda_11 can only serve as item content inside a lazy
     * list.
     */
    internal val lambda_10: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1328612677, false, ComposableSingletonsMainActivityKt2.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_11: Function3<LazyItemScope, Composer, Int, Unit> =
        composableLambdaInstance(1954268132, false, ComposableSingletonsMainActivityKt3.INSTANCE) as Function3<LazyItemScope, Composer, Int, Unit>
    internal val lambda_12: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(1842447289, false, ComposableSingletonsMainActivityKt4.INSTANCE) as Function3<RowScope, Composer, Int, Unit>
    internal val lambda_13: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1897880832, false, ComposableSingletonsMainActivityKt5.INSTANCE) as Function2<Composer, Int, Unit>
}
