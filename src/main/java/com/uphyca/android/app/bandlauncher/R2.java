/*
 * Holds int constants in the nested class Id, one public static final int per name, with no
 * methods or instances. Most fields are set inline, so they are compile-time constants that javac
 * copies into any class that reads them. The fields left blank receive their values in the static
 * block at the end, so they are plain static finals read at run time once Id is initialized. In
 * declaration order the values climb by one, and the values assigned in the static block fill the
 * gaps in that run.
 */
package com.uphyca.android.app.bandlauncher;

/**
 * Suppresses every compiler warning for this class and its nested class.
 */
@SuppressWarnings("all")
public final class R2 {
    /**
     * Fields are listed in ASCII order of their names, uppercase first, and the values follow that
     * order one step at a time.
     */
    public static final class Id {
        /**
         * An inline value like this is copied into calling classes at compile time, so changing it
         * has no effect on them until they are recompiled.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int SHIFT = 2131230724;
        public static final int SYM = 2131230725;
        public static final int action0 = 2131230726;
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int activity_chooser_view_content = 2131230745;
        public static final int add = 2131230746;
        /**
         * Blank final, set to 2131230747 in the static block, which falls between add and
         * alertTitle. Because it is not a compile-time constant, it can't be used as a switch case
         * label or an annotation value.
         */
        public static final int addShortcutBtn;
        public static final int alertTitle = 2131230748;
        public static final int all = 2131230749;
        public static final int always = 2131230750;
        public static final int async = 2131230751;
        public static final int auto = 2131230752;
        public static final int backgroundLabel = 2131230753;
        public static final int base = 2131230754;
        public static final int basic = 2131230755;
        public static final int beginning = 2131230756;
        public static final int blocking = 2131230757;
        public static final int bottom = 2131230758;
        public static final int buttonPanel = 2131230759;
        public static final int cancel_action = 2131230760;
        public static final int center = 2131230761;
        public static final int center_horizontal = 2131230762;
        public static final int center_vertical = 2131230763;
        public static final int chains = 2131230764;
        public static final int checkbox = 2131230765;
        public static final int chronometer = 2131230766;
        public static final int clip_horizontal = 2131230767;
        public static final int clip_vertical = 2131230768;
        public static final int collapseActionView = 2131230769;
        public static final int colorLabel = 2131230770;
        /**
         * Also assigned in the static block. The widget provider in this package reads
         * R.id.container, a different class, not this field.
         */
        public static final int container;
        public static final int contentPanel = 2131230772;
        public static final int coordinator = 2131230773;
        public static final int custom = 2131230774;
        public static final int customPanel = 2131230775;
        public static final int decor_content_parent = 2131230776;
        public static final int default_activity_button = 2131230777;
        public static final int design_bottom_sheet = 2131230778;
        public static final int design_menu_item_action_area = 2131230779;
        public static final int design_menu_item_action_area_stub = 2131230780;
        public static final int design_menu_item_text = 2131230781;
        public static final int design_navigation_view = 2131230782;
        public static final int disableHome = 2131230783;
        public static final int divider1 = 2131230784;
        public static final int divider2 = 2131230785;
        public static final int edit_query = 2131230786;
        public static final int end = 2131230787;
        public static final int end_padder = 2131230788;
        public static final int enterAlways = 2131230789;
        public static final int enterAlwaysCollapsed = 2131230790;
        public static final int exitUntilCollapsed = 2131230791;
        public static final int expand_activities_button = 2131230792;
        public static final int expanded_menu = 2131230793;
        public static final int fill = 2131230794;
        public static final int fill_horizontal = 2131230795;
        public static final int fill_vertical = 2131230796;
        public static final int fixed = 2131230797;
        public static final int forever = 2131230798;
        public static final int ghost_view = 2131230799;
        public static final int home = 2131230800;
        public static final int homeAsUp = 2131230801;
        public static final int icon = 2131230802;
        public static final int icon_group = 2131230803;
        public static final int ifRoom = 2131230804;
        public static final int image = 2131230805;
        public static final int imageView = 2131230806;
        /**
         * Assigned 2131230807 in the static block, one past imageView and one before info.
         */
        public static final int importFontBtn;
        public static final int info = 2131230808;
        public static final int italic = 2131230809;
        public static final int item_touch_helper_previous_elevation = 2131230810;
        public static final int largeLabel = 2131230811;
        /**
         * launcher1 to launcher6 get six consecutive values in the static block, in the same order
         * as the slot arrays of the widget provider.
         */
        public static final int launcher1;
        public static final int launcher2;
        public static final int launcher3;
        public static final int launcher4;
        public static final int launcher5;
        public static final int launcher6;
        /**
         * launcher_image1 to launcher_image6 continue the run directly after launcher6.
         */
        public static final int launcher_image1;
        public static final int launcher_image2;
        public static final int launcher_image3;
        public static final int launcher_image4;
        public static final int launcher_image5;
        public static final int launcher_image6;
        /**
         * launcher_text1 to launcher_text6 continue after launcher_image6, and left follows them
         * inline.
         */
        public static final int launcher_text1;
        public static final int launcher_text2;
        public static final int launcher_text3;
        public static final int launcher_text4;
        public static final int launcher_text5;
        public static final int launcher_text6;
        public static final int left = 2131230830;
        public static final int line1 = 2131230831;
        public static final int line3 = 2131230832;
        public static final int listMode = 2131230833;
        /**
         * Set in the static block between listMode and list_item; '_' sorts after uppercase
         * letters in ASCII, which puts list_item after listView.
         */
        public static final int listView;
        public static final int list_item = 2131230835;
        public static final int masked = 2131230836;
        public static final int media_actions = 2131230837;
        public static final int menu_licenses = 2131230838;
        public static final int menu_save = 2131230839;
        public static final int message = 2131230840;
        public static final int middle = 2131230841;
        public static final int mini = 2131230842;
        public static final int multiply = 2131230843;
        public static final int navigation_header_container = 2131230844;
        public static final int never = 2131230845;
        public static final int none = 2131230846;
        public static final int normal = 2131230847;
        public static final int notification_background = 2131230848;
        public static final int notification_main_column = 2131230849;
        public static final int notification_main_column_container = 2131230850;
        public static final int packed = 2131230851;
        /**
         * pager, previewProgressBar, progressBar and recyclerView below are blank finals as well,
         * each filling the single gap between its inline neighbours.
         */
        public static final int pager;
        public static final int parallax = 2131230853;
        public static final int parent = 2131230854;
        public static final int parentPanel = 2131230855;
        public static final int parent_matrix = 2131230856;
        public static final int pin = 2131230857;
        public static final int preview = 2131230858;
        public static final int previewProgressBar;
        public static final int progressBar;
        public static final int progress_circular = 2131230861;
        public static final int progress_horizontal = 2131230862;
        public static final int radio = 2131230863;
        public static final int recyclerView;
        public static final int right = 2131230865;
        public static final int right_icon = 2131230866;
        public static final int right_side = 2131230867;
        public static final int save_image_matrix = 2131230868;
        public static final int save_non_transition_alpha = 2131230869;
        public static final int save_scale_type = 2131230870;
        public static final int screen = 2131230871;
        public static final int scroll = 2131230872;
        public static final int scrollIndicatorDown = 2131230873;
        public static final int scrollIndicatorUp = 2131230874;
        public static final int scrollView = 2131230875;
        public static final int scrollable = 2131230876;
        public static final int search_badge = 2131230877;
        public static final int search_bar = 2131230878;
        public static final int search_button = 2131230879;
        public static final int search_close_btn = 2131230880;
        public static final int search_edit_frame = 2131230881;
        public static final int search_go_btn = 2131230882;
        public static final int search_mag_icon = 2131230883;
        public static final int search_plate = 2131230884;
        public static final int search_src_text = 2131230885;
        public static final int search_voice_btn = 2131230886;
        public static final int select_dialog_listview = 2131230887;
        public static final int shortcut = 2131230888;
        /**
         * Both check-box ids below are set in the static block, with showCustom and showHome
         * taking the values between them.
         */
        public static final int showBackgroundCheckBox;
        public static final int showCustom = 2131230890;
        public static final int showHome = 2131230891;
        public static final int showTextCheckBox;
        public static final int showTitle = 2131230893;
        public static final int smallLabel = 2131230894;
        public static final int snackbar_action = 2131230895;
        public static final int snackbar_text = 2131230896;
        public static final int snap = 2131230897;
        public static final int spacer = 2131230898;
        public static final int split_action_bar = 2131230899;
        public static final int spread = 2131230900;
        public static final int spread_inside = 2131230901;
        public static final int src_atop = 2131230902;
        public static final int src_in = 2131230903;
        public static final int src_over = 2131230904;
        public static final int start = 2131230905;
        public static final int status_bar_latest_event_content = 2131230906;
        public static final int submenuarrow = 2131230907;
        public static final int submit_area = 2131230908;
        /**
         * The last blank final; its value falls between submit_area and tabMode.
         */
        public static final int tabLayout;
        public static final int tabMode = 2131230910;
        public static final int tag_transition_group = 2131230911;
        public static final int text = 2131230912;
        public static final int text2 = 2131230913;
        public static final int textLabel = 2131230914;
        public static final int textSpacerNoButtons = 2131230915;
        public static final int textSpacerNoTitle = 2131230916;
        public static final int textView = 2131230917;
        public static final int text_input_password_toggle = 2131230918;
        public static final int textinput_counter = 2131230919;
        public static final int textinput_error = 2131230920;
        public static final int time = 2131230921;
        public static final int title = 2131230922;
        public static final int titleDividerNoCustom = 2131230923;
        public static final int title_template = 2131230924;
        public static final int top = 2131230925;
        public static final int topPanel = 2131230926;
        public static final int touch_outside = 2131230927;
        public static final int transition_current_scene = 2131230928;
        public static final int transition_layout_save = 2131230929;
        public static final int transition_position = 2131230930;
        public static final int transition_scene_layoutid_cache = 2131230931;
        public static final int transition_transform = 2131230932;
        public static final int uniform = 2131230933;
        public static final int up = 2131230934;
        public static final int useLogo = 2131230935;
        public static final int view_offset_helper = 2131230936;
        public static final int visible = 2131230937;
        public static final int withText = 2131230938;
        public static final int wrap = 2131230939;
        /**
         * Highest value in the class; later inline fields would continue the run upward.
         */
        public static final int wrap_content = 2131230940;

        static {
            addShortcutBtn = 2131230747;
            container = 2131230771;
            importFontBtn = 2131230807;
            launcher1 = 2131230812;
            launcher2 = 2131230813;
            launcher3 = 2131230814;
            launcher4 = 2131230815;
            launcher5 = 2131230816;
            launcher6 = 2131230817;
            launcher_image1 = 2131230818;
            launcher_image2 = 2131230819;
            launcher_image3 = 2131230820;
            launcher_image4 = 2131230821;
            launcher_image5 = 2131230822;
            launcher_image6 = 2131230823;
            launcher_text1 = 2131230824;
            launcher_text2 = 2131230825;
            launcher_text3 = 2131230826;
            launcher_text4 = 2131230827;
            launcher_text5 = 2131230828;
            launcher_text6 = 2131230829;
            listView = 2131230834;
            pager = 2131230852;
            previewProgressBar = 2131230859;
            progressBar = 2131230860;
            recyclerView = 2131230864;
            showBackgroundCheckBox = 2131230889;
            showTextCheckBox = 2131230892;
            tabLayout = 2131230909;
        }
    }
}
