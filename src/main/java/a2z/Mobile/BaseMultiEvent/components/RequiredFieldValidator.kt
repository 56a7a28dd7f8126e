/*
 * Accepts any text with at least one non-whitespace character, so "  " fails.
 */
package a2z.Mobile.BaseMultiEvent.components

class RequiredFieldValidator(private val message: String) : Validator {
  override fun isValid(input: String) = input.isNotBlank()

  override fun errorMessage() = message
}
