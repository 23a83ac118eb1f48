/*
 * Applies one keypad press to the text of the number being entered. It reads and writes two states
 * it shares with the dialog: the shown string and a flag that says whether the next digit replaces
 * that string. Each key gets its own instance, which is called as a no-argument callback.
 */
package com.rallenix.controlar.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class NumericKeypadDialogKeyPress(
    private val key: String,
    private val isFirstInputState: MutableState<Boolean>,
    private val displayValueState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        var displayValue by displayValueState
        var isFirstInput by isFirstInputState
        when (key) {
              "C" -> {
                  displayValue = "0"
                  isFirstInput = true
              }
              "⌫" -> {
                  isFirstInput = false
                  // Deleting the last character leaves "0" instead of an empty string, so "25"
                  // becomes "2" and then "0".
                  if (displayValue.length > 1) {
                      displayValue = displayValue.dropLast(1)
                  } else {
                      displayValue = "0"
                  }
              }
              "." -> {
                  isFirstInput = false
                  // A second decimal point is ignored, so the text never holds more than one.
                  if (!displayValue.contains(".")) {
                      displayValue = displayValue.plus(".")
                  }
              }
              else -> {
                  // La primera tecla reemplaza el valor inicial; un "0" solo también se reemplaza.
                  if (isFirstInput) {
                      displayValue = key
                      isFirstInput = false
                  } else if (displayValue == "0") {
                      displayValue = key
                  } else {
                      displayValue = displayValue.plus(key)
                  }
              }
          }
    }
}
