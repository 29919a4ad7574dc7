/*
 * Defines the fixed set of tracked interface analytics events. Each event carries an ordered array
 * of string segments that identifies it, and stateless helpers turn those arrays and widget
 * settings into label strings. buildEventName joins any segment array into one
 * underscore-separated name. The other three helpers map widget theme, current-data type and
 * widget type values to short Polish or size labels. The helpers read nothing from the entries and
 * need no call order, so callers may pass arrays or values built anywhere.
 */
package app.analytics

import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType

/**
 * Segments in ecs follow a fixed order: the screen or area first, then the action (klik, swipe,
 * scroll, przesuniecie, lok, zoom or a push action), then optionally a target and a further state.
 * Every entry here has two, three or four segments, and buildEventName handles all of these sizes.
 * firebaseEvent defaults to null and is set for exactly two entries.
 */
enum class AnalyticsEvent(val ecs: Array<String>, val firebaseEvent: String? = null){
    /**
     * Three-segment entries join through the size-3 branch; for example,
     * buildEventName(LOCATION_SCREEN_CLICK_ENABLE.ecs) returns "Lokalizacja_klik_wlacz".
     */
    LOCATION_SCREEN_CLICK_ENABLE(arrayOf("Lokalizacja", "klik", "wlacz")),
    LOCATION_SCREEN_CLICK_CHOOSE_CITY(arrayOf("Lokalizacja", "klik", "wybierz_miejscowosc")),
    LOCATION_SCREEN_CLICK_NOT_NOW(arrayOf("Lokalizacja", "klik", "nie_teraz")),
    LOCATION_SCREEN_CLICK_APPLY(arrayOf("Lokalizacja", "klik", "zastosuj")),
    LOCATION_SCREEN_CLICK_CHOOSE_ANOTHER(arrayOf("Lokalizacja", "klik", "wybierz_inna")),
    LOCATION_SCREEN_CLICK_CHOOSE_FROM_THE_LIST(arrayOf("Lokalizacja", "klik", "zmiana_z_listy")),

    NOTIFICATION_SCREEN_CLICK_ENABLE(arrayOf("Powiadomienia", "klik", "wlacz")),
    NOTIFICATION_SCREEN_CLICK_NOT_NOW(arrayOf("Powiadomienia", "klik", "nie_teraz")),
    /**
     * Paired entries share their first three segments and differ only in the fourth, wlacz or
     * wylacz, which tells enabling and disabling the same toggle apart; this one joins to
     * "Powiadomienia_klik_ostrzezenia_wlacz".
     */
    NOTIFICATION_SCREEN_CLICK_ALERTS_ENABLE(arrayOf("Powiadomienia", "klik", "ostrzezenia", "wlacz")),
    NOTIFICATION_SCREEN_CLICK_ALERTS_DISABLE(arrayOf("Powiadomienia", "klik", "ostrzezenia", "wylacz")),
    NOTIFICATION_SCREEN_CLICK_AIR_QUALITY_ENABLE(arrayOf("Powiadomienia", "klik", "jakosc_powietrza", "wlacz")),
    NOTIFICATION_SCREEN_CLICK_AIR_QUALITY_DISABLE(arrayOf("Powiadomienia", "klik", "jakosc_powietrza", "wylacz")),
    NOTIFICATION_SCREEN_CLICK_TODAY_ENABLE(arrayOf("Powiadomienia", "klik", "na_dzis", "wlacz")),
    NOTIFICATION_SCREEN_CLICK_TODAY_DISABLE(arrayOf("Powiadomienia", "klik", "na_dzis", "wylacz")),
    NOTIFICATION_SCREEN_CLICK_TOMORROW_ENABLE(arrayOf("Powiadomienia", "klik", "na_jutro", "wlacz")),
    NOTIFICATION_SCREEN_CLICK_TOMORROW_DISABLE(arrayOf("Powiadomienia", "klik", "na_jutro", "wylacz")),

    SG_CLICK_TITLE(arrayOf("SG", "klik", "naglowek")),
    SG_CLICK_SEARCH(arrayOf("SG", "klik", "szukaj")),
    SG_CLICK_MENU(arrayOf("SG", "klik", "menu")),

