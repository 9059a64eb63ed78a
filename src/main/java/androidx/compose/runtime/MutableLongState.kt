package androidx.compose.runtime

/** Interface defining a [MutableState] holding an [Long]. */
interface MutableLongState : LongState, MutableState<Long> {
    /** The value held by this state. */
    override var longValue: Long

    /**
     * Both getter and setter route through m, so implementers supply longValue.
     */
    override var value: Long
        get() = m.e(this)
        set(value) {
            m.f(this, value)
        }
}
