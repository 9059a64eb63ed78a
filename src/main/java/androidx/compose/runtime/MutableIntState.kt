package androidx.compose.runtime

/** Interface defining a [MutableState] holding an [Int]. */
interface MutableIntState : IntState, MutableState<Int> {
    /** The value held by this state. */
    override var intValue: Int

    /**
     * Both getter and setter route through l, so implementers supply intValue.
     */
    override var value: Int
        get() = l.e(this)
        set(value) {
            l.f(this, value)
        }
}
