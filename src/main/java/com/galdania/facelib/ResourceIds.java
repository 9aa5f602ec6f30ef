/*
 * Holds integer resource ids as static final fields, grouped into three nested classes for
 * strings, layouts and views. Most fields are compile-time constants. Four are blank finals
 * assigned in static initializers, so reading them is an ordinary runtime field access and their
 * values are not inlined into calling code. A lookup through any of these ids finds the intended
 * resource only if the number equals the id that resource has in the built app, and nothing here
 * checks that.
 */
package com.galdania.facelib;

/**
 * 资源id常量
 */
public final class ResourceIds {

    /**
     * String resource ids. Values initialized inline are compile-time constants: javac copies them
     * into the bytecode of each class that reads them, so a changed number only reaches those
     * classes after they are recompiled.
     */
    public static final class StringIds {

        /**
         * The abc_ entries before app_name run one apart, from 2131361792 through 2131361818, and
         * search_menu_title and status_bar_notification_info_overflow take the next two values,
         * 2131361819 and 2131361820.
         */
        public static final int abc_action_bar_home_description = 2131361792;

        public static final int abc_action_bar_up_description = 2131361793;

        public static final int abc_action_menu_overflow_description = 2131361794;

        public static final int abc_action_mode_done = 2131361795;

        public static final int abc_activity_chooser_view_see_all = 2131361796;

        public static final int abc_activitychooserview_choose_application = 2131361797;

        public static final int abc_capital_off = 2131361798;

        public static final int abc_capital_on = 2131361799;

        public static final int abc_menu_alt_shortcut_label = 2131361800;

        public static final int abc_menu_ctrl_shortcut_label = 2131361801;

        public static final int abc_menu_delete_shortcut_label = 2131361802;

        public static final int abc_menu_enter_shortcut_label = 2131361803;

        public static final int abc_menu_function_shortcut_label = 2131361804;

        public static final int abc_menu_meta_shortcut_label = 2131361805;

        public static final int abc_menu_shift_shortcut_label = 2131361806;

        public static final int abc_menu_space_shortcut_label = 2131361807;

        public static final int abc_menu_sym_shortcut_label = 2131361808;

        public static final int abc_prepend_shortcut_label = 2131361809;

        public static final int abc_search_hint = 2131361810;

        public static final int abc_searchview_description_clear = 2131361811;

        public static final int abc_searchview_description_query = 2131361812;

        public static final int abc_searchview_description_search = 2131361813;

        public static final int abc_searchview_description_submit = 2131361814;

        public static final int abc_searchview_description_voice = 2131361815;

        public static final int abc_shareactionprovider_share_with = 2131361816;

        public static final int abc_shareactionprovider_share_with_application = 2131361817;

        public static final int abc_toolbar_collapse_description = 2131361818;

        /**
         * Lies outside both consecutive runs in this class, so ids here cannot be derived from one
         * another by offset.
         */
        public static final int app_name = 2131361972;

        /**
         * The twelve font-family entries form their own run, one apart from 2131361933 through
         * 2131361944.
         */
        public static final int abc_font_family_body_1_material = 2131361933;

        public static final int abc_font_family_body_2_material = 2131361934;

        public static final int abc_font_family_button_material = 2131361935;

        public static final int abc_font_family_caption_material = 2131361936;

        public static final int abc_font_family_display_1_material = 2131361937;

        public static final int abc_font_family_display_2_material = 2131361938;

        public static final int abc_font_family_display_3_material = 2131361939;

        public static final int abc_font_family_display_4_material = 2131361940;

        public static final int abc_font_family_headline_material = 2131361941;

        public static final int abc_font_family_menu_material = 2131361942;

        public static final int abc_font_family_subhead_material = 2131361943;

        public static final int abc_font_family_title_material = 2131361944;

        /**
         * A blank final with no value here, so it is not a constant expression. It cannot serve as
         * a switch case label, and callers read the value assigned in the static block instead of
         * an inlined copy.
         */
        public static final int init_failed;

        public static final int search_menu_title = 2131361819;

        public static final int status_bar_notification_info_overflow = 2131361820;

        static {
            // Runs once, when StringIds is initialized. Any read of init_failed triggers that
            // initialization first, so the assigned value is always the one seen. Java requires
            // this single assignment; omitting it or assigning twice fails to compile.
            init_failed = 2131362134;
        }
    }

