package androidx.compose.runtime

interface IntState : State<Int> {
    /** The value held by this state. */
    val intValue: Int

    /**
     * Implementers supply intValue; value is computed by g_2.c.
     */
    override val value: Int
        get() = g_2.c(this)
}
