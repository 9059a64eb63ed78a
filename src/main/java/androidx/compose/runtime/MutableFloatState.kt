package androidx.compose.runtime

/** Interface defining a [MutableState] holding a [Float]. */
interface MutableFloatState : FloatState, MutableState<Float> {
    /** The value held by this state. */
    override var floatValue: Float

    /**
     * Both getter and setter route through k_2, so implementers supply floatValue.
     */
    override var value: Float
        get() = k_2.e(this)
        set(value) {
            k_2.f(this, value)
        }
}
