package androidx.compose.runtime

interface LongState : State<Long> {
    /** The value held by this state. */
    val longValue: Long

    /**
     * Implementers supply longValue; value is computed by h.c.
     */
    override val value: Long
        get() = h.c(this)
}