    SG_CLICK_NOW_EXPAND_DETAILS(arrayOf("SG", "klik", "teraz_szczegoly")),
    SG_CLICK_AIR_QUALITY(arrayOf("SG", "klik", "jakosc_powietrza")),

    SG_FORECAST_CLICK_HOURS_MORE(arrayOf("SG", "klik", "prognoza_godzinowa", "wiecej")),
    SG_FORECAST_SWIPE_HOURS_RIGHT(arrayOf("SG", "swipe", "prognoza_godzinowa", "prawo")),
    SG_FORECAST_SWIPE_HOURS_TO_END(arrayOf("SG", "swipe", "prognoza_godzinowa", "do_konca")),
    /**
     * Joining ecs would give "SG_klik_prognoza_godzinowa_kolejne_godziny", which is 42 characters.
     * The firebaseEvent value is an abbreviated 33-character alternative, and ecs itself stays in
     * full form.
     */
    SG_FORECAST_CLICK_HOURS_NEXT(arrayOf("SG", "klik", "prognoza_godzinowa", "kolejne_godziny"), "SG_klik_prognoza_godz_kolejne_godz"),
    SG_FORECAST_CLICK_HOUR_DETAILS(arrayOf("SG", "klik", "szczegoly_godziny", "godzina")),
    SG_FORECAST_CLICK_DAYS_MORE(arrayOf("SG", "klik", "prognoza_dniowa", "więcej")),
    SG_FORECAST_SWIPE_DAYS_RIGHT(arrayOf("SG", "swipe", "prognoza_dniowa", "prawo")),
    SG_FORECAST_SWIPE_DAYS_TO_END(arrayOf("SG", "swipe", "prognoza_dniowa", "do_konca")),
    SG_FORECAST_CLICK_DAY_NEXT(arrayOf("SG", "klik", "prognoza_dniowa", "kolejne_dni")),
    SG_FORECAST_CLICK_DAYS_DETAILS_DAY(arrayOf("SG", "klik", "prognoza_dniowa", "szczegoly_dnia")),

    SG_INDICATORS_CLICK_ALL(arrayOf("SG", "klik", "wskazniki_wszystkie")),
    SG_INDICATORS_CLICK_ADD_NEW(arrayOf("SG", "klik", "wskazniki_dodaj_plus")),

    MENU_CLICK_LOCATE(arrayOf("Menu", "klik", "zlokalizuj")),
    MENU_CLICK_LOCATE_ADD_TO_FAVOURITES(arrayOf("Menu", "klik", "zlokalizuk_dodaj_do_ulubionych")),
    MENU_CLICK_YOUR_LOCATION(arrayOf("Menu", "klik", "twoja_lokalizacja")),
    MENU_CLICK_FAVOURITES(arrayOf("Menu", "klik", "ulubione")),
    MENU_CLICK_WIDGETS(arrayOf("Menu", "klik", "widgety")),
    MENU_CLICK_NOTIFICATIONS(arrayOf("Menu", "klik", "powiadomienia")),
    MENU_CLICK_THEME(arrayOf("Menu", "klik", "motyw")),
    MENU_CLICK_LANGUAGE(arrayOf("Menu", "klik", "jezyk")),
    MENU_CLICK_RATE(arrayOf("Menu", "klik", "ocen")),
    MENU_CLICK_RECOMMEND(arrayOf("Menu", "klik", "polec")),
    MENU_CLICK_REGULATIONS(arrayOf("Menu", "klik", "regulamin")),
    MENU_CLICK_PRIVACY_POLICY(arrayOf("Menu", "klik", "polityka_prywatnosci")),
    MENU_CLICK_PERMISSIONS(arrayOf("Menu", "klik", "uprawnienia")),
    MENU_CLICK_ABOUT_APP(arrayOf("Menu", "klik", "o_aplikacji")),
    MENU_CLICK_DISABLE_ADS(arrayOf("Menu", "klik", "wylacz_reklamy")),

    ABOUT_APP_CLICK_WRITE(arrayOf("O_aplikacji", "klik", "napisz")),

