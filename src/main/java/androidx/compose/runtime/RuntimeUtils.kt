/*
 * Small standalone helpers for building strings, filling maps, reaching list and vector elements
 * from the end, iterating view children, reflection, and raising errors. Each one is a thin
 * wrapper over one or a few standard calls, and none of them share state. The file-level
 * suppression lets these helpers use declarations that would otherwise be invisible from this
 * module.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.runtime

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.snapshots.unsupported
import androidx.compose.ui.node.LayoutNode
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.media3.common.util.Util
import java.io.File
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

/**
 * StringBuilder.append writes a null String as the text "null", so null parts show up literally,
 * and number is written as decimal digits.
 */
fun appendParts(builder: StringBuilder, first: String?, second: String?, number: Int, last: String?) {
    builder.append(first)
    builder.append(second)
    builder.append(number)
    builder.append(last)
}

/**
 * firstKey is put before secondKey, so when the keys are equal the second value wins; note that
 * secondValue comes before its key in the parameter list.
 */
inline fun HashMap<String, Int?>.putEntries(firstKey: String, firstValue: Int?, secondValue: Int, secondKey: String) {
            put(firstKey, firstValue)
            put(secondKey, secondValue)
        }

fun builderConcat(first: String, second: String?): String = StringBuilder(first).append(second).toString()

/**
 * For example, value 2, factor 3, base 10 and scale 0.5 give (10 - 6) * 0.5 = 2.
 */
fun scaledOffset(value: Float, factor: Float, base: Float, scale: Float): Float = (base - value * factor) * scale

/**
 * Int overflow wraps silently; for example, a list hash of 1 with seed 2 and multiplier 31 gives
 * (1 + 2) * 31 = 93.
 */
fun hashWithSeed(seed: Int, multiplier: Int, list: List<*>): Int = (list.hashCode() + seed) * multiplier

internal val LayoutNode.aggregateChildKindSet: Int get() = nodes.head.aggregateChildKindSet

/**
 * index counts from 1 at the end, so 1 returns the last element, while 0 or any value above size
 * throws IndexOutOfBoundsException.
 */
fun getFromEnd(index: Int, list: List<*>): Any? = list[list.size - index]

/**
 * Uses the same 1-based count from the end as getFromEnd: 1 removes the last element.
 */
fun <T> MutableVector<T>.removeFromEnd(index: Int) = this.removeAt(this.size - index)

/**
 * A null file is concatenated as the text "null".
 */
fun concatFile(file: File?, prefix: String) = prefix + file

/** Appends [middle] to [prefix], then the [suffix] character. */
inline fun concatWithChar(prefix: String, suffix: Char, middle: String?) = prefix + middle + suffix

fun concatLong(prefix: String, number: Long, suffix: String?) = prefix + number + suffix

fun concatFragment(prefix: String, fragment: Fragment?, suffix: String?) = prefix + fragment + suffix

/**
 * A null first operand is rendered as "null", not skipped.
 */
fun concatTwo(first: String?, second: String?) = first + second

fun concatFour(first: String, second: String?, third: String?, fourth: String?) = first + second + third + fourth

fun concatFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?) =
    first + second + third + fourth + fifth

/**
 * Returns the builder's whole content, including anything it held before, not just the two new
 * parts.
 */
fun appendTwoToString(builder: StringBuilder, first: String?, second: String?): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

fun appendThreeToString(builder: StringBuilder, first: String?, second: String?, third: String?): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

/**
 * The list is written in its toString form, so [1, 2] with ';' gives "[1, 2];" after any existing
 * content.
 */
fun appendListAndChar(builder: StringBuilder, list: List<*>?, c: Char): String {
    builder.append(list)
    builder.append(c)
    return builder.toString()
}

fun builderWithLong(prefix: String, number: Long, suffix: String?): StringBuilder =
    StringBuilder(prefix).append(number).append(suffix)

fun builderOfTwo(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

fun builderOfFive(first: String, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder =
    StringBuilder(first).append(second).append(third).append(fourth).append(fifth)

/** Stores a new empty list under [key] and returns it. */
fun putNewList(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    // Any value already stored under key is replaced, and the new list is returned so the caller
    // can fill it in place.
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun childrenIterator(group: ViewGroup): Iterator<View> = group.children.iterator()

/**
 * Every read throws, since unsupported() returns Nothing.
 */
val unsupportedException: Nothing get() = unsupported()

/**
 * Never returns; toString() on a String gives back the same string.
 */
fun composeError(message: String): Nothing = composeRuntimeError(message.toString())

fun mutableProperty(target: Class<*>, name: String, signature: String, id: Int): KMutableProperty1<*, *> =
    Reflection.mutableProperty1(MutablePropertyReference1Impl(target, name, signature, id))

/**
 * Calls Util.G on a through e in that order, so an exception from one call skips the rest.
 */
fun validateAll(a: Int, b: Int, c: Int, d: Int, e: Int) {
    Util.G(a)
    Util.G(b)
    Util.G(c)
    Util.G(d)
    Util.G(e)
}

/**
 * Same effect as putEntries, but the map is passed in and the first value cannot be null.
 */
fun putIntEntries(firstValue: Int, map: HashMap<String, Int?>, firstKey: String, secondValue: Int, secondKey: String) {
    map.put(firstKey, firstValue)
    map.put(secondKey, secondValue)
}

/**
 * Never returns: the !! on null throws NullPointerException before the throw itself is reached.
 */
fun Any?.throwNull() {
    throw null!!
}
