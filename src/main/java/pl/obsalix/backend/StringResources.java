/*
 * Maps string resource names to integer ids, kept as public static final fields in alphabetical
 * order. Most ids are constant expressions, so the compiler copies their values into any class
 * that reads them. The four API url ids are blank finals set in a static initializer, so readers
 * fetch them from this class at run time. The class holds no state beyond these fields.
 */
package pl.obsalix.backend;

/**
 * String resource ids.
 */
public final class StringResources {

	/**
	 * Being constant expressions, values like this one are inlined into callers at compile time,
	 * so changing one requires recompiling the classes that use it.
	 */
	public static final int abc_action_bar_home_description = 2132017189;
	public static final int abc_action_bar_up_description = 2132017190;
	public static final int abc_action_menu_overflow_description = 2132017191;
	public static final int abc_action_mode_done = 2132017192;
	public static final int abc_activity_chooser_view_see_all = 2132017193;
	public static final int abc_activitychooserview_choose_application = 2132017194;
	public static final int abc_capital_off = 2132017195;
	public static final int abc_capital_on = 2132017196;
	public static final int abc_menu_alt_shortcut_label = 2132017197;
	public static final int abc_menu_ctrl_shortcut_label = 2132017198;
	public static final int abc_menu_delete_shortcut_label = 2132017199;
	public static final int abc_menu_enter_shortcut_label = 2132017200;
	public static final int abc_menu_function_shortcut_label = 2132017201;
	public static final int abc_menu_meta_shortcut_label = 2132017202;
	public static final int abc_menu_shift_shortcut_label = 2132017203;
	public static final int abc_menu_space_shortcut_label = 2132017204;
	public static final int abc_menu_sym_shortcut_label = 2132017205;
	public static final int abc_prepend_shortcut_label = 2132017206;
	public static final int abc_search_hint = 2132017207;
	public static final int abc_searchview_description_clear = 2132017208;
	public static final int abc_searchview_description_query = 2132017209;
	public static final int abc_searchview_description_search = 2132017210;
	public static final int abc_searchview_description_submit = 2132017211;
	public static final int abc_searchview_description_voice = 2132017212;
	public static final int abc_shareactionprovider_share_with = 2132017213;
	public static final int abc_shareactionprovider_share_with_application = 2132017214;
	public static final int abc_toolbar_collapse_description = 2132017215;
	public static final int androidx_startup = 2132017304;
	public static final int app_name = 2132017324;
	public static final int common_google_play_services_unknown_issue = 2132017372;
	/**
	 * Declared without an initializer, so Java requires each of these four blank finals to be
	 * assigned exactly once in the static block below. As non-constants they cannot serve as case
	 * labels in a switch.
	 */
	public static final int obsalix_api_prod_url;
	public static final int pogoda_api_beta_url;
	public static final int pogoda_api_itg_url;
	public static final int pogoda_api_prod_url;
	public static final int search_menu_title = 2132017691;
	public static final int status_bar_notification_info_overflow = 2132017725;

	// Assigned at class initialization, so these ids are not compile-time constants.
	static {
		obsalix_api_prod_url = 2132017487;
		pogoda_api_beta_url = 2132017671;
		pogoda_api_itg_url = 2132017672;
		pogoda_api_prod_url = 2132017673;
	}

}
