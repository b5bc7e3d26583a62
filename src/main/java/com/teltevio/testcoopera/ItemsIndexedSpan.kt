/*
 * Wraps a span lambda that needs the student into the grid's index-only span callback. It looks
 * the student up in items by index and passes the scope through unchanged.
 */
package com.teltevio.testcoopera

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import unnamed.Uczen

class ItemsIndexedSpan(
    private val span: LazyGridItemSpanScope.(Int, Uczen) -> GridItemSpan,
    private val items: List<Uczen>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = scope.span(index, items[index])
}