    THEME_CLICK_DEFAULT(arrayOf("Motyw", "klik", "systemowy")),
    THEME_CLICK_LIGHT(arrayOf("Motyw", "klik", "jasny")),
    THEME_CLICK_DARK(arrayOf("Motyw", "klik", "ciemny")),

    LANGUAGE_CLICK_DEFAULT(arrayOf("Jezyk", "klik", "systemowy")),
    LANGUAGE_CLICK_POLISH(arrayOf("Jezyk", "klik", "polski")),
    LANGUAGE_CLICK_UKRAINIAN(arrayOf("Jezyk", "klik", "ukrainski")),

    ADS_CLICK_DISABLE_MONTH(arrayOf("Reklamy", "klik", "wylacz", "miesiac" )),
    ADS_CLICK_DISABLE_YEAR(arrayOf("Reklamy", "klik", "wylacz", "rok")),
    ADS_CLICK_DISABLE_CANCEL(arrayOf("Reklamy", "klik", "wylacz", "anuluj")),

    /**
     * Two-segment entries fall to the else branch of buildEventName and join to
     * "Powietrze_scroll".
     */
    AIR_QUALITY_SCROLL(arrayOf("Powietrze", "scroll")),
    AIR_QUALITY_CLICK_LEGEND(arrayOf("Powietrze", "klik", "legenda")),

    HOUR_DETAILS_SCROLL(arrayOf("Szczegoly_godziny", "scroll")),
    /**
     * The second entry with firebaseEvent set: the joined ecs would be
     * "Szczegoly_godziny_klik_jakosc_powetrza_godziny" at 46 characters, while the alternative is
     * 40 characters.
     */
    HOUR_DETAILS_CLICK_AIR_QUALITY(arrayOf("Szczegoly_godziny", "klik", "jakosc_powetrza_godziny"), "Szczegoly_godz_klik_jakosc_powetrza_godz"),
    HOUR_DETAILS_CLICK_ALERT(arrayOf("Szczegoly_godziny", "klik", "alert")),

    HOUR_FORECAST_CLICK_1H(arrayOf("Prognoza_godzinowa", "klik", "1h")),
    HOUR_FORECAST_SWIPE_1H_TO_RIGHT(arrayOf("Prognoza_godzinowa", "swipe", "1h", "prawo" )),
    HOUR_FORECAST_SWIPE_1H_TO_LEFT(arrayOf("Prognoza_godzinowa", "swipe", "1h", "lewo")),
    HOUR_FORECAST_SWIPE_1H_TO_END(arrayOf("Prognoza_godzinowa", "swipe", "1h", "do_konca" )),
    HOUR_FORECAST_CLICK_TABLE(arrayOf("Prognoza_godzinowa","klik", "tabela" )),
    HOUR_FORECAST_SCROLL_TABLE(arrayOf("Prognoza_godzinowa", "scroll", "tabela" )),
    HOUR_FORECAST_CLICK_SEARCH(arrayOf("Prognoza_godzinowa", "klik", "szukaj")),

    DAY_DETAILS_SCROLL(arrayOf("Szczegoly_dnia", "scroll")),
    DAY_DETAILS_SCROLL_TO_AIR_QUALITY(arrayOf("Szczegoly_dnia", "scroll", "do_jakosc_powietrza")),
    DAY_DETAILS_CLICK_AIR_QUALITY(arrayOf("Szczegoly_dnia", "klik", "jakosc_powietrza")),
    DAY_DETAILS_CLICK_ALERT(arrayOf("Szczegoly_dnia", "klik", "alert")),
    DAY_DETAILS_SCROLL_TO_EAST_WEST(arrayOf("Szczegoly_dnia", "scroll", "do_wschod_zachod")),
    DAY_DETAILS_SWIPE_HOURS_FORECAST(arrayOf("Szczegoly_dnia", "swipe", "prognoza_godzinowa")),

