package com.google.android.material.textfield

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import pl.obsalix.pogoda.search.SearchCityView

/**
 * The app's touch listener: a tap on the search field's end
 * (clear) icon runs the search view's clear action.
 */
class ClearIconTouchListener(private val searchView: SearchCityView, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val editText = view as EditText
        val icon = editText.compoundDrawables[2] ?: return false
        if (event.action == MotionEvent.ACTION_UP && event.x >= editText.width - editText.paddingRight - icon.bounds.width()) {
            searchView.clearButtonListener?.invoke()
            return true
        }
        return false
    }
}