    /**
     * Layout resource ids, used the same way as the string ids. All entries are compile-time
     * constants except fragment_fr.
     */
    public static final class LayoutIds {

        /**
         * The abc_ layout entries run one apart, from 2130968584 through 2130968611, 28 values in
         * all. The later entries are spread out, with gaps between them.
         */
        public static final int abc_action_bar_title_item = 2130968584;

        public static final int abc_action_bar_up_container = 2130968585;

        public static final int abc_action_menu_item_layout = 2130968586;

        public static final int abc_action_menu_layout = 2130968587;

        public static final int abc_action_mode_bar = 2130968588;

        public static final int abc_action_mode_close_item_material = 2130968589;

        public static final int abc_activity_chooser_view = 2130968590;

        public static final int abc_activity_chooser_view_list_item = 2130968591;

        public static final int abc_alert_dialog_button_bar_material = 2130968592;

        public static final int abc_alert_dialog_material = 2130968593;

        public static final int abc_alert_dialog_title_material = 2130968594;

        public static final int abc_cascading_menu_item_layout = 2130968595;

        public static final int abc_dialog_title_material = 2130968596;

        public static final int abc_expanded_menu_layout = 2130968597;

        public static final int abc_list_menu_item_checkbox = 2130968598;

        public static final int abc_list_menu_item_icon = 2130968599;

        public static final int abc_list_menu_item_layout = 2130968600;

        public static final int abc_list_menu_item_radio = 2130968601;

        public static final int abc_popup_menu_header_item_layout = 2130968602;

        public static final int abc_popup_menu_item_layout = 2130968603;

        public static final int abc_screen_content_include = 2130968604;

        public static final int abc_screen_simple = 2130968605;

        public static final int abc_screen_simple_overlay_action_mode = 2130968606;

        public static final int abc_screen_toolbar = 2130968607;

        public static final int abc_search_dropdown_item_icons_2line = 2130968608;

        public static final int abc_search_view = 2130968609;

        public static final int abc_select_dialog_material = 2130968610;

        public static final int abc_tooltip = 2130968611;

        /**
         * The notification entries come in pairs of adjacent values, 2130968813 and 2130968814,
         * 2130968821 and 2130968822, and 2130968826 and 2130968827, with gaps between the pairs.
         */
        public static final int notification_action = 2130968813;

        public static final int notification_action_tombstone = 2130968814;

        public static final int notification_template_custom_big = 2130968821;

        public static final int notification_template_icon_group = 2130968822;

        public static final int notification_template_part_chronometer = 2130968826;

        public static final int notification_template_part_time = 2130968827;

        /**
         * The three select_dialog entries are adjacent, 2130968869 through 2130968871.
         */
        public static final int select_dialog_item_material = 2130968869;

        public static final int select_dialog_multichoice_material = 2130968870;

        public static final int select_dialog_singlechoice_material = 2130968871;

        public static final int support_simple_spinner_dropdown_item = 2130968889;

        /**
         * A blank final assigned in the static block below. Like init_failed, it is read at
         * runtime rather than inlined, and it cannot be a switch case label.
         */
        public static final int fragment_fr;

        static {
            // Executes when LayoutIds is first initialized and is the only assignment the blank
            // final may have.
            fragment_fr = 2130968723;
        }
    }

    /**
     * View ids, listed by name rather than by value. The numbers are not in ascending order, so
     * neither their order nor their ranges carry meaning here.
     */
    public static final class ViewIds {

        /**
         * Compile-time constant like most fields in this class, so it is inlined into every class
         * that reads it.
         */
        public static final int action_bar = 2131820747;

        public static final int action_bar_activity_content = 2131820544;

        public static final int action_bar_container = 2131820746;

        public static final int action_bar_root = 2131820742;

        public static final int action_bar_spinner = 2131820545;

        public static final int action_bar_subtitle = 2131820712;

        public static final int action_bar_title = 2131820711;

        public static final int action_container = 2131821365;

        public static final int action_context_bar = 2131820748;

        public static final int action_divider = 2131821372;

        public static final int action_image = 2131821366;

        public static final int action_menu_divider = 2131820546;

        public static final int action_menu_presenter = 2131820547;

        public static final int action_mode_bar = 2131820744;

        public static final int action_mode_bar_stub = 2131820743;

        public static final int action_mode_close_button = 2131820713;

        public static final int action_text = 2131821367;

