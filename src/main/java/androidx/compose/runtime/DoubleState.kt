package androidx.compose.runtime

interface DoubleState : State<Double> {
    /** The value held by this state. */
    val doubleValue: Double

    /**
     * Implementers supply doubleValue; value is computed by e_2.c.
     */
    override val value: Double
        get() = e_2.c(this)
}
