/*
 * Packs a target object and an integer opcode into one Runnable, so a single class can be posted
 * to executors and handlers for many unrelated jobs. run() casts target to the type its opcode
 * expects, then either forwards to a method on that type or does the work inline. Each opcode must
 * be paired with a target of the matching type, because a mismatch fails with ClassCastException
 * only when run() executes. Any opcode without its own branch, including negative values, falls to
 * the last branch, which expects a CompletableDeferred.
 */
package androidx.compose.material.ripple

import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.lifecycle.ComputableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.room.InvalidationTracker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.WorkConstraintsTrackerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.installations.FirebaseInstallations
import com.norrilor.ai.wallpaper.hd.ui.`AiScreenKt$handleCreditPurchase$1`
import com.onesignal.common.threading.Waiter
import com.onesignal.core.internal.application.impl.ApplicationService
import com.onesignal.core.internal.purchases.impl.TrackGooglePurchase
import com.onesignal.core.internal.startup.StartupService
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.DivVisibilityActionTracker
import com.yandex.div.core.view2.animations.DivTransitionHandler
import io.appmetrica.analytics.impl.e2
import io.appmetrica.analytics.impl.e_2
import io.appmetrica.analytics.impl.u1
import io.appmetrica.analytics.impl.y0
import java.io.Closeable
import kotlinx.coroutines.CompletableDeferred
import yads.ap1
import yads.bd0
import yads.bk0
import yads.bp1
import yads.dd0
import yads.fb2
import yads.g23
import yads.hf
import yads.xc0

