/*
 * Keeps the screen on, then picks between the Cooper test screen and the activation screen, with
 * SharedPreferences as shared state. A first-run timestamp is saved once and compared with the
 * current time to give a 15-day trial, and a stored accepted flag lets the app open after the
 * trial ends. Compose state switches screens: the test screen's lock callback shows activation,
 * and activation saves the flag and reopens the test screen.
 */
package com.teltevio.testcoopera

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 1. Blokada wygaszania ekranu
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // ANDROID_ID can be null, so a fixed fallback is passed to the activation screen instead.
        val idUrzadzenia = androidId ?: "BRAK_ID"

        // 2. Stan aktywacji i okresu próbnego
        val prefences = getSharedPreferences("UstawieniaTestCoopera", Context.MODE_PRIVATE)
        val aplikacjaAktywna = prefences.getBoolean("CZY_ZAAKCEPTOWANO", false)

        var czasStartu = prefences.getLong("CZAS_PIERWSZEGO_URUCHOMIENIA", 0L)
        // Zero means no timestamp has been saved yet, so this launch becomes the trial start.
        if (czasStartu == 0L) {
            czasStartu = System.currentTimeMillis()
            prefences.edit().putLong("CZAS_PIERWSZEGO_URUCHOMIENIA", czasStartu).apply()
        }

        val uplynalMs = System.currentTimeMillis() - czasStartu
        // toDays truncates: 14.9 days elapsed gives 14, leaving 1 day; from 15 full days on,
        // pozostaleDni is 0 or less.
        val ileDniMinelo = TimeUnit.MILLISECONDS.toDays(uplynalMs)
        val pozostaleDni = 15 - ileDniMinelo

        val czyJestAktywna = aplikacjaAktywna || (pozostaleDni > 0)

        setContent {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {

                    // These values are captured once in onCreate, so the remaining days are not
                    // recomputed while the activity stays open.
                    val czyProbaOtwarcia = remember { mutableStateOf(czyJestAktywna) }
                    // During the trial this starts false, so the test screen opens without
                    // entitlement until activation sets it true.
                    val czyUprawnionyDoBiegu = remember { mutableStateOf(aplikacjaAktywna) }

                    if (czyProbaOtwarcia.value) {
                        EkranTestuCoopera(
                            czyPrzypisanyKlucz = czyUprawnionyDoBiegu.value,
                            dniDemoOkres = pozostaleDni,
                            onBlokadaEkranu = { czyProbaOtwarcia.value = false }
                        )
                    } else {
                        // Ekran aktywacji dostaje identyfikator urządzenia
                        EkranAktywacji(
                            trwaleIdUrzadzenia = idUrzadzenia,
                            czyAplikacjaZablokowana = pozostaleDni <= 0,
                            onOdblokujFiltr = {
                                prefences.edit().putBoolean("CZY_ZAAKCEPTOWANO", true).apply()
                                czyUprawnionyDoBiegu.value = true
                                czyProbaOtwarcia.value = true
                            }
                        )
                    }
                }
            }
        }
    }
}
