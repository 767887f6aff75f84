/*
 * Holds the int IDs of array resources, which use the 0x7f03 prefix and number 17 entries from
 * 0x0000 to 0x0010 alphabetically.
 */
package com.ralvanix.sleep;

public final class R$array {
  public static final int bottom_text = 0x7f030000;

  public static final int guide_content_0 = 0x7f030001;

  public static final int guide_content_1 = 0x7f030002;

  /**
   * The questionnaire arrays come right after guide_content_1 because the longer names sort after
   * it. The base name takes 0x0003, and the a to e suffixes take 0x0004 to 0x0008.
   */
  public static final int guide_content_1_questionnaire = 0x7f030003;

  public static final int guide_content_1_questionnaire_a = 0x7f030004;

  public static final int guide_content_1_questionnaire_b = 0x7f030005;

  public static final int guide_content_1_questionnaire_c = 0x7f030006;

  public static final int guide_content_1_questionnaire_d = 0x7f030007;

  public static final int guide_content_1_questionnaire_e = 0x7f030008;

  public static final int guide_content_1_subscribe = 0x7f030009;

  public static final int guide_title_0 = 0x7f03000a;

  public static final int guide_title_1 = 0x7f03000b;

  public static final int guide_title_2 = 0x7f03000c;

  public static final int language_text = 0x7f03000d;

  public static final int settings_text = 0x7f03000e;

  public static final int subscribe_text = 0x7f03000f;

  public static final int txt_promotions = 0x7f030010;

  private R$array() {
  }
}