class DispatchRunnable(@JvmField val target: Any, @JvmField val opcode: Int) :
    Runnable {
    override fun run() {
        when (opcode) {
            0 -> RippleHostView.a(target as RippleHostView)
            1 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val comp = target as ComputableLiveData<Any?>
                var computed: Boolean
                do {
                    computed = false
                    // Only the caller that flips d from false to true does any work; a caller that
                    // finds d already true skips the body, and the outer loop then ends because
                    // computed stays false.
                    if (comp.d.compareAndSet(false, true)) {
                        var value: Any? = null
                        try {
                            // Each time c is found true it is cleared and a() runs again, so
                            // several sets of c between passes can cause more than one call, but
                            // only the last value is delivered.
                            while (comp.c.compareAndSet(true, false)) {
                                value = comp.a()
                                computed = true
                            }
                            // Nothing is delivered when c was already false on entry, so an empty
                            // pass emits no value.
                            if (computed) {
                                comp.b.g(value)
                            }
                        } finally {
                            // Cleared in finally so that an exception from a() or from delivery
                            // never leaves d set, which would make every later pass skip its body.
                            comp.d.set(false)
                        }
                    }
                } while (computed && comp.c.get())
            }
            3 -> {
                val life = target as ProcessLifecycleOwner
                // ON_PAUSE goes out only when the c count is zero at run time, and d is set so the
                // stop check below can pass.
                if (life.c == 0) {
                    life.d = true
                    life.g.c(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs b to be zero and d to be set, so it is never sent before a pause
                // in this run or an earlier one; e is set once the stop has gone out.
                if (life.b == 0 && life.d) {
                    life.g.c(Lifecycle.Event.ON_STOP)
                    life.e = true
                }
            }
            4 -> {
                val an = target as DefaultAnalyticsCollector
                val tEvent: AnalyticsListener.EventTime = an.B()
                an.L(tEvent, 1028, androidx.compose.foundation.gestures.snapping.a_2(tEvent))
                an.g.d()
            }
            5 -> {
                val invTrack = target as InvalidationTracker
                // Holding the n monitor makes clearing h, calling j.d() and closing i one step for
                // any other code that locks n; when i is null only the first two steps run.
                synchronized(invTrack.n) {
                    invTrack.h = false
                    invTrack.j.d()
                    val autoCloser: Closeable? = invTrack.i
                    if (autoCloser != null) autoCloser.close()
                }
            }
            6 -> CoroutineWorker.b(target as CoroutineWorker)
            7 -> StartupService.a(target as StartupService)
            8 -> {
                val sched = target as WorkInitializer
                val finish = androidx.activity.compose.a_2(sched, 11)
                sched.d.b(finish)
            }
            9 -> com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.j0(
                target as com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector
            )
            10 -> FirebaseInstallations.d(target as FirebaseInstallations)
            11 -> `AiScreenKt$handleCreditPurchase$1`.ignoreResult(target as String)
            12 -> ApplicationService.a(target as Waiter)
            13 -> TrackGooglePurchase.a(target as TrackGooglePurchase)
            14 -> Div2View.a(target as Div2View)
            15 -> DivVisibilityActionTracker.a(target as DivVisibilityActionTracker)
            16 -> DivTransitionHandler.a(target as DivTransitionHandler)
            17 -> (target as e_2).a()
            18 -> e2.a(target as e2)
            19 -> (target as u1).e()
            20 -> u1.a(target as Array<Any?>)
            21 -> (target as y0).o()
            22 -> {
                val wrk = target as ConstraintTrackingWorker
                // Returns without setting any result when e is already cancelled.
                if (wrk.e.isCancelled) {
                    return
                }
                val delegateClassName: String? =
                    wrk.inputData.b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val log = Logger.a()
                // A null or empty class name skips straight to the Failure branch at the end.
                if (delegateClassName != null && delegateClassName.length != 0) {
                    wrk.f = wrk.workerFactory.b(wrk.applicationContext, delegateClassName, wrk.b)
                    // A null from the factory ends the run with Failure before any constraint is
                    // checked.
                    if (wrk.f == null) {
                        wrk.e.i(ListenableWorker.Result.Failure())
                        return
                    }
                    val constraints = WorkManagerImpl.d(wrk.applicationContext)
                    val workSpec: WorkSpec? = constraints.c.workSpecDao().j(wrk.id.toString())
                    // A missing spec for this worker id also ends in Failure.
                    if (workSpec == null) {
                        wrk.e.i(ListenableWorker.Result.Failure())
                        return
                    }
                    val constraintsTracker =
                        WorkConstraintsTrackerImpl(constraints.j, wrk)
                    val constraints1 = listOf(workSpec)
                    constraintsTracker.a(constraints1)
                    // Unmet constraints for this id give Retry rather than Failure, so the work is
                    // scheduled again instead of being dropped.
                    if (!constraintsTracker.d(wrk.id.toString())) {
                        wrk.e.i(ListenableWorker.Result.Retry())
                        return
                    }
                    try {
                        val f = wrk.f!!
                        val innerFuture: ListenableFuture<ListenableWorker.Result> = f.startWork()
                        // The delegate's result is handled by a listener on the background
                        // executor, not here, so run() returns before the inner work finishes.
                        innerFuture.addListener(
                            androidx.core.content.res.a_2(27, wrk, innerFuture),
                            wrk.backgroundExecutor
                        )
                    } catch (e: Throwable) {
                        // When startWork throws, the result depends on d read under the c lock:
                        // Retry if d is set, Failure otherwise.
                        synchronized(wrk.c) {
                            if (wrk.d) {
                                wrk.e.i(ListenableWorker.Result.Retry())
                            } else {
                                wrk.e.i(ListenableWorker.Result.Failure())
                            }
                        }
                    }
                } else {
                    wrk.e.i(ListenableWorker.Result.Failure())
                }
            }
            23 -> ap1.a(target as bp1)
            24 -> (target as bd0).a()
            25 -> bk0.a(target as bk0)
            26 -> dd0.a(target as xc0)
            27 -> fb2.a(target as fb2)
            28 -> (target as g23).a()
            else -> hf.a(target as CompletableDeferred<*>)
        }
    }
}
