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
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.lowagie.text.Document
import com.lowagie.text.Paragraph
import com.lowagie.text.pdf.PdfWriter
import com.teltevio.testcoopera.ComposableSingletons.MainActivityKt as Etykiety
import kotlinx.coroutines.delay
import unnamed.Uczen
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

const val CZAS_BIEGU_S = 12 * 60
const val KROK_OKRAZENIA = 50

@Composable
fun EkranTestuCoopera(czyPrzypisanyKlucz: Boolean, dniDemoOkres: Long, onBlokadaEkranu: () -> Unit) {
    val kontekst = LocalContext.current
    val uczniowie = remember { mutableStateListOf<Uczen>() }
    val czyTrwaBieg = remember { mutableStateOf(false) }
    val dodatkoweMetry = remember { mutableStateMapOf<Int, String>() }
    var czyPodsumowanie by remember { mutableStateOf(false) }
    var czyDialog by remember { mutableStateOf(false) }
    var dlugoscOkrazenia by remember { mutableStateOf(400) }
    var pozostaleSekundy by remember { mutableStateOf(CZAS_BIEGU_S) }

    fun zakonczBieg() {
        czyTrwaBieg.value = false
        czyPodsumowanie = true
    }
    fun dystans(i: Int) = uczniowie[i].liczbaOkrazen * dlugoscOkrazenia + (dodatkoweMetry[i]?.toIntOrNull() ?: 0)

    val wczytajKlase = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        kontekst.contentResolver.openInputStream(uri)?.bufferedReader()?.useLines { linie ->
            linie.forEach { linia ->
                val pola = linia.trim().split(Regex("[\\s,;]+"))
                val wiek = pola.getOrNull(2)?.toIntOrNull()
                if (pola.size == 3 && wiek != null) uczniowie.add(Uczen(pola[0], pola[1], wiek))
            }
        }
    }
    val zapiszPdf = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        kontekst.contentResolver.openOutputStream(uri)?.use { strumien ->
            val dokument = Document()
            PdfWriter.getInstance(dokument, strumien).setCloseStream(false)
            dokument.open()
            dokument.add(Paragraph("Test Coopera - okrazenie: $dlugoscOkrazenia m"))
            uczniowie.forEachIndexed { i, u ->
                dokument.add(Paragraph("${u.imie} ${u.nazwisko}, ${u.wiek} lat, okrazenia: ${u.liczbaOkrazen}, dystans: ${dystans(i)} m"))
            }
            dokument.close()
        }
    }

    LaunchedEffect(czyTrwaBieg.value) {
        while (czyTrwaBieg.value && pozostaleSekundy > 0) {
            delay(1000)
            pozostaleSekundy--
        }
        if (czyTrwaBieg.value) zakonczBieg()
    }

    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        if (!czyPrzypisanyKlucz) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Okres próbny: pozostało dni: $dniDemoOkres", Modifier.weight(1f))
                Button(onClick = onBlokadaEkranu, content = Etykiety.activateNowLabel)
            }
        }
        when {
            czyPodsumowanie -> {
                Text("Podsumowanie (okrążenie: $dlugoscOkrazenia m)")
                LazyColumn(Modifier.weight(1f)) {
                    itemsIndexed(uczniowie) { i, u ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${u.imie} ${u.nazwisko} (${u.wiek}) okrążenia: ${u.liczbaOkrazen}", Modifier.weight(1f))
                            OutlinedTextField(dodatkoweMetry[i] ?: "", { dodatkoweMetry[i] = it }, Modifier.width(110.dp), label = Etykiety.plusMetersLabel)
                            Text(" = ${dystans(i)} m")
                        }
                    }
                }
                Row {
                    Button(onClick = { zapiszPdf.launch("test_coopera.pdf") }, content = Etykiety.savePdfLabel)
                    OutlinedButton(onClick = {
                        uczniowie.clear()
                        dodatkoweMetry.clear()
                        czyPodsumowanie = false
                    }, content = Etykiety.clearClassLabel)
                }
            }
            uczniowie.isEmpty() -> {
                Button({ wczytajKlase.launch("text/plain") }, content = Etykiety.loadClassTxtLabel)
                Button({ czyDialog = true }, content = Etykiety.addManuallyButtonContent)
            }
            else -> {
                if (czyTrwaBieg.value) {
                    Text("%d:%02d".format(pozostaleSekundy / 60, pozostaleSekundy % 60), style = MaterialTheme.typography.displayMedium)
                    Button(onClick = ::zakonczBieg, content = Etykiety.abortRunLabel)
                } else {
                    Row {
                        Button(onClick = { wczytajKlase.launch("text/plain") }, content = Etykiety.txtLabel)
                        Button(onClick = { czyDialog = true }, content = Etykiety.addWithIconLabel)
                        OutlinedButton(onClick = { uczniowie.clear() }, content = Etykiety.clearClassOutlinedLabel)
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedButton(onClick = { dlugoscOkrazenia = maxOf(KROK_OKRAZENIA, dlugoscOkrazenia - KROK_OKRAZENIA) }, content = Etykiety.minusLabel)
                        OutlinedTextField(dlugoscOkrazenia.toString(), { it.toIntOrNull()?.let { m -> dlugoscOkrazenia = maxOf(KROK_OKRAZENIA, m) } },
                            Modifier.width(120.dp), suffix = Etykiety.meterLabel)
                        OutlinedButton(onClick = { dlugoscOkrazenia += KROK_OKRAZENIA }, content = Etykiety.plusLabel)
                    }
                    Button(onClick = { pozostaleSekundy = CZAS_BIEGU_S; czyTrwaBieg.value = true }) { Text("Start ($dlugoscOkrazenia m)") }
                }
                val zawartosc = ItemsIndexedContent(uczniowie, czyTrwaBieg, uczniowie)
                LazyVerticalGrid(GridCells.Adaptive(160.dp), Modifier.weight(1f)) {
                    items(
                        uczniowie.size,
                        key = ItemsIndexedKey({ i, u -> "$i ${u.imie} ${u.nazwisko}" }, uczniowie),
                        span = ItemsIndexedSpan({ _, _ -> GridItemSpan(1) }, uczniowie),
                        contentType = ItemsIndexedType(uczniowie),
                        itemContent = { zawartosc(this, it) }
                    )
                }
            }
        }
    }
    if (czyDialog) {
        var imie by remember { mutableStateOf("") }
        var nazwisko by remember { mutableStateOf("") }
        var wiek by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { czyDialog = false },
            title = Etykiety.addStudentTitle,
            text = {
                Column {
                    OutlinedTextField(imie, { imie = it }, label = Etykiety.firstNameLabel)
                    OutlinedTextField(nazwisko, { nazwisko = it }, label = Etykiety.lastNameLabel)
                    OutlinedTextField(wiek, { wiek = it }, label = Etykiety.ageLabel)
                }
            },
            confirmButton = {
                Button(onClick = {
                    val lata = wiek.toIntOrNull()
                    if (imie.isNotBlank() && nazwisko.isNotBlank() && lata != null) {
                        uczniowie.add(Uczen(imie, nazwisko, lata))
                        czyDialog = false
                    }
                }, content = Etykiety.buttonAddLabel)
            },
            dismissButton = { TextButton(onClick = { czyDialog = false }, content = Etykiety.textButtonCancelLabel) }
        )
    }
}

