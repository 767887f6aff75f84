/*
 * Maps each animation resource name to a fixed int ID that code passes to the platform's resource
 * and animation loaders instead of a file path. The class holds only public static final int
 * fields and cannot be instantiated, so callers read the constants directly, with no shared state
 * or call order. Every value starts with 0x7f01, and the low 16 bits go up by one per field in
 * alphabetical name order. They run from 0x0000 for abc_fade_in to 0x0039 for vf_anim_out, giving
 * 58 distinct IDs.
 */
package com.ralvanix.sleep;

public final class R$anim {
  /**
   * The field is a static final int set to a constant, so Java inlines 0x7f010000 into every class
   * that reads it; a changed value here reaches callers only once they are recompiled too.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  /**
   * Entries sort by their full name, so alpha_in (0x000c) comes before alpha_in_300 (0x000d), and
   * both come before alpha_out (0x000e). A new name placed here would therefore push every later
   * value up by one to keep the numbering in order.
   */
  public static final int alpha_in = 0x7f01000c;

  public static final int alpha_in_300 = 0x7f01000d;

  public static final int alpha_out = 0x7f01000e;

  public static final int alpha_out_300 = 0x7f01000f;

  public static final int anim_bottom_dialog_in = 0x7f010010;

  public static final int anim_bottom_dialog_out = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010013;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010016;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010019;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001c;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001d;

  public static final int design_bottom_sheet_slide_in = 0x7f01001e;

  public static final int design_bottom_sheet_slide_out = 0x7f01001f;

  public static final int design_snackbar_in = 0x7f010020;

  public static final int design_snackbar_out = 0x7f010021;

  public static final int floating_action_button_hide = 0x7f010022;

  public static final int floating_action_button_show = 0x7f010023;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010024;

  public static final int hide_bottom = 0x7f010025;

  public static final int hide_danmu = 0x7f010026;

  public static final int hide_left = 0x7f010027;

  public static final int hide_right = 0x7f010028;

  public static final int hide_top = 0x7f010029;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f01002a;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f01002b;

  public static final int mtrl_card_lowers_interpolator = 0x7f01002c;

  public static final int no_anim = 0x7f01002d;

  public static final int rotate_round = 0x7f01002e;

  public static final int show_bottom = 0x7f01002f;

  public static final int show_damu = 0x7f010030;

  public static final int show_left = 0x7f010031;

  public static final int show_right = 0x7f010032;

  public static final int show_top = 0x7f010033;

  public static final int slide_in_left = 0x7f010034;

  public static final int slide_in_right = 0x7f010035;

  public static final int slide_out_left = 0x7f010036;

  public static final int slide_out_right = 0x7f010037;

  public static final int vf_anim_in = 0x7f010038;

  public static final int vf_anim_out = 0x7f010039;

  /**
   * The private constructor blocks creating instances, because the class serves only as a
   * namespace for the constants above.
   */
  private R$anim() {
  }
}
