package pl.obsalix.rodo;

/**
 * Numeric ids of string resources held as plain constants rather than references to a generated
 * resource class. Each value stays correct only while the packaged resource table assigns that
 * same id to that name; if the table renumbers its entries, a constant silently points at another
 * string or at none. Entries prefixed pl_obsalix_rodosdk_rodo_ are the consent screen's own texts.
 */
public final class StringResources {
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
    public static final int pl_obsalix_rodosdk_rodo_accept_regulations = 2132017665;
    public static final int pl_obsalix_rodosdk_rodo_alterDialogContentText = 2132017666;
    public static final int pl_obsalix_rodosdk_rodo_close = 2132017667;
    public static final int pl_obsalix_rodosdk_rodo_oops = 2132017668;
    public static final int pl_obsalix_rodosdk_rodo_tryAgain = 2132017669;
    public static final int pl_obsalix_rodosdk_rodo_turn_on_regulations = 2132017670;
    public static final int search_menu_title = 2132017691;
    public static final int status_bar_notification_info_overflow = 2132017725;
}
