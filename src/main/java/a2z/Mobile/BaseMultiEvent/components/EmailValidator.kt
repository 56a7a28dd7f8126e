/*
 * Accepts text that, once surrounding whitespace is trimmed, matches Android's email-address
 * pattern.
 */
package a2z.Mobile.BaseMultiEvent.components

import android.util.Patterns

class EmailValidator(private val message: String) : Validator {
  override fun isValid(input: String) = Patterns.EMAIL_ADDRESS.matcher(input.trim()).matches()

  override fun errorMessage() = message
}