    DAY_FORECAST_CLICK_CHART(arrayOf("Prognoza_dniowa", "klik", "wykres" )),
    DAY_FORECAST_SWIPE_CHART_TO_RIGHT(arrayOf("Prognoza_dniowa", "swipe", "wykres", "prawo" )),
    DAY_FORECAST_SWIPE_CHART_TO_LEFT(arrayOf("Prognoza_dniowa", "swipe", "wykres", "lewo" )),
    DAY_FORECAST_SWIPE_CHART_TO_END(arrayOf("Prognoza_dniowa", "swipe", "wykres", "do_konca"  )),
    DAY_FORECAST_CLICK_TABLE(arrayOf("Prognoza_dniowa", "klik", "tabela" )),
    DAY_FORECAST_SCROLL_TABLE(arrayOf("Prognoza_dniowa", "scroll", "tabela" )),
    DAY_FORECAST_CLICK_SEARCH(arrayOf("Prognoza_dniowa", "klik", "szukaj" )),

    /**
     * The four move entries differ only in their third segment, one for each stop: do_1_4,
     * do_polowy, do_3_4 and calosc.
     */
    PRECIPITATION_MOVE_1_4(arrayOf("Opady", "przesuniecie", "do_1_4")),
    PRECIPITATION_MOVE_1_2(arrayOf("Opady", "przesuniecie", "do_polowy")),
    PRECIPITATION_MOVE_3_4(arrayOf("Opady", "przesuniecie", "do_3_4")),
    PRECIPITATION_MOVE_TO_END(arrayOf("Opady", "przesuniecie", "calosc")),
    PRECIPITATION_SCROLL(arrayOf("Opady", "scroll")),
    PRECIPITATION_CLICK_MENU(arrayOf("Opady", "klik", "menu")),
    PRECIPITATION_CLICK_SEARCH(arrayOf("Opady", "klik", "szukaj")),

    INDICATORS_CLICK_SEARCH(arrayOf("Wskazniki", "klik", "szukaj")),
    INDICATORS_CLICK_MENU(arrayOf("Wskazniki", "klik", "menu")),
    INDICATORS_SCROLL_TO_HEALTH(arrayOf("Wskazniki", "scroll", "do_zdrowie")),
    INDICATORS_SCROLL_TO_ACTIVITY(arrayOf("Wskazniki", "scroll", "do_aktywnosc")),
    INDICATORS_SCROLL_TO_LIFESTYLE(arrayOf("Wskazniki", "scroll", "do_styl_zycia")),
    INDICATORS_SCROLL_TO_ALLERGY(arrayOf("Wskazniki", "scroll", "do_alergie")),

    SEARCH_CLICK_REMOVE_SEARCHED(arrayOf("Wyszukiwarka", "klik", "usuniecie_wyszukiwan")),
    SEARCH_CLICK_UPDATE_LOCATION(arrayOf("Wyszukiwarka", "klik", "odswiez_lokalizacje")),

    ALERTS_CLICK_METEO_DETAILS(arrayOf("Ostrzezenia", "klik", "powietrze_szczegoly")),
    ALERTS_CLICK_METEO_SG(arrayOf("Ostrzezenia", "klik", "meteo_SG")),
    ALERTS_CLICK_AIR_QUALITY_DAY_DETAILS(arrayOf("Ostrzezenia", "klik", "meteo_szczegoly_dnia")),
    ALERTS_CLICK_AIR_QUALITY_HOUR_DETAILS(arrayOf("Ostrzezenia", "klik", "meteo_szczegoly_godziny")),

    SG_PLAYER_CLICK_PLAY(arrayOf("Sg_player", "klik", "play")),
    SG_PLAYER_CLICK_PAUSE(arrayOf("Sg_player", "klik", "pause")),
    SG_PLAYER_CLICK_FULL_SCREEN(arrayOf("Sg_player", "klik", "full_screen")),

    BOTTOM_TABBAR_CLICK_START(arrayOf("Tabbar", "klik", "start")),
    BOTTOM_TABBAR_CLICK_HOURS(arrayOf("Tabbar", "klik", "godzinowa")),
    BOTTOM_TABBAR_CLICK_DAYS(arrayOf("Tabbar", "klik", "dniowa")),
    BOTTOM_TABBAR_CLICK_PRECIPITATION(arrayOf("Tabbar", "klik", "opady")),
    BOTTOM_TABBAR_CLICK_INDICATORS(arrayOf("Tabbar", "klik", "wskazniki")),

