/*
 * Binds a strip of date cells in one of two modes. With showSuperTitle, each cell shows the time,
 * and only the midnight cell shows a day label above it. Without it, each cell shows the day of
 * month with a day label below. The cell at selectedPosition gets a top indicator, a highlight
 * background and white text; other cells get a day or night background. Clicks go through
 * AdapterClickListener to onItemClick with the holder's position.
 */
package pl.obsalix.pogoda.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.ViewHelpers
import app.icons.DateFormats
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import locale.Language
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.R
import java.time.ZoneId

class DetailNavigationAdapter(
    context: Context,
    private val showSuperTitle: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Width and height come from the same dimension, so every cell is square; the float values are
     * truncated to int in onCreateViewHolder.
     */
    private val itemWidth = context.resources.getDimension(R.dimen.detail_navigation_item_size)
    private val itemHeight = context.resources.getDimension(R.dimen.detail_navigation_item_size)

    /**
     * Changing this does not redraw anything by itself, so the old and new positions must be
     * notified, as DetailNavigationComponent.setCurrent does.
     */
    var selectedPosition: Int = 0

    /**
     * The setter is plain, so replacing the list does not notify the adapter.
     */
    var items = listOf<DetailNavigationItem>()
    /**
     * Defaults to a callback that ignores the position, so a click before a real callback is set
     * does nothing.
     */
    var onItemClick: (Int) -> Unit = NoOpItemCallback

    private val colorDefault = context.getColor(R.color.fontDefault)
    private val colorHoliday = context.getColor(R.color.fontHoliday)
    private val colorWhite = context.getColor(R.color.fontWhite)

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val typedHolder = holder as ItemViewHolder
        val item = items[position]

        // A new listener is attached on each bind; it holds the holder rather than the position,
        // so a recycled or moved cell reports its current position.
        typedHolder.itemView.setOnClickListener(
            AdapterClickListener(
                owner = this,
                payload = typedHolder,
                type = 0
            )
        )

        // Read on every bind, so a language change shows on the next rebind.
        val isPolish = AppPreferences.instance.currentApiLanguage2 == Language.POLISH.apiLanguageName
        val timeZoneCityName = item.timezoneId

        typedHolder.rootView.apply {
            val date = item.date
            // The Polish label comes from ViewHelpers.dayLabel with the item's zone; other
            // languages get weekdayName of the date. ZoneId.of throws on an invalid id, but it
            // runs only in the Polish branch.
            val dayShortText = if (isPolish) {
                ViewHelpers.dayLabel(context, ZoneId.of(timeZoneCityName), date)
            } else ViewHelpers.weekdayName(context, date.dayOfWeek)

            if (showSuperTitle) {
                findViewById<TextView>(R.id.tvTitle)!!.text = date.format(DateFormats.timeFormat)

                // For example, a cell at 00:00 shows the day label, marking where a new day
                // starts.
                if (date.hour == 0) {
                    findViewById<TextView>(R.id.tvSuperTitle)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSuperTitle)!!.text = dayShortText
                } else {
                    // Holders are reused, so a non-midnight cell must hide a label left VISIBLE by
                    // an earlier bind.
                    findViewById<TextView>(R.id.tvSuperTitle)!!.visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tvTitle)!!.text = date.format(DateTimeFormatter.ofPattern("dd"))

                findViewById<TextView>(R.id.tvSubTitle)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvSubTitle)!!.text = dayShortText
            }

            // Compares bindingAdapterPosition rather than the position parameter; during a normal
            // bind the two are equal.
            val selected = typedHolder.bindingAdapterPosition == selectedPosition

            findViewById<ImageView>(R.id.iconIndicatorTop)!!.apply {
                visibility = if (selected) View.VISIBLE else View.GONE
            }

            val itemDetailNavigation = findViewById<ConstraintLayout>(R.id.itemDetailNavigation)!!
            // Selection wins over day or night, so a selected night cell gets the indicator
            // colour, not the night background.
            itemDetailNavigation.background =
                if (selected) {
                    context.getDrawable(R.color.detail_indicator_button)
                } else if (!item.isDayLight) {
                    context.getDrawable(R.drawable.bg_item_detail_navigation_night)
                } else {
                    context.getDrawable(R.drawable.bg_item_detail_navigation_day)
                }

            // In time mode only the colours change; the title keeps the text appearance from the
            // layout.
            if (showSuperTitle) {
                if (selected) {
                    findViewById<TextView>(R.id.tvSuperTitle)!!.setTextColor(colorWhite)
                    findViewById<TextView>(R.id.tvTitle)!!.setTextColor(colorWhite)
                } else {
                    findViewById<TextView>(R.id.tvSuperTitle)!!.setTextColor(colorDefault)
                    findViewById<TextView>(R.id.tvTitle)!!.setTextColor(colorDefault)
                }
            } else {
                // Text appearance is set before colour because setTextAppearance can apply a text
                // colour from the style, which would override a colour set earlier. Every branch
                // sets both views, because reused holders keep the previous cell's style.
                when (date.dayOfWeek) {
                    DayOfWeek.SUNDAY -> {
                        findViewById<TextView>(R.id.tvSubTitle)!!.setTextAppearance(R.style.Font12_Bold)
                        findViewById<TextView>(R.id.tvTitle)!!.setTextAppearance(R.style.Font16_Bold)
                    }
                    DayOfWeek.SATURDAY -> {
                        findViewById<TextView>(R.id.tvTitle)!!.setTextAppearance(R.style.Font16_Bold)
                        findViewById<TextView>(R.id.tvSubTitle)!!.setTextAppearance(R.style.Font12_Bold)
                    }
                    else -> {
                        findViewById<TextView>(R.id.tvTitle)!!.setTextAppearance(R.style.Font16_Regular)
                        findViewById<TextView>(R.id.tvSubTitle)!!.setTextAppearance(R.style.Font12_Regular)
                    }
                }

                if (selected) {
                    findViewById<TextView>(R.id.tvTitle)!!.setTextColor(colorWhite)
                    findViewById<TextView>(R.id.tvSubTitle)!!.setTextColor(colorWhite)
                } else if (date.dayOfWeek == DayOfWeek.SUNDAY) {
                    findViewById<TextView>(R.id.tvTitle)!!.setTextColor(colorHoliday)
                    findViewById<TextView>(R.id.tvSubTitle)!!.setTextColor(colorHoliday)
                } else {
                    findViewById<TextView>(R.id.tvTitle)!!.setTextColor(colorDefault)
                    findViewById<TextView>(R.id.tvSubTitle)!!.setTextColor(colorDefault)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_detail_navigation, parent, false)

        return ItemViewHolder(view).apply {
            // The item view gets an explicit square size here, so it does not depend on the size
            // in the inflated layout.
            view.layoutParams = ConstraintLayout.LayoutParams(itemWidth.toInt(), itemHeight.toInt())
        }
    }

    /**
     * Keeps the root view so that onBindViewHolder can look up its children.
     */
    inner class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
}

/**
 * A single stateless object serves as the default click callback for all adapters.
 */
private object NoOpItemCallback : (Int) -> Unit {
    override fun invoke(position: Int) {}
}
