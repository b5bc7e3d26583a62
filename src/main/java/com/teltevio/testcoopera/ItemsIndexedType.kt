/*
 * Reports a null content type for every index, but still throws on out-of-range indices.
 */
package com.teltevio.testcoopera

import unnamed.Uczen

class ItemsIndexedType(
    private val items: List<Uczen>
) : Function1<Int, Any?> {
    override fun invoke(
        index: Int
    ): Any? {
        items[index]
        return null
    }
}