    WIDGET_CLICK_ADD(arrayOf("Widget", "klik", "konfig_dodaj")),
    WIDGET_SWIPE_RIGHT(arrayOf("Widget", "swipe", "", "prawo")),
    WIDGET_SWIPE_LEFT(arrayOf("Widget", "swipe", "", "lewo")),
    WIDGET_CLICK_SYSTEM_ADD(arrayOf("Widget", "klik", "konfig_dodaj_system")),
    WIDGET_OPEN_APP(arrayOf("Widget_ekran", "klik")),

    WIDGET_REFRESH(arrayOf("Widget", "klik", "refresh")),

    WIDGET_LOCATION_PERMISSION_OK(arrayOf("Widget", "lok", "ustaw")),
    WIDGET_LOCATION_PERMISSION_DENY(arrayOf("Widget", "lok", "nie_teraz")),

    /**
     * Push entries have only an area and an action, so they join to names such as "webpush_klik".
     */
    PUSH_RECEIVED(arrayOf("webpush", "push")),
    PUSH_SHOW_EVENT(arrayOf("webpush", "view")),
    PUSH_CLICK_EVENT(arrayOf("webpush", "klik")),
    PUSH_CLOSE_EVENT(arrayOf("webpush", "zamknij")),

    RADAR_ZOOM_EVENT(arrayOf("Radar", "zoom")),
    RADAR_CLICK_EVENT(arrayOf("Radar", "klik"));

    companion object {
        /**
         * Picks the branch by array length and inserts an underscore between consecutive elements.
         * For example, a four-element array a, b, c, d gives "a_b_c_d". Any length other than 3, 4
         * or 5 takes the else branch, which uses only the first two elements. A six-element array
         * therefore keeps just its first two, and an array shorter than two throws
         * ArrayIndexOutOfBoundsException.
         */
        fun buildEventName(ecs: Array<String>): String =
            when (ecs.size) {
                // No entry in this enum has five segments, so only arrays assembled by callers
                // reach this branch.
                5 -> "${ecs[0]}_${ecs[1]}_${ecs[2]}_${ecs[3]}_${ecs[4]}"
                4 -> "${ecs[0]}_${ecs[1]}_${ecs[2]}_${ecs[3]}"
                3 -> "${ecs[0]}_${ecs[1]}_${ecs[2]}"
                else -> "${ecs[0]}_${ecs[1]}"
            }

        /**
         * Returns a Polish label for each widget theme, e.g. DARK gives "ciemny". The when has no
         * else branch, so it compiles only while it covers every WidgetTheme value, and adding a
         * theme requires a new branch here.
         */
        fun themeName(theme: WidgetTheme): String {
            return when (theme) {
                WidgetTheme.DEFAULT -> "domyslny"
                WidgetTheme.LIGHT -> "jasny"
                WidgetTheme.DARK -> "ciemny"
                WidgetTheme.COLORED -> "kolor"
            }
        }

        /**
         * For CLOCK, appends "big_clock" straight onto widgetName with no separator, so a
         * widgetName of "5x2" gives "5x2big_clock". For DEFAULT, the result is an empty string and
         * widgetName is ignored. Like themeName, this function must cover every
         * WidgetCurrentDataType value to compile.
         */
        fun currentDataTypeName(type: WidgetCurrentDataType, widgetName: String): String {
            return when (type) {
                WidgetCurrentDataType.CLOCK -> widgetName + "big_clock"
                WidgetCurrentDataType.DEFAULT -> ""
            }
        }

        /**
         * Maps a widget type to its grid size label, with a suffix for the smog variants. The when
         * is exhaustive over WidgetType, so each new type needs its own label here.
         */
        fun widgetSizeName(type: WidgetType): String {
            return when (type) {
                WidgetType.SHORT -> "5x1"
                // HOURS and DAYS share the "5x2" label, so the result alone cannot tell these two
                // widgets apart.
                WidgetType.HOURS, WidgetType.DAYS -> "5x2"
                WidgetType.SMOG_SMALL -> "2x2_smog"
                WidgetType.SMOG_BIG -> "5x2_smog"
            }
        }
    }
}