        public static final int actions = 2131821380;

        public static final int activity_chooser_view_content = 2131820714;

        public static final int add = 2131820619;

        public static final int alertTitle = 2131820733;

        public static final int async = 2131820665;

        public static final int blocking = 2131820666;

        public static final int bottom = 2131820650;

        public static final int buttonPanel = 2131820720;

        public static final int checkbox = 2131820740;

        public static final int chronometer = 2131821376;

        public static final int content = 2131820736;

        public static final int contentPanel = 2131820723;

        public static final int custom = 2131820730;

        public static final int customPanel = 2131820729;

        public static final int decor_content_parent = 2131820745;

        public static final int default_activity_button = 2131820717;

        public static final int edit_query = 2131820749;

        public static final int end = 2131820645;

        public static final int expand_activities_button = 2131820715;

        public static final int expanded_menu = 2131820739;

        /**
         * A blank final assigned in the static block at the end of this class, together with
         * previewView. Neither field is a constant expression, so neither is inlined and neither
         * can be a switch case label.
         */
        public static final int faceRectView;

        public static final int forever = 2131820667;

        public static final int group_divider = 2131820735;

        public static final int home = 2131820555;

        public static final int icon = 2131820719;

        public static final int icon_group = 2131821381;

        public static final int image = 2131820716;

        public static final int info = 2131821377;

        public static final int italic = 2131820668;

        public static final int left = 2131820654;

        public static final int line1 = 2131820561;

        public static final int line3 = 2131820562;

        public static final int listMode = 2131820604;

        public static final int list_item = 2131820718;

        public static final int message = 2131820762;

        public static final int multiply = 2131820620;

        public static final int none = 2131820601;

        public static final int normal = 2131820605;

        public static final int notification_background = 2131821378;

        public static final int notification_main_column = 2131821374;

        public static final int notification_main_column_container = 2131821373;

        public static final int parentPanel = 2131820722;

        /**
         * Assigned in the same static block as faceRectView; its value is one below that of
         * faceRectView.
         */
        public static final int previewView;

        public static final int progress_circular = 2131820567;

        public static final int progress_horizontal = 2131820568;

        public static final int radio = 2131820741;

        public static final int right = 2131820655;

        public static final int right_icon = 2131821379;

        public static final int right_side = 2131821375;

        public static final int screen = 2131820621;

        public static final int scrollIndicatorDown = 2131820728;

        public static final int scrollIndicatorUp = 2131820724;

        public static final int scrollView = 2131820725;

        public static final int search_badge = 2131820751;

        public static final int search_bar = 2131820750;

        public static final int search_button = 2131820752;

        public static final int search_close_btn = 2131820757;

        public static final int search_edit_frame = 2131820753;

        public static final int search_go_btn = 2131820759;

        public static final int search_mag_icon = 2131820754;

        public static final int search_plate = 2131820755;

        public static final int search_src_text = 2131820756;

        public static final int search_voice_btn = 2131820760;

        public static final int select_dialog_listview = 2131820761;

        public static final int shortcut = 2131820737;

        public static final int spacer = 2131820721;

        public static final int split_action_bar = 2131820575;

        public static final int src_atop = 2131820622;

        public static final int src_in = 2131820623;

        public static final int src_over = 2131820624;

        public static final int start = 2131820656;

        public static final int submenuarrow = 2131820738;

        public static final int submit_area = 2131820758;

        public static final int tabMode = 2131820606;

        public static final int tag_transition_group = 2131820576;

        public static final int tag_unhandled_key_event_manager = 2131820577;

        public static final int tag_unhandled_key_listeners = 2131820578;

        public static final int text = 2131820579;

        public static final int text2 = 2131820580;

        public static final int textSpacerNoButtons = 2131820727;

        public static final int textSpacerNoTitle = 2131820726;

        public static final int time = 2131820926;

        public static final int title = 2131820584;

        public static final int title_template = 2131820732;

        public static final int titleDividerNoCustom = 2131820734;

        public static final int top = 2131820657;

        public static final int topPanel = 2131820731;

        public static final int uniform = 2131820625;

        public static final int up = 2131820590;

        public static final int wrap_content = 2131820626;

        static {
            // Both blank finals must each be assigned exactly once here. Any read of either field
            // runs this block first, so callers never see the default value of zero.
            faceRectView = 2131821116;
            previewView = 2131821115;
        }
    }
}
