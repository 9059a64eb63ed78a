/*
 * Packages one deferred call as a Runnable: the constructor stores a target object and an integer
 * kind, and run() picks the branch for that kind, casts the target to the type that branch
 * expects, and invokes one call on it.
 */
package app.dispatch

import kotlin.jvm.internal.Ref
import yads.a43
import yads.ib0
import yads.j00
import yads.jh3
import yads.lf0
import yads.lh0
import yads.mb3
import yads.o62
import yads.op2
import yads.q61
import yads.q62
import yads.sj
import yads.st1
import yads.uc2
import yads.v92
import yads.xb2
import yads.z33

// Runs the action selected by kind on target.
class TaskRunner(
    val target: Any,
    val kind: Int,
) : Runnable {

    override fun run() {
        // Any kind outside 0 to 13, negatives included, takes the final branch and needs an a43
        // target.
        when (kind) {
            // A target whose type does not match its kind makes the cast throw ClassCastException
            // before any call runs.
            0 -> (target as ib0).d()
            1 -> jh3.a(target as jh3)
            2 -> lf0.a(target as lf0)
            3 -> lh0.b(target as Ref.ObjectRef<*>)
            4 -> mb3.a(target as mb3)
            5 -> o62.a(target as q62)
            6 -> (target as op2).b()
            7 -> q61.a(target as q61)
            8 -> (target as sj).b()
            9 -> st1.a(target as st1)
            // Kind 10 calls the same st1.a name as kind 9 but passes a j00 instead.
            10 -> st1.a(target as j00)
            11 -> uc2.a(target as uc2)
            12 -> v92.a(target as v92)
            13 -> xb2.a(target as xb2)
            else -> z33.a(target as a43)
        }
    }
}