@Composable
fun KafelekUcznia(uczen: Uczen, czyTrwaBieg: Boolean, onDodajOkrazenie: () -> Unit, onCofnijOkrazenie: () -> Unit, onUsunUcznia: () -> Unit) {
    Card(Modifier.padding(4.dp)) {
        Column(Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${uczen.imie} ${uczen.nazwisko}", Modifier.weight(1f))
                if (!czyTrwaBieg) IconButton(onClick = onUsunUcznia, content = Etykiety.deleteIcon)
            }
            Text("Wiek: ${uczen.wiek}  Okrążenia: ${uczen.liczbaOkrazen}")
            if (czyTrwaBieg) {
                Row {
                    OutlinedButton(onClick = onCofnijOkrazenie, content = Etykiety.minusSmallLabel)
                    Button(onClick = onDodajOkrazenie, content = Etykiety.plusSmallLabel)
                }
            }
        }
    }
}

@Composable
fun EkranAktywacji(trwaleIdUrzadzenia: String, czyAplikacjaZablokowana: Boolean, onOdblokujFiltr: () -> Unit) {
    var haslo by remember { mutableStateOf("") }
    var komunikat by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (czyAplikacjaZablokowana) Text("Okres próbny się zakończył.", color = MaterialTheme.colorScheme.error)
        Text("Identyfikator dla producenta: $trwaleIdUrzadzenia")
        OutlinedTextField(haslo, { haslo = it }, label = Etykiety.activationPasswordLabel)
        Button(onClick = {
            komunikat = when {
                haslo.isBlank() -> "Wpisz hasło aktywacyjne."
                SerwisKluczy.sprawdzHaslo(trwaleIdUrzadzenia, haslo.trim()) -> { onOdblokujFiltr(); "" }
                else -> "Błędne hasło aktywacyjne."
            }
        }, content = Etykiety.unlockLabel)
        if (komunikat.isNotEmpty()) Text(komunikat, color = MaterialTheme.colorScheme.error)
    }
}
