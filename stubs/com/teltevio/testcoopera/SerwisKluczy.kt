/*
 * Stand-in for the maker's key service, which issues the activation password from the device id
 * and cannot be had here. It refuses every password.
 */
package com.teltevio.testcoopera

object SerwisKluczy {
    fun sprawdzHaslo(idUrzadzenia: String, haslo: String): Boolean = false
}
