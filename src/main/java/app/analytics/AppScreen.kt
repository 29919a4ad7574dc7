package app.analytics

/**
 * The screens sent as page views. screenName is the page name the collector and Firebase get;
 * gemiusScreen is the same name, under which some events name the screen they were sent from.
 */
enum class AppScreen(val screenName: String) {
    ABOUT_APP("Weather App_o_aplikacji"),
    AIR_ALERT("Weather App_ostrzezenie_powietrze"),
    AIR_QUALITY("Weather App_powietrze"),
    AIR_QUALITY_LEGEND("Weather App_powietrze_legenda"),
    APP_PERMISSIONS("Weather App_uprawnienia"),
    DAYS_CHART("Weather App_prognoza_dniowa_wykres"),
    DAYS_TABLE("Weather App_prognoza_dniowa_tabela"),
    DAY_DETAILS("Weather App_szczegoly_dnia"),
    HOURS_CHART("Weather App_prognoza_godzinowa_wykres"),
    HOURS_TABLE("Weather App_prognoza_godzinowa_tabela"),
    HOUR_DETAILS("Weather App_szczegoly_godziny"),
    INDICATORS("Weather App_wskazniki"),
    INDICATORS_NAME_DETAILS("Weather App_wskaznik"),
    LANGUAGE("Weather App_jezyk"),
    MENU("Weather App_menu"),
    METEO_ALERT("Weather App_ostrzezenie_meteo"),
    NOTIFICATIONS("Weather App_powiadomienia"),
    PRECIPITATION("Weather App_opady"),
    PRIVACY_POLICY("Weather App_polityka_prywatnosci"),
    RATE("Weather App_ocen"),
    RECOMMEND("Weather App_polec"),
    REGULATIONS("Weather App_regulamin"),
    RODO("Weather App_rodo"),
    SEARCH_SG("Weather App_wyszukiwarka"),
    THEME("Weather App_motyw"),
    WIDGETS("Weather App_widgety");

    val gemiusScreen: String get() = screenName
}
