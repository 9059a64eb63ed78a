package androidx.compose.runtime

/** Interface defining a [MutableState] holding a [Double]. */
interface MutableDoubleState : DoubleState, MutableState<Double> {
    /** The value held by this state. */
    override var doubleValue: Double

    /**
     * Both getter and setter route through j, so implementers supply doubleValue.
     */
    override var value: Double
        get() = j.e(this)
        set(value) {
            j.f(this, value)
        }
}
