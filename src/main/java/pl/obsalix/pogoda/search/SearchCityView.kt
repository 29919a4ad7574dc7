/*
 * Builds the city search bar from an inflated layout and keeps its icons in step with the typed
 * phrase. Each text change goes to the phrase listener and then swaps the icons: an empty field
 * shows the close image and no end drawable, a non-empty one shows the back image plus the clear
 * drawable. A tap on the undo button passes the icon currently shown to the undo listener.
 * setOnPhraseChangeListener must be called before any text change, since the watcher invokes that
 * lateinit callback unconditionally.
 */
package pl.obsalix.pogoda.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat.getDrawable
import pl.obsalix.pogoda.R

/**
 * Search field with a single button that reports its current icon (CLOSE or BACK); the end icon
 * in the field clears the phrase.
 */
class SearchCityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    companion object {
        const val NO_VALUE = 0
    }

    private lateinit var doOnPhraseChange: (String) -> Unit
    var clearButtonListener: (() -> Unit)? = null
        private set
    private var undoButtonListener: ((IconType) -> Unit)? = null
    /**
     * Mirrors the icon setIcons last applied; it is null only until the init block's first
     * setIcons call.
     */
    private var currentIcon: IconType? = null

    val viewCache = LinkedHashMap<Int, View>()

    enum class IconType {
        CLOSE, BACK
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_search_city, this, true)
        // Only CLOSE can be applied here, because the clearButton delegate is declared after this
        // block and is not yet initialized when init runs, while the BACK branch reads it.
        setIcons(IconType.CLOSE)
        (findCachedViewById(R.id.et_search) as EditText).addTextChangedListener(PhraseTextWatcher())
        (findCachedViewById(R.id.et_search) as EditText)
            .setOnEditorActionListener(SearchEditorActionListener(context, this))
        (findCachedViewById(R.id.button_undo) as ImageView).setOnClickListener {
            when (currentIcon) {
                IconType.CLOSE -> undoButtonListener?.invoke(IconType.CLOSE)
                IconType.BACK -> undoButtonListener?.invoke(IconType.BACK)
                null -> Unit
            }
        }
    }

    /**
     * Loaded once and reused each time the BACK icon shows it as the field's end drawable; a tap
     * on it clears the phrase.
     */
    private val clearButton by lazy(CloseIconProvider(this))

    private fun setIcons(iconType: IconType) {
        currentIcon = iconType
        when (iconType) {
            IconType.CLOSE -> {
                (findCachedViewById(R.id.button_undo) as ImageView)
                    .setImageDrawable(getDrawable(context, R.drawable.ic_24_close))
                (findCachedViewById(R.id.et_search) as EditText)
                    .setCompoundDrawables(null, null, null, null)
            }

            // Intrinsic bounds size the clear drawable from the drawable itself; the CLOSE branch
            // removes all four compound drawables instead.
            IconType.BACK -> {
                (findCachedViewById(R.id.button_undo) as ImageView)
                    .setImageDrawable(getDrawable(context, R.drawable.ic_24_back))

                (findCachedViewById(R.id.et_search) as EditText)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton, null)
            }
        }
    }

    // Looks up a child view by id and caches it after the first successful lookup
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        // A failed lookup is not cached, so an id missing now is looked up again on the next call,
        // while a found view comes from the map from then on.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    private inner class PhraseTextWatcher : TextWatcher {

        override fun beforeTextChanged(charSquence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            // ignore
        }

        override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
            doOnPhraseChange.invoke(charSequence.toString())

            when {
                // Runs on every keystroke, so the icons are reapplied each time; deleting the last
                // character leaves an empty sequence and switches back to CLOSE.
                charSequence.isNullOrEmpty() -> setIcons(IconType.CLOSE)
                else -> setIcons(IconType.BACK)
            }
        }

        override fun afterTextChanged(p0: Editable?) {
            // ignore
        }
    }

    fun setOnClearButtonClickListener(doOnClearPhraseButtonClick: () -> Unit) {
        clearButtonListener = doOnClearPhraseButtonClick
    }

    fun setOnPhraseChangeListener(doOnPhraseChange: (String) -> Unit) {
        this.doOnPhraseChange = doOnPhraseChange
    }

    fun setOnUndoButtonClickListener(doOnBackButtonClick: (IconType) -> Unit) {
        undoButtonListener = doOnBackButtonClick
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT marks
     * the request as implicit, so the system may not show the keyboard.
     */
    fun focusSearchField() {
        (findCachedViewById(R.id.et_search) as EditText).requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
            findCachedViewById(R.id.et_search) as EditText,
            InputMethodManager.SHOW_IMPLICIT
        )
    }

}
