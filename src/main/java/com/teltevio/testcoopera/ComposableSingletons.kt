package com.teltevio.testcoopera

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Klasa zawierająca singletony komponentów Compose.
 * Każda lambda jest tworzona tylko raz i używana wielokrotnie.
 */
internal object ComposableSingletons {
    /**
     * Singletony lambd composable używanych w MainActivity.
     */
    object MainActivityKt {
        /**
         * Tekst "Dodaj" przycisku, trzymany w pamięci.
         */
        val buttonAddLabel: @Composable RowScope.() -> Unit = {
            Text("Dodaj")
        }

        /**
         * Tekst "Anuluj" przycisku tekstowego, trzymany w pamięci.
         */
        val textButtonCancelLabel: @Composable RowScope.() -> Unit = {
            Text("Anuluj")
        }

        /**
         * Tekst "Dodaj ucznia", trzymany w pamięci.
         */
        val addStudentTitle: @Composable () -> Unit = {
            Text("Dodaj ucznia")
        }

        /**
         * Label dla pola "Imię", trzymany w pamięci.
         */
        val firstNameLabel: @Composable () -> Unit = {
            Text("Imię")
        }

        /**
         * Label dla pola "Nazwisko", trzymany w pamięci.
         */
        val lastNameLabel: @Composable () -> Unit = {
            Text("Nazwisko")
        }

        /**
         * Label dla pola "Wiek", trzymany w pamięci.
         */
        val ageLabel: @Composable () -> Unit = {
            Text("Wiek")
        }

        /**
         * Tekst przycisku "Aktywuj teraz", trzymany w pamięci.
         */
        val activateNowLabel: @Composable RowScope.() -> Unit = {
            Text("Aktywuj teraz")
        }

        /**
         * Tekst przycisku wczytywania klasy z pliku TXT, trzymany w pamięci.
         */
        val loadClassTxtLabel: @Composable RowScope.() -> Unit = {
            Text(
                "Wczytaj klasę z pliku TXT",
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
        }

        /**
         * Zawartość przycisku dodawania ręcznego, trzymana w pamięci.
         * Zawiera ikonę i tekst.
         */
        val addManuallyButtonContent: @Composable RowScope.() -> Unit = {
            Icon(Icons.Default.Add, "Dodaj")
            Spacer(Modifier.width(8.dp))
            Text("Dodaj ucznia ręcznie", fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }

        /**
         * Zawartość przycisku "Zapisz PDF", trzymana w pamięci.
         */
        val savePdfLabel: @Composable RowScope.() -> Unit = {
            Text("Zapisz PDF", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }

        /**
         * Zawartość przycisku "Wyczyść klasę", trzymana w pamięci.
         */
        val clearClassLabel: @Composable RowScope.() -> Unit = {
            Text("Wyczyść klasę", fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }

        /**
         * Zawartość przycisku "TXT", trzymana w pamięci.
         */
        val txtLabel: @Composable RowScope.() -> Unit = {
            Text("TXT")
        }

        /**
         * Zawartość przycisku "Dodaj" z ikoną, trzymana w pamięci.
         */
        val addWithIconLabel: @Composable RowScope.() -> Unit = {
            Icon(Icons.Default.Add, null)
            Text(" Dodaj")
        }

        /**
         * Zawartość outlined buttona "Wyczyść klasę", trzymana w pamięci.
         */
        val clearClassOutlinedLabel: @Composable RowScope.() -> Unit = {
            Text("Wyczyść klasę")
        }

        /**
         * Label "-" dla outlined buttona, trzymany w pamięci.
         */
        val minusLabel: @Composable RowScope.() -> Unit = {
            Text("-")
        }

        /**
         * Label "+" dla outlined buttona, trzymany w pamięci.
         */
        val plusLabel: @Composable RowScope.() -> Unit = {
            Text("+")
        }

        /**
         * Podpis jednostki "m", trzymany w pamięci.
         */
        val meterLabel: @Composable () -> Unit = {
            Text("m")
        }

        /**
         * Label dla przycisku przerwania biegu, trzymany w pamięci.
         */
        val abortRunLabel: @Composable RowScope.() -> Unit = {
            Text("Przerwij bieg i przejdź do podsumowania")
        }

        /**
         * Tekst "+ Metry", trzymany w pamięci.
         */
        val plusMetersLabel: @Composable () -> Unit = {
            Text("+ Metry")
        }

        /**
         * Ikona usuwania w kolorze błędu, trzymana w pamięci.
         */
        val deleteIcon: @Composable () -> Unit = {
            Icon(Icons.Default.Delete, "Usuń", tint = MaterialTheme.colorScheme.error)
        }

        /**
         * Zawartość przycisku "+" o rozmiarze 16sp, trzymana w pamięci.
         */
        val plusSmallLabel: @Composable RowScope.() -> Unit = {
            Text("+", fontSize = 16.sp)
        }

        /**
         * Zawartość outlined buttona "-" o rozmiarze 16sp, trzymana w pamięci.
         */
        val minusSmallLabel: @Composable RowScope.() -> Unit = {
            Text("-", fontSize = 16.sp)
        }

        /**
         * Label dla pola hasła aktywacyjnego, trzymany w pamięci.
         */
        val activationPasswordLabel: @Composable () -> Unit = {
            Text("Hasło aktywacyjne")
        }

        /**
         * Zawartość przycisku "Odblokuj", trzymana w pamięci.
         */
        val unlockLabel: @Composable RowScope.() -> Unit = {
            Text("Odblokuj", fontSize = 18.sp)
        }
    }
}
