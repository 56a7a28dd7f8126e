/*
 * Each implementation pairs a pass-or-fail test of the text with a fixed message.
 */
package a2z.Mobile.BaseMultiEvent.components

/**
 * The check a TextInputComponent runs on its text, and the error it shows when the check fails.
 */
interface Validator {
  fun isValid(input: String): Boolean
  fun errorMessage(): String
}
