/*
 * A labelled text field that inflates a layout holding a TextInputLayout (tip) around an edit
 * text, then registers itself as that edit text's focus listener and text watcher. An optional
 * Validator decides validity and its message is shown as the tip's error. Once an error is
 * visible, every text change re-validates, so the error clears as soon as the input becomes valid.
 * Focus and click listeners set on the component are routed to the inner edit text, and text
 * changes reach onTextChangedListener only when the content actually differs.
 */
package a2z.Mobile.BaseMultiEvent.components

import a2z.Mobile.BaseMultiEvent.rewrite.data.config.AppConfig
import a2z.Mobile.BaseMultiEvent.utils.AppContainer
import a2z.Mobile.Event5845.R
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.component_text_input.view.*

class TextInputComponent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
                                                                                                 View.OnFocusChangeListener, TextWatcher {

  private val themeConfig: AppConfig = AppContainer.get().appConfig

  var validator: Validator? = null
  var validateOnUnFocus = true
  // Last text seen by onTextChanged, so the callback fires only on real changes; setting the same
  // content again does not notify.
  private var lastText = ""
  var onTextChangedListener: (String) -> Unit = {}
  var inputEnabled = true
    set(value) {
      // Disables the inner field and also stops clicks on the frame, so a listener added through
      // setOnClickListener no longer fires.
      editText?.isEnabled = value
      isClickable = value
      field = value
    }
  var text: String
    get() = editText?.text.toString()
    set(value) {
      editText?.setText(value)
    }

  init {
    LayoutInflater.from(context).inflate(R.layout.component_text_input, this, true)
    editText.setHintTextColor(Color.parseColor("#23DE4F"))
    editText.invalidate()
    editText?.onFocusChangeListener = this
    editText?.addTextChangedListener(this)
    val themeColor = themeConfig.getInt("ThemeColor")
    // Focused state gets the theme color, unfocused keeps the tip's existing default hint color;
    // that default is read before being replaced, and the !! throws if the tip has none.
    val colorStates = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf(-android.R.attr.state_focused)), intArrayOf(themeColor, tip.defaultHintTextColor!!.defaultColor))
    tip.defaultHintTextColor = colorStates
    tip.setBoxStrokeColor(themeColor)

    attrs?.also {
      val a = context.theme.obtainStyledAttributes(it, a2z.Mobile.BaseMultiEvent.R.styleable.TextInputComponent, 0, 0)
      tip.hint = a.getString(a2z.Mobile.BaseMultiEvent.R.styleable.TextInputComponent_label)
      // Styleable index 0 is the input type and index 1 is the hint. TYPE_CLASS_TEXT is always
      // OR'd in, and the default is that class alone.
      editText?.inputType = a.getInt(a2z.Mobile.BaseMultiEvent.R.styleable.TextInputComponent_inputType, InputType.TYPE_CLASS_TEXT) or InputType.TYPE_CLASS_TEXT
      a.recycle()
    }
  }

  // Holds the outside listener rather than attaching it to the frame, because the frame itself
  // never takes focus; onFocusChange forwards the inner field's events to it.
  private var focusChangeListener: View.OnFocusChangeListener? = null

  override fun onFocusChange(v: View?, hasFocus: Boolean) {
    focusChangeListener?.onFocusChange(v, hasFocus)
    // Losing focus re-validates when enabled; in every other case the current error is re-applied,
    // so a blank error becomes null.
    if (!hasFocus && validateOnUnFocus)
      validate()
    else
      when (tip.error.isNullOrBlank()) {
        true -> showError(null)
        false -> showError(tip.error.toString())
      }
  }

  override fun afterTextChanged(p0: Editable?) {}

  override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

  override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener) {
    focusChangeListener = listener
  }

  override fun setOnClickListener(l: View.OnClickListener?) {
    // Making the field unfocusable turns taps into clicks instead of opening the keyboard, which
    // suits picker-style fields.
    editText?.isFocusable = false
    editText?.setOnClickListener(l)
    super.setOnClickListener(l)
  }

  override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
    // Validates while typing only once an error is already shown, so no error appears before the
    // first loss of focus.
    if (tip.error?.isNotBlank() == true) {
      validate()
    }
    val incomingText = sequence.toString()
    if (incomingText != lastText)
      onTextChangedListener(incomingText)
    lastText = incomingText
  }

  fun showError(error: String?) {
    tip.error = error
  }

  fun setLabel(label: String) {
    tip.hint = label
  }

  fun setInputType(inputType: Int) {
    // For example, passing TYPE_TEXT_VARIATION_PASSWORD yields a text-class password field.
    editText?.inputType = inputType or InputType.TYPE_CLASS_TEXT
  }

  fun setMinLines(lines: Int) {
    editText?.minLines = lines
  }

  fun setImeAction(imeAction: Int, action: () -> Unit) {
    editText?.imeOptions = imeAction
    // Consumes only the configured action; any other action returns false and gets the editor's
    // default handling.
    editText?.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == imeAction) {
        action()
        true
      } else {
        false
      }
    }
  }

  fun validate(): Boolean {
    val text = editText?.text.toString()
    validator?.also {
      if (it.isValid(text)) {
        showError(null)
      } else {
        showError(it.errorMessage())
      }
    }
    // With no validator this returns true and leaves any shown error untouched.
    return validator?.isValid(text) ?: true
  }
}
