/*
 * Renders one grid cell for a student. It reads the student at index and the shared run flag, then
 * builds lap and remove callbacks that change the shared observable list.
 */
package com.teltevio.testcoopera

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.Composable
import unnamed.Uczen

class ItemsIndexedContent(
    private val items: List<Uczen>,
    private val czyTrwaBieg: MutableState<Boolean>,
    private val uczniowie: SnapshotStateList<Uczen>
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Reads from items but writes to uczniowie at the same index, so both lists must stay
        // aligned.
        val item = items[index]
        // Replacing the element with a copy lets SnapshotStateList notify the grid and trigger
        // recomposition.
        val onDodajOkrazenie: () -> Unit = {
                uczniowie[index] = item.copy(liczbaOkrazen = item.liczbaOkrazen + 1)
            }
        // The lap count never goes below zero, so at 0 this callback does nothing.
        val onCofnijOkrazenie: () -> Unit = {
                if (item.liczbaOkrazen > 0) {
                    uczniowie[index] = item.copy(liczbaOkrazen = item.liczbaOkrazen - 1)
                }
            }
        // Removing an entry shifts every later student down one index.
        val onUsunUcznia: () -> Unit = {
                uczniowie.removeAt(index)
            }
        KafelekUcznia(
            uczen = item,
            czyTrwaBieg = czyTrwaBieg.value,
            onDodajOkrazenie = onDodajOkrazenie,
            onCofnijOkrazenie = onCofnijOkrazenie,
            onUsunUcznia = onUsunUcznia
        )
    }
}
