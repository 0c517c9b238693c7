package com.solmetec.xwriter;

/**
 * View ids under the names the code uses. The listeners of NoteActivity's dialogs compare against
 * the ids of those dialogs' layouts, so those fields read the layouts' ids.
 */
public final class ViewIds {
    public static final int capitalizeCharacters   = R.id.rb_capitalize_all;
    public static final int capitalizeGroup        = R.id.rbg_capitalization_choice;
    public static final int capitalizeNone         = R.id.rb_capitalize_none;
    public static final int capitalizeSentences    = R.id.rb_capitalize_sentence;
    public static final int capitalizeWords        = R.id.rb_capitalize_words;
    public static final int charsetOk              = R.id.charsetOk;
    public static final int charsetSpinner         = R.id.charsetSpinner;
    public static final int confirmPasswordInput   = R.id.confirmPasswordInput;
    public static final int contentFrame           = R.id.contentFrame;
    public static final int currentValueText       = R.id.currentValueText;
    public static final int dialogEditText         = R.id.dialogEditText;
    public static final int dialogTitle            = R.id.dialogTitle;
    public static final int fileDetails            = R.id.fileDetails;
    public static final int fileIcon               = R.id.fileIcon;
    public static final int fileName               = R.id.fileName;
    public static final int fileSize               = R.id.fileSize;
    public static final int galleryView            = R.id.galleryView;
    public static final int grid                   = R.id.grid;
    public static final int gridView               = R.id.gridView;
    public static final int indentSeekBar          = R.id.skb_line_spacing;
    public static final int letterSpacingSeekBar   = R.id.skb_character_spacing;
    public static final int lineSpacingGroup       = R.id.rbg_spacing_settings;
    public static final int lineSpacingOption0     = R.id.rb_normal_font;
    public static final int lineSpacingOption1     = R.id.rb_bold_font;
    public static final int lineSpacingOption2     = R.id.rb_italic_font;
    public static final int lineSpacingOption3     = R.id.rb_droid_font3;
    public static final int lineSpacingOption4     = R.id.rb_droid_font4;
    public static final int lineSpacingOption5     = R.id.rb_android_font1;
    public static final int lineSpacingOption6     = R.id.rb_dejavu_font1;
    public static final int lineSpacingOption7     = R.id.rb_font_kind1;
    public static final int marginBottomSeekBar    = R.id.skb_padding_bottom;
    public static final int marginLeftSeekBar      = R.id.skb_padding_left;
    public static final int marginRightSeekBar     = R.id.skb_padding_right;
    public static final int marginTopSeekBar       = R.id.skb_padding_top;
    public static final int maxValueText           = R.id.maxValueText;
    public static final int menuFrame              = R.id.menuFrame;
    public static final int minValueText           = R.id.minValueText;
    public static final int name_input             = R.id.name_input;
    public static final int newPasswordInput       = R.id.newPasswordInput;
    public static final int oldPasswordField       = R.id.et_old_password;
    public static final int oldPasswordInput       = R.id.oldPasswordInput;
    public static final int oldPasswordLabel       = R.id.oldPasswordLabel;
    public static final int pageGrid               = R.id.pageGrid;
    public static final int password               = R.id.password;
    public static final int passwordConfirmField   = R.id.et_confirm_password;
    public static final int passwordField          = R.id.et_new_password;
    public static final int passwordInput          = R.id.password_input;
    public static final int password_confirm       = R.id.password_confirm;
    public static final int password_confirm_prompt = R.id.password_confirm_prompt;
    public static final int password_input         = R.id.password_input;
    public static final int password_prompt        = R.id.password_prompt;
    public static final int rowBackground          = R.id.rowBackground;
    public static final int seekBarView            = R.id.seekBarView;
    public static final int thumbText              = R.id.thumbText;
}
