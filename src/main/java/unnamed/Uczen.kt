/*
 * Immutable record of one pupil: names, age and lap count.
 */
package unnamed

data class Uczen(
    val imie: String,
    val nazwisko: String,
    val wiek: Int,
    val liczbaOkrazen: Int = 0
)
