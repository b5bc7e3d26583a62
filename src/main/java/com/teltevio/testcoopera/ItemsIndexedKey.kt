/*
 * Wraps a key function that takes an index and a student into an index-only lookup.
 */
package com.teltevio.testcoopera

import unnamed.Uczen

class ItemsIndexedKey(
    private val key: (Int, Uczen) -> Any,
    private val items: List<Uczen>
) : Function1<Int, Any> {
    override fun invoke(
        index: Int
    ): Any = key(index, items[index])
}
