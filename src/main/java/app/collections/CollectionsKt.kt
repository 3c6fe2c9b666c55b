/*
 * Copy-based collection helpers: toCollection adds every element of any Iterable to a given
 * collection, and toList, toMutableList and sortedWith build on it. Each takes a shortcut when the
 * receiver is a Collection, because its size is known up front.
 */
@file:JvmName("CollectionsKt")

package app.collections

fun <T, C : MutableCollection<in T>> Iterable<T>.toCollection(destination: C): C {
    for (item in this) destination.add(item)
    return destination
}
fun <T> Iterable<T>.toMutableList(): MutableList<T> {
    if (this is Collection<T>) return this.toMutableList()
    return toCollection(ArrayList<T>())
}
fun <T> Iterable<T>.sortedWith(comparator: Comparator<in T>): List<T> {
    if (this is Collection) {
        // Zero or one element needs no sorting, so the toList shortcut is reused instead.
        if (size <= 1) return this.toList()
        @Suppress("UNCHECKED_CAST")
        return (toTypedArray<Any?>() as Array<T>).apply { sortWith(comparator) }.asList()
    }
    return toMutableList().apply { sortWith(comparator) }
}
fun <T> Iterable<T>.toList(): List<T> {
    if (this is Collection) {
        when (size) {
            0 -> return emptyList()
            1 -> return listOf(if (this is List<T>) get(0) else iterator().next())
        }
    }
    return toMutableList()
}
fun <T> Collection<T>.toMutableList(): MutableList<T> {
    return ArrayList(this)
}
