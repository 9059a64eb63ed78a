package androidx.compose.runtime

interface FloatState : State<Float> {
    /** The value held by this state. */
    val floatValue: Float

    /**
     * Implementers supply floatValue; value is computed by f.c.
     */
    override val value: Float
        get() = f.c(this)
}
