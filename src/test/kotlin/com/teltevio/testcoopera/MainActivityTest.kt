/*
 * Drives MainActivity under Robolectric with Compose test actions, covering the trial banner,
 * activation, loading a class, lap counting, PDF export and the countdown. Each test first calls
 * uruchom, which may seed shared preferences before launching the scenario that the empty Compose
 * rule attaches to, and zamknij closes it afterwards. File pickers are answered by wynikPlikowy,
 * which returns a temp file as the result of the activity's pending request.
 */
package com.teltevio.testcoopera

import android.app.Activity
import android.content.*
import android.graphics.*
import android.net.Uri
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.parser.PdfTextExtractor
import org.junit.*
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule val rule = createEmptyComposeRule()
    /**
     * Must be set by uruchom in every test, or zamknij fails on the uninitialised lateinit.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun uruchom(dniTemu: Long = -1, aktywna: Boolean = false) {
        // The default of -1 writes nothing, so the app sees a first launch. Otherwise the stored
        // launch time is set that many days back, and commit runs synchronously, so the values are
        // stored before the activity starts.
        if (dniTemu >= 0) ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences("UstawieniaTestCoopera", Context.MODE_PRIVATE).edit().putLong("CZAS_PIERWSZEGO_URUCHOMIENIA", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(dniTemu))
            .putBoolean("CZY_ZAAKCEPTOWANO", aktywna).commit()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun wynikPlikowy(plik: File) = scenario.onActivity {
        // Precondition: a click must already have started an activity for result.
        val zadanie = shadowOf(it).nextStartedActivityForResult
        shadowOf(it).receiveResult(zadanie.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(plik)))
    }

    private fun wczytajKlase(tekst: String) {
        val plik = File.createTempFile("klasa", ".txt").apply { writeText(tekst) }
        rule.onNodeWithText("Wczytaj klasę z pliku TXT").performClick()
        wynikPlikowy(plik)
        rule.waitForIdle()
    }

    @After
    fun zamknij() = scenario.close()

    @Test
    fun pierwszeUruchomienieZBaneremIZrzutem() {
        uruchom()
        // A fresh first launch is expected to show 15 days left, while uruchom(15) below is
        // expected to end the trial.
        rule.onNodeWithText("Okres próbny: pozostało dni: 15").assertIsDisplayed()
        scenario.onActivity {
            val widok = it.window.decorView
            val obraz = Bitmap.createBitmap(widok.width, widok.height, Bitmap.Config.ARGB_8888)
            widok.draw(Canvas(obraz))
            // The target directory must already exist, since outputStream does not create it.
            File("target", "ekran.png").outputStream().use { plik -> obraz.compress(Bitmap.CompressFormat.PNG, 100, plik) }
        }
    }

    @Test
    fun poOkresieProbnymEkranAktywacji() {
        uruchom(15)
        rule.onNodeWithText("Okres próbny się zakończył.").assertIsDisplayed()
    }

    @Test
    fun aktywacjaOdrzucaPusteIBledneHaslo() {
        uruchom()
        rule.onNodeWithText("Aktywuj teraz").performClick()
        rule.onNodeWithText("Odblokuj").performClick()
        rule.onNodeWithText("Wpisz hasło aktywacyjne.").assertIsDisplayed()
        rule.onNodeWithText("Hasło aktywacyjne").performTextInput("1234-ABCD")
        rule.onNodeWithText("Odblokuj").performClick()
        rule.onNodeWithText("Błędne hasło aktywacyjne.").assertIsDisplayed()
    }

    @Test
    fun zFlagaAktywacjiDodawanieUczniaPrzezDialog() {
        uruchom(30, aktywna = true)
        rule.onNodeWithText("Aktywuj teraz").assertDoesNotExist()
        rule.onNodeWithText("Dodaj ucznia ręcznie").performClick()
        rule.onNodeWithText("Imię").performTextInput("Ala")
        rule.onNodeWithText("Wiek").performTextInput("12")
        // With no surname yet, the dialog is expected to stay open, and only the second Dodaj
        // closes it.
        rule.onNodeWithText("Dodaj").performClick()
        rule.onNodeWithText("Nazwisko").performTextInput("Nowak")
        rule.onNodeWithText("Dodaj").performClick()
        rule.onNodeWithText("Ala Nowak").assertIsDisplayed()
        rule.onNodeWithText("Nazwisko").assertDoesNotExist()
    }

    @Test
    fun klasaZPlikuUsuwanieICzyszczenie() {
        uruchom()
        // The test expects the middle line to be dropped, and semicolon and comma to act as
        // separators, leaving two rows with a delete button each.
        wczytajKlase("Jan Kowalski 13\nzla linia\nEwa;Lis,14\n")
        rule.onNodeWithText("Jan Kowalski").assertIsDisplayed()
        rule.onAllNodesWithContentDescription("Usuń").assertCountEquals(2)[0].performClick()
        rule.onNodeWithText("Jan Kowalski").assertDoesNotExist()
        rule.onNodeWithText("Ewa Lis").assertIsDisplayed()
        rule.onNodeWithText("Wyczyść klasę").performClick()
        rule.onNodeWithText("Wczytaj klasę z pliku TXT").assertIsDisplayed()
    }

    @Test
    fun biegPodsumowanieIPdf() {
        uruchom()
        wczytajKlase("Jan Kowalski 13\nEwa Lis 14")
        // One plus raises the lap length from the default of 400 m to 450 m.
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Start (450 m)").performClick()
        rule.onAllNodesWithText("+").apply { get(0).performClick(); get(0).performClick(); get(1).performClick() }
        // The second pupil goes from one lap to zero, and the second minus checks that the count
        // stays at zero.
        repeat(2) { rule.onAllNodesWithText("-")[1].performClick() }
        rule.onNodeWithText("Przerwij bieg i przejdź do podsumowania").performClick()
        rule.onAllNodesWithText("+ Metry")[0].performTextInput("120")
        // Expected total: 2 laps × 450 m + 120 m = 1020 m.
        rule.onNodeWithText(" = 1020 m").assertIsDisplayed()
        rule.onNodeWithText(" = 0 m").assertIsDisplayed()
        val pdf = File.createTempFile("wyniki", ".pdf")
        rule.onNodeWithText("Zapisz PDF").performClick()
        wynikPlikowy(pdf)
        rule.waitForIdle()
        val tekst = PdfTextExtractor(PdfReader(pdf.path)).getTextFromPage(1)
        // The extracted text is the failure message, so a mismatch shows what the PDF contained.
        assertTrue(tekst, "okrazenie: 450 m" in tekst && "Jan Kowalski, 13 lat, okrazenia: 2, dystans: 1020 m" in tekst)
    }

    @Test
    fun odliczanieKonczyBieg() {
        uruchom()
        wczytajKlase("Jan Kowalski 13")
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("Start (400 m)").performClick()
        // With autoAdvance off, the clock moves only here: 725 000 ms is 12 min 5 s.
        rule.mainClock.advanceTimeBy(725_000)
        rule.onNodeWithText("Podsumowanie (okrążenie: 400 m)").assertExists()
    }
}
