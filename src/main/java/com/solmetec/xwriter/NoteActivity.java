/*
 * Hosts a paged text editor that splits a database note, a shared text or a file opened by a view
 * intent at form-feed characters into the pages list. Each page is shown by an ETWriter inside a
 * fragment that NotePagerAdapter supplies to the EditViewPager. The open page's writer holds its
 * own edits until saveCurrentPage copies them back into pages. joinPages rebuilds the whole text,
 * preferring live writer text, for saving, mailing, export and the saved instance state. editMode
 * (0 view, 1 edit) drives the menu and toolbar, and display and keyboard settings move between
 * default SharedPreferences, pageSettings and every open writer.
 */
package com.solmetec.xwriter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.solmetec.xwriter.editor.ETWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class NoteActivity extends SherlockFragmentActivity {
	/**
	 * Set in onCreate and onResume and cleared in onDestroy, so other classes get a static handle
	 * to the running activity, or null while none exists.
	 */
	public static NoteActivity instance;
	/**
	 * Read from the "newNote" intent extra in onCreate. When it is true, a database note opens in
	 * edit mode and a viewed file is marked modified at once.
	 */
	static boolean isNewNote = false;

	EditViewPager pager;
	NotePagerAdapter pageAdapter;

	/**
	 * Open only between initDb and closeDb. It stays null for view intents because initDb skips
	 * them, so every use has to allow for that.
	 */
	private NoteDatabase noteDb;
	ClipboardManager clipboard;

	ActionMode actionMode;

	PopupWindow homePopup;
	PopupWindow suggestionPopup;

	SpellCheckerSession spellSession;

	/**
	 * Name of the charset used both to read a viewed file and to write it back in
	 * saveToCurrentFile. It is loaded from the "DefCharset" preference, which defaults to "UTF-8",
	 * and is matched against Charset display names in showEncodingDialog.
	 */
	String charset;

    /**
     * Database row of the note. It is zero when the intent carries no "rowId" extra and is
     * replaced by insertNoteContent when a shared text creates a note.
     */
    private long rowId;

    private String title;
    /**
     * Password stored with the note. Null or empty means the note has none, which is the test
     * hasPassword applies.
     */
    String password;
    /**
     * Taken from the "password" intent extra in onCreate and passed only to PdfExportTask.
     */
    String filePassword;
    /**
     * Path of the file being viewed or synced. It stays empty for database notes and is carried
     * across recreation under "pathFileNote".
     */
    String filePath = new String();

    /**
     * Becomes true once page text differs from what was last saved. It adds the trailing asterisk
     * in updateTitle and decides whether a back press saves, asks or simply leaves.
     */
    boolean modified = false;
    // -1 not set yet, 0 view mode, 1 edit mode
    int editMode = -1;

	/**
	 * Text of every page in display order, the model behind the pager. A writer's edits reach this
	 * list only through saveCurrentPage. The synchronized wrapper makes single calls atomic, but
	 * compound steps such as a remove followed by an add are not atomic.
	 */
	List pages = Collections.synchronizedList(new ArrayList());
	Semaphore pageLock = new Semaphore(1);

	int lastEditorHeight = 0;
	/**
	 * Set to true whenever this class inserts, removes or moves pages.
	 */
	boolean pagesChanged = false;

	EditorAttributes pageSettings = new EditorAttributes();

	boolean suggestionEnabled = true;
	/**
	 * Holds one EditorInfo capitalization flag (characters, words or sentences), or 0 for none.
	 * showSuggestionDialog maps it to a radio button and applyKeyboardOptions hands it to every
	 * writer.
	 */
	int capitalize = 0;
	/**
	 * When false, findNext and findPrevious search a lowercased copy of each page.
	 */
	boolean caseSensitive = false;

	/**
	 * When true, a back press with unsaved changes saves and finishes. When false,
	 * showRemoveEmptyConfirm asks the user instead.
	 */
	boolean autoSave = true;

	/**
	 * When true, onKeyDown takes over both volume keys to scroll and turn pages.
	 */
	boolean useVolume = false;

	private boolean limitLines = false;
	
	/**
	 * Text of the page last searched (lowercased unless caseSensitive), keyed by searchCacheIndex
	 * so repeated searches on one page reuse it. A null value or an index of -1 means nothing is
	 * cached yet.
	 */
	String searchCache = null;
	int searchCacheIndex = -1;

    /**
     * Upload started by syncFile. onSaveInstanceState hides its progress display or drops it once
     * it has finished, and onRestoreInstanceState shows the progress again.
     */
    BoxUploadTask fileSaveTask;

    /**
     * Item ids of group 0 in the action bar menu, matched in onOptionsItemSelected. Only ID_EDIT,
     * ID_SEARCH, ID_SETTINGS and ID_VIEW are ever added by onCreateOptionsMenu.
     */
    final int ID_HOME = 0;
    final int ID_NEW = 1;
    final int ID_SAVE = 2;
    final int ID_PRINT = 3;
    final int ID_SEARCH = 4;
    final int ID_SETTINGS = 6;
    final int ID_VIEW = 7;
    final int ID_EDIT = 8;


    /**
     * Reads the note row named by the "rowId" extra and takes the title, content, password and
     * every pageSettings field from fixed column positions. It records the access with touchNote
     * and then builds the pages. When queryNote returns null nothing changes, so pages stays
     * empty.
     */
    private void loadNote() {
    	rowId = getIntent().getLongExtra("rowId", 0);

    	Cursor cursor = noteDb.queryNote(rowId);
    	if (cursor != null) {
    		title = cursor.getString(2);
			String content = cursor.getString(3);
			password = cursor.getString(4);
			
			// These columns override the pageSettings values that loadPreferences set earlier in
			// onCreate, so each note opens with its own layout.
			pageSettings.pageTemplate = cursor.getInt(5);
			pageSettings.font = cursor.getInt(6);
			pageSettings.fontSize = cursor.getInt(7);
			pageSettings.textColor = cursor.getInt(8);
			pageSettings.lineSpacing = cursor.getInt(9);
			
			pageSettings.paddingTop = cursor.getInt(10);
			pageSettings.paddingBottom = cursor.getInt(11);
			pageSettings.paddingLeft = cursor.getInt(12);
			pageSettings.paddingRight = cursor.getInt(13);

			noteDb.touchNote(rowId);
    		// The cursor is closed only after every column has been read, because the content
    		// string is still needed for paging below.
    		cursor.close();

    		// CRLF pairs in stored content become form feeds, so each pair starts a new page. For
    		// example "a\r\nb" gives the pages "a" and "b", and splitIntoPages turns any lone CR
    		// into a newline.
    		splitIntoPages(content.replace("\r\n", "\f"));
    		updateTitle();
    	}
    }

   	/**
   	 * Spell checker sessions need API level 14, so every spelling feature checks this first.
   	 */
   	private boolean isIcsOrLater()
   	{
   	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
   	}

   	/**
   	 * Opens a full-screen color picker preset to the current text color. TextColorCallback
   	 * receives both the chosen color and the dialog so it can apply the color and close.
   	 */
   	private void showColorDialog() {
    	final Dialog dialog = new Dialog(this, R.style.fullScreenDlg);

    	LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_color_picker,(ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.choose_color);
		dialog.setCanceledOnTouchOutside(true);

		ColorPickerView colorPicker = (ColorPickerView)dialog.findViewById(R.id.clrPicker);
		colorPicker.setColor(pageSettings.textColor);
		colorPicker.setOnColorChangedListener(new TextColorCallback(this, dialog));

		dialog.show();
    }

   	/**
   	 * Builds the line spacing and padding dialog. One MarginSeekListener serves all five seek bars
   	 * and updates the matching label.
   	 */
   	private void showPaddingDialog() {
		final Dialog dialog = new Dialog(this);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_padding_settings,(ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.pictures_padding_text);
		dialog.setCanceledOnTouchOutside(true);

		final CheckBox cbLineLimit = (CheckBox)dialog.findViewById(R.id.cb_limit_lines);
		cbLineLimit.setChecked(this.limitLines);

		SeekBar seekLineSpacing = (SeekBar) dialog.findViewById(R.id.skb_line_spacing);
		SeekBar seekPaddingLeft = (SeekBar) dialog.findViewById(R.id.skb_padding_left);
		SeekBar seekPaddingRight = (SeekBar) dialog.findViewById(R.id.skb_padding_right);
		SeekBar seekPaddingTop = (SeekBar) dialog.findViewById(R.id.skb_padding_top);
		SeekBar seekPaddingBottom = (SeekBar) dialog.findViewById(R.id.skb_padding_bottom);

        final TextView tvLineSpacing = (TextView) dialog.findViewById(R.id.txt_line_spacing);
        final TextView tvPaddingLeft = (TextView) dialog.findViewById(R.id.txt_padding_left);
        final TextView tvPaddingRight = (TextView) dialog.findViewById(R.id.txt_padding_right);
        final TextView tvPaddingTop = (TextView) dialog.findViewById(R.id.txt_padding_top);
        final TextView tvPaddingBottom = (TextView) dialog.findViewById(R.id.txt_padding_bottom);

    	// The listener gets every label so it can rewrite whichever one belongs to the seek bar
    	// being moved.
    	MarginSeekListener seekListener = new MarginSeekListener(this, tvPaddingTop, tvPaddingLeft,
    			tvPaddingRight, tvPaddingBottom, tvLineSpacing);

    	// Listeners are attached before setProgress below, so the listener also sees the initial
    	// values. The labels are then written out explicitly anyway.
    	seekLineSpacing.setOnSeekBarChangeListener(seekListener);
    	seekPaddingLeft.setOnSeekBarChangeListener(seekListener);
    	seekPaddingRight.setOnSeekBarChangeListener(seekListener);
    	seekPaddingTop.setOnSeekBarChangeListener(seekListener);
    	seekPaddingBottom.setOnSeekBarChangeListener(seekListener);

    	// Progress values are raw pixel counts, as the "%s: %d px" labels show.
    	seekLineSpacing.setProgress(this.pageSettings.lineSpacing);
    	seekPaddingLeft.setProgress(this.pageSettings.paddingLeft);
    	seekPaddingRight.setProgress(this.pageSettings.paddingRight);
    	seekPaddingTop.setProgress(this.pageSettings.paddingTop);
    	seekPaddingBottom.setProgress(this.pageSettings.paddingBottom);

    	tvLineSpacing.setText(String.format("%s: %d px", getResources().getString(R.string.line_spacing_settings),
    			this.pageSettings.lineSpacing));
    	tvPaddingLeft.setText(String.format("%s: %d px", getResources().getString(R.string.padding_left_settings),
    			this.pageSettings.paddingLeft));
    	tvPaddingRight.setText(String.format("%s: %d px", getResources().getString(R.string.padding_right_settings),
    			this.pageSettings.paddingRight));
    	tvPaddingTop.setText(String.format("%s: %d px", getResources().getString(R.string.padding_top_settings),
    			this.pageSettings.paddingTop));
    	tvPaddingBottom.setText(String.format("%s: %d px", getResources().getString(R.string.padding_bottom_settings),
    			this.pageSettings.paddingBottom));

		dialog.show();
    }

    /**
     * Builds the font dialog. Font ids 3 to 7 belong to radio buttons that applyFont hides when
     * TypefaceCache lacks the font, while 0, 1 and 2 select normal, bold and italic. Cancelling
     * the dialog goes to SettingsCancelListener.
     */
    private void showFontDialog() {
    	final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_font_choose,(ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.font_style);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new SettingsCancelListener(this));

		applyFont(view, R.id.rb_droid_font3, 3);
		applyFont(view, R.id.rb_droid_font4, 4);
		applyFont(view, R.id.rb_android_font1, 5);
		applyFont(view, R.id.rb_dejavu_font1, 6);
		applyFont(view, R.id.rb_font_kind1, 7);

		SeekBar seekFontSize = (SeekBar) dialog.findViewById(R.id.skb_character_spacing);
		final TextView tvFontSize = (TextView) dialog.findViewById(R.id.txt_margin_space_char);
		seekFontSize.setOnSeekBarChangeListener(new FontSizeSeekListener(this, tvFontSize));
		// The seek bar is offset by 10, so progress 0 means a font size of 10 sp. A stored size of
		// 18 therefore shows as progress 8.
		seekFontSize.setProgress(pageSettings.fontSize - 10);
		tvFontSize.setText(String.format("%s: %d sp", getResources().getString(R.string.char_margin_settings),
				pageSettings.fontSize));

		// FontGroupListener is attached before check() is called, so preselecting the stored font
		// also passes through it. Font values outside 0 to 7 select normal.
		FontGroupListener fontListener = new FontGroupListener(this);
		RadioGroup rbgSpacing = (RadioGroup) dialog.findViewById(R.id.rbg_spacing_settings);
		rbgSpacing.setOnCheckedChangeListener(fontListener);
   		switch (this.pageSettings.font) {
			case 0:
				rbgSpacing.check(R.id.rb_normal_font);
				break;
			case 1:
				rbgSpacing.check(R.id.rb_bold_font);
				break;
			case 2:
				rbgSpacing.check(R.id.rb_italic_font);
				break;
			case 3:
				rbgSpacing.check(R.id.rb_droid_font3);
				break;
			case 4:
				rbgSpacing.check(R.id.rb_droid_font4);
				break;
			case 5:
				rbgSpacing.check(R.id.rb_android_font1);
				break;
			case 6:
				rbgSpacing.check(R.id.rb_dejavu_font1);
				break;
			case 7:
				rbgSpacing.check(R.id.rb_font_kind1);
				break;
			default:
				rbgSpacing.check(R.id.rb_normal_font);
				break;
		}

		dialog.show();
    }

   	/**
   	 * Builds the keyboard suggestion dialog. The enable check box writes through
   	 * SuggestionCheckListener and capitalization through CapitalizationGroupListener.
   	 */
   	private void showSuggestionDialog() {
    	final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_suggestions_choose,
                (ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.suggestions);
		dialog.setCanceledOnTouchOutside(true);

		CheckBox cbEnableSuggestions = (CheckBox)dialog.findViewById(R.id.cb_enable_suggest);
		cbEnableSuggestions.setChecked(this.suggestionEnabled);
		cbEnableSuggestions.setOnCheckedChangeListener(new SuggestionCheckListener(this));

		CheckBox cbAutoSpace = (CheckBox) dialog.findViewById(R.id.cb_auto_space);
		CheckBox cbAutoPeriodSpace = (CheckBox) dialog.findViewById(R.id.cb_auto_period);
		// The auto-space and auto-period options in the layout are hidden and get no listener.
		cbAutoSpace.setVisibility(View.GONE);
		cbAutoPeriodSpace.setVisibility(View.GONE);


		CapitalizationGroupListener capitalizationListener = new CapitalizationGroupListener(this);
		RadioGroup rbgStyle = (RadioGroup) dialog.findViewById(R.id.rbg_capitalization_choice);
		rbgStyle.setOnCheckedChangeListener(capitalizationListener);
   		// Any capitalize value other than the three EditorInfo flags selects "none".
   		switch (this.capitalize) {
			case EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS:
				rbgStyle.check(R.id.rb_capitalize_all);
				break;
			case EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES:
				rbgStyle.check(R.id.rb_capitalize_sentence);
				break;
			case EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS:
				rbgStyle.check(R.id.rb_capitalize_words);
				break;
			case 0:
				rbgStyle.check(R.id.rb_capitalize_none);
				break;
			default:
				rbgStyle.check(R.id.rb_capitalize_none);
				break;
		}

		dialog.show();
    }

   	/**
   	 * Either hides the radio button when the font id is not available, or draws the button's label
   	 * in that typeface so the user can preview each font.
   	 */
   	private void applyFont(View parent, int rbId, int fontId) {
		if (!TypefaceCache.isFontAvailable(fontId)) {
			parent.findViewById(rbId).setVisibility(View.GONE);
			return;
		}

		RadioButton rb = (RadioButton)parent.findViewById(rbId);
		rb.setTypeface(TypefaceCache.getTypeface(fontId));
	}

   	/**
   	 * Reads the whole file with the current charset. On success it names the document after the
   	 * file and builds the pages. It returns false when readTextFile returns null, and title and
   	 * pages are then left untouched.
   	 */
   	boolean loadFile(File file) {
		String text = FileUtils.readTextFile(file, charset);
		if (text != null) {
			title = file.getName();
			splitIntoPages(text);
			updateTitle();
			return true;
		}

		return false;
	}

	/**
	 * Hashes the default-charset bytes of value with MD5 and returns the digest as Base64.
	 * Base64.DEFAULT ends the result with a newline. It returns null when MD5 or UTF-8 is
	 * unavailable.
	 */
	static String md5Base64(String value) {
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(value.getBytes());
			return new String(Base64.encode(m.digest(), Base64.DEFAULT), "UTF-8");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Inserts a new row holding the current title and content with File.separator as its third
	 * value, and starts it with an empty password. title must already be set, as the ACTION_SEND
	 * branch of onCreate does.
	 */
	private void createNote(String content) {
		rowId = noteDb.insertNoteContent(title, content, File.separator);
		password = "";

		splitIntoPages(content);
		updateTitle();
	}

	/**
	 * Shows the old-password field and the "modify" texts only when a password exists. Otherwise
	 * the dialog asks for a first password. PasswordSetListener gets the whole view so it can read
	 * every field, and the focus listeners are attached after show() because they need the built
	 * AlertDialog.
	 */
	void showSetPasswordDialog() {
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View setPassView = li.inflate(R.layout.dlg_set_password,
                (ViewGroup) findViewById(R.id.l_parent_dlg));
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(setPassView);

    	final EditText oldPassText = (EditText)setPassView.findViewById(R.id.et_old_password);
    	final EditText newPassText = (EditText)setPassView.findViewById(R.id.et_new_password);

        if (this.password != null && this.password.length() > 0) {
        	((TextView)setPassView.findViewById(R.id.tv_header)).setText(R.string.pass_modify_message);
        	newPassText.setHint(R.string.new_password);
        	alert.setTitle(R.string.pass_set2_title);
        }
        else {
            ((TextView)setPassView.findViewById(R.id.tv_old_password)).setVisibility(View.GONE);
            oldPassText.setVisibility(View.GONE);
            ((TextView)setPassView.findViewById(R.id.tv_header)).setText(R.string.pass_set_message);
            newPassText.setHint(R.string.password);
        	alert.setTitle(R.string.set_password);
        }

        alert.setPositiveButton(R.string.ok, new PasswordSetListener(this, setPassView));
        alert.setNegativeButton(R.string.cancel, new SetPasswordCancelListener(this));

        AlertDialog alertDialog = alert.show();

    	oldPassText.setOnFocusChangeListener(new OldPasswordFocusListener(this, alertDialog));
        newPassText.setOnFocusChangeListener(new NewPasswordFocusListener(this, alertDialog));
	}

	/**
	 * Reuses the set-password layout with only the new-password field left visible, for confirming
	 * the current password before it is removed.
	 */
	void showRemovePasswordDialog() {
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View removePassView = li.inflate(R.layout.dlg_set_password,
                (ViewGroup) findViewById(R.id.l_parent_dlg));
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(removePassView);

        ((TextView)removePassView.findViewById(R.id.tv_old_password)).setVisibility(View.GONE);
        ((EditText)removePassView.findViewById(R.id.et_old_password)).setVisibility(View.GONE);
        ((EditText)removePassView.findViewById(R.id.et_confirm_password)).setVisibility(View.GONE);

        alert.setTitle(R.string.set_password_title);
        alert.setPositiveButton(R.string.ok, new PasswordRemoveListener(this, removePassView));
        alert.setNegativeButton(R.string.cancel, new RemovePasswordCancelListener(this));

        AlertDialog alertDialog = alert.show();

    	EditText newPassText = (EditText)removePassView.findViewById(R.id.et_new_password);
        newPassText.setOnFocusChangeListener(new RemovePasswordFocusListener(this, alertDialog));
	}

	/**
	 * Open popups are closed on every configuration change that reaches this activity, because
	 * they are positioned relative to views in the current layout.
	 */
	@Override
   	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopups();
	}

	/**
	 * Flips the "toolbar" preference, which defaults to true, and hides or shows the toolbar and
	 * find-result views to match. commit() writes the change synchronously.
	 */
	public void toggleToolbar() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		if (pref.getBoolean("toolbar", true)) {
			findViewById(R.id.l_toolbar_view).setVisibility(View.GONE);
			findViewById(R.id.findresult).setVisibility(View.GONE);
			editor.putBoolean("toolbar", false);
		}
		else {
			findViewById(R.id.l_toolbar_view).setVisibility(View.VISIBLE);
			findViewById(R.id.findresult).setVisibility(View.VISIBLE);
			editor.putBoolean("toolbar", true);
		}
		editor.commit();
	}

    public boolean hasPassword() {
    	return password != null && password.length() > 0;
    }

    /**
     * Writes the database before the field, so noteDb must be open. An empty string is what
     * hasPassword treats as no password.
     */
    void updatePassword(String password) {
    	noteDb.setNotePassword(rowId, password);
    	this.password = password;
    }

    /**
     * Closes both popups and nulls the references, which is how the toggle and dismiss methods
     * tell that no popup is open.
     */
    public void dismissPopups() {
        if (suggestionPopup != null) {
            suggestionPopup.dismiss();
            suggestionPopup = null;
        }

        if (homePopup != null) {
            homePopup.dismiss();
            homePopup = null;
        }
    }

    /**
     * Returns whether a popup was actually closed, so onBackPressed can consume the back press.
     */
    public boolean dismissHomePopup() {
        if (homePopup != null) {
            homePopup.dismiss();
            homePopup = null;

            return true;
        }

        return false;
    }

    public boolean dismissSuggestionPopup() {
    	if (suggestionPopup != null) {
			suggestionPopup.dismiss();
			suggestionPopup = null;

			return true;
		}
    	return false;
    }

    /**
     * Makes the action bar rebuild its menu through onCreateOptionsMenu, which depends on
     * editMode.
     */
    public void invalidateMenu() {
 		getSherlock().dispatchInvalidateOptionsMenu();
	}

	/**
	 * Request 1 returns from PageGallery with a page template. Request 2 returns from PagePreview,
	 * which may have queued page operations on the application object.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				int mode = data.getExtras().getInt("RESULT_GALLERY_SEL");
				// Writers are re-styled only when the template really changed.
				if (mode != pageSettings.pageTemplate) {
					pageSettings.pageTemplate = mode;
					applyAttrEditors();
				}
			}

		}
		else if (requestCode == 2) {
			// Operations are applied in the order they were recorded, so each index refers to the
			// list as already changed by the earlier ones.
			int pendingCount = ((xWriterApplication)getApplication()).pendingRanges.size();

			if (pendingCount > 0) {
				// Writers are flushed before pages changes underneath their fragments.
				flushWriters();

				// apply changes
				for (int i = 0; i < pendingCount; ++i) {
					PageOperation pr = (PageOperation) ((xWriterApplication)getApplication()).pendingRanges.get(i);
					int iStart = pr.fromIndex;
					int iEnd = pr.toIndex;
					// Type 0 deletes the page at toIndex.
					if (pr.type == 0) {
						pages.remove(iEnd);
					} else if (pr.type == 1) {
						if (iStart < iEnd) {
							pages.add(iEnd - 1, pages.remove(iStart));
						} else {
							pages.add(iEnd, pages.remove(iStart));
						}
					} else if (pr.type == 2) {
						if (iStart < iEnd) {
							pages.add(iEnd, pages.remove(iStart));
						} else {
							pages.add(iEnd + 1, pages.remove(iStart));
						}
					} else if (pr.type == 3) {
						pages.set(iEnd, ((String) pages.get(iEnd)).concat("\n\n" + (String) pages.get(iStart)));
						pages.remove(iStart);
					}
				}

				// The adapter is refreshed and the note marked modified once, after all
				// operations, and the queue is cleared so they cannot be applied twice.
				pagesChanged = true;
				pageAdapter.notifyDataSetChanged();
				markModified();
				((xWriterApplication)getApplication()).clearRanges();
				// A chosen page is shown only when it still exists after the operations. A
				// cancelled preview returns to the first page.
				if (resultCode == RESULT_OK) {
					int pageSelectedIndex = data.getExtras().getInt("RESULT_PAGE_SEL");
					if (pageSelectedIndex >= 0 && pageSelectedIndex < pages.size()) {
						pager.setCurrentItem(pageSelectedIndex);
					}
				} else {
					pager.setCurrentItem(0);
				}
			} else {
				if (resultCode == RESULT_OK) {
					int pageSelectedIndex = data.getExtras().getInt("RESULT_PAGE_SEL");
					if (pageSelectedIndex >= 0 && pageSelectedIndex < pages.size()) {
						if (pageSelectedIndex != pager.getCurrentItem()) {
							pager.setCurrentItem(pageSelectedIndex);
						}
					}
				}
			}
		}
	}

	/**
	 * Back presses are handled in order: close the suggestion popup, close the home popup, leave
	 * edit mode, and only then leave the activity, saving or asking first when there are unsaved
	 * changes. saveNote with isFinishing true calls finish() on the non-box path.
	 */
	@Override
	public void onBackPressed() {
		if (dismissSuggestionPopup()) {
			return;
		}

		if (dismissHomePopup()) {
			return;
		}

		if (editMode == 1) {
			switchMode(0);
		} else {
			dismissPopups();

			if (modified) {
                if (autoSave) {
                    saveNote(false, true);
                } else {
					showRemoveEmptyConfirm();
                }
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Home popup buttons share the toolbar's handlers.
	 */
	public void onClickPopupHome(View v) {
		onClickToolbar(v);
	}

	/**
	 * The four move buttons act inside the current writer. The page buttons save the current page
	 * first so pages holds its edits before the pager shows another fragment, and they do nothing
	 * at the first or last page.
	 */
	public void onClickPopupNavi(View v) {
		dismissHomePopup();

		int id = v.getId();

		if (id == R.id.do_move_top) {
			ETWriter writer = getCurrentWriter();
			if (writer != null) {
				writer.scrollPageUp();
			}
		} else if (id == R.id.do_move_bottom) {
			ETWriter writer = getCurrentWriter();
			if (writer != null) {
				writer.scrollPageDown();
			}
		} else if (id == R.id.do_move_left) {
			ETWriter writer = getCurrentWriter();
			if (writer != null) {
				writer.moveLeft();
			}
		} else if (id == R.id.do_move_right) {
			ETWriter writer = getCurrentWriter();
			if (writer != null) {
				writer.moveRight();
			}
		} else if (id == R.id.do_page_left) {
			int pg = pager.getCurrentItem();
			if (pg != 0) {
				saveCurrentPage();
				pager.setCurrentItem(pg - 1);
			}
		} else if (id == R.id.do_page_right) {
			int pg = pager.getCurrentItem();
			if (pg != pages.size() - 1) {
				saveCurrentPage();
				pager.setCurrentItem(pg + 1);
			}
		} else if (id == R.id.do_page_first) {
			if (pager.getCurrentItem() != 0) {
				saveCurrentPage();
				pager.setCurrentItem(0);
			}
		} else if (id == R.id.do_page_last) {
			int pg = pager.getCurrentItem();
			if (pg != pages.size() - 1) {
				saveCurrentPage();
				pager.setCurrentItem(pages.size() - 1);
			}
		}
	}

	/**
	 * Each of the five suggestion views replaces the selection with its own text. A tap with no
	 * selection only closes the popup. A null writer is not handled here.
	 */
	public void onClickSuggestion(View v) {
		ETWriter writer = getCurrentWriter();
		int start = writer.getSelectionMin();
		int end = writer.getSelectionMax();
		if (start != end) {
			int id = v.getId();
			if (id == R.id.txt_suggest_choice1) {
				replaceSelection(writer, ((TextView)v).getText(), start, end);
			} else if (id == R.id.txt_suggest_choice2) {
				replaceSelection(writer, ((TextView)v).getText(), start, end);
			} else if (id == R.id.txt_suggest_choice3) {
				replaceSelection(writer, ((TextView)v).getText(), start, end);
			} else if (id == R.id.txt_suggest_choice4) {
				replaceSelection(writer, ((TextView)v).getText(), start, end);
			} else if (id == R.id.txt_suggest_choice5) {
				replaceSelection(writer, ((TextView)v).getText(), start, end);
			}
		}

		dismissSuggestionPopup();
	}

	/**
	 * Every toolbar command acts on the current writer and does nothing while no fragment exists
	 * for the current page.
	 */
	@SuppressLint("NewApi")
    public void onClickToolbar(View v) {
		dismissHomePopup();

		int id = v.getId();
		ETWriter writer = getCurrentWriter();

		if (writer == null) {
			return;
		}

		if (id == R.id.do_redo) {
			redoEdit();
		} else if (id == R.id.do_undo) {
			undoEdit();
		} else if (id == R.id.do_sync_file) {
			// Saving from the toolbar happens only when there are unsaved changes, and it shows
			// the "note saved" toast.
			if (modified) {
				saveNote(true, false);
			}
		} else if (id == R.id.do_spelling) {
			// A second tap while the suggestion popup is open just closes it. Suggestions are
			// requested only for a non-empty selection.
			if (!isIcsOrLater()) {
				showToast(R.string.suggestion_requires_ics);
				return;
			}

			if (dismissSuggestionPopup()) {
				return;
			}

			if (!suggestionEnabled) {
				showToast(R.string.enable_suggestions);
				return;
			}

			if (spellSession == null) {
				return;
			}

			int iStart = writer.getSelectionMin();
			int iEnd = writer.getSelectionMax();

			if (!writer.isSelected() || iStart == iEnd) {
				return;
			}

			String text = writer.getText().subSequence(iStart, iEnd).toString();
			if (text != null && text.length() > 0) {
	            // Up to 5 suggestions are requested asynchronously. They come back through the
	            // listener given to the session in initSpellChecker.
	            spellSession.getSuggestions(new TextInfo(text), 5);
			}

		} else if (id == R.id.do_select_all) {
			int size = writer.length();
			writer.selectRange(0, size);
		} else if (id == R.id.do_cut) {
			// Cut copies the selection to the clipboard and then deletes it, setting the writer's
			// layoutDirty first.
			int iStart = writer.getSelectionMin();
			int iEnd = writer.getSelectionMax();

			if (iStart != iEnd) {
				getCurrentWriter().layoutDirty = true;
				Editable text = writer.getText();
				clipboard.setText(text.subSequence(iStart, iEnd));
				text.delete(iStart, iEnd);
			}
		} else if (id == R.id.do_copy) {
			int iStart = writer.getSelectionMin();
			int iEnd = writer.getSelectionMax();

			if (iStart != iEnd) {
				clipboard.setText(writer.getText().subSequence(iStart, iEnd));
				showToast(R.string.copy_done);
			}
		} else if (id == R.id.do_paste) {
			// Form feeds and carriage returns in the clipboard become newlines, so pasted text
			// never adds page breaks inside one page. With a selection the text replaces it and
			// the cursor collapses to its start; otherwise it is inserted at the selection end.
			if (clipboard.hasText()) {
				int iStart = writer.getSelectionMin();
				int iEnd = writer.getSelectionMax();

				if (iStart != iEnd) {
					Editable text = writer.getText();
					String textStr = clipboard.getText().toString();
					text.replace(iStart, iEnd, textStr.replace("\f", "\n").replace("\r", "\n"));
					writer.setSelected(false);
					writer.setSelection(iStart);
				} else {
					Editable text = writer.getText();
					int selEnd = writer.getSelectionEnd();
					String textStr = clipboard.getText().toString();
					text.insert(selEnd, textStr.replace("\f", "\n").replace("\r", "\n"));
				}
			}
		}
	}

	/**
	 * The order matters. The custom action bar must exist before updateTitle writes into it, and
	 * the pager before splitIntoPages notifies its adapter. loadPreferences runs before loadNote
	 * so the note's stored settings override them, and initDb runs before any database read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

        setupActionBar();

		setContentView(R.layout.notepager);

		setupPager();
		restoreToolbarVisibility();

		clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

		loadPreferences();
		initDb();

		if (savedInstanceState == null) {
			Intent intent = getIntent();
			isNewNote = intent.getBooleanExtra("newNote", false);
			// An intent without an action opens a database note from the notes list.
			if (intent.getAction() == null) {
				filePassword = intent.getStringExtra("password");
				loadNote();
				if (isNewNote) {
					switchMode(1);
				} else {
					switchMode(0);
				}
			}
			else if (Intent.ACTION_SEND.equals(intent.getAction())) {
				title = intent.getExtras().getString(Intent.EXTRA_SUBJECT, getString(R.string.new_note));
				String text = intent.getExtras().getString(Intent.EXTRA_TEXT);

				if(((xWriterApplication)getApplication()).isFreeVersion() &&
					noteDb.countNotes() >= 3) {
					showToast(R.string.note_limit_reached);
					finish();
				} else {
					createNote(text);
					switchMode(1);
				}
			} else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // A viewed file comes from the intent's URI path. A missing URI, a missing file or
                // a failed read all end with an error toast and finish().
                Uri fileUri = getIntent().getData();
                if (fileUri == null) {
                    showToast(R.string.error_file_read);
                    finish();
					return;
                }

                filePath = new String(fileUri.getPath());
				File file = new File(filePath);

				if (!file.exists()) {
					showToast(R.string.error_file_read);
					finish();
				}
				else if (!loadFile(file)) {
					showToast(R.string.error_file_read);
					finish();
				} else {
					// A new file counts as modified at once. When isFreeVersion is true it opens
					// in view mode, otherwise in edit mode.
					if (isNewNote) {
                        modified = true;
						if(((xWriterApplication)getApplication()).isFreeVersion()){
							switchMode(0);
						}else{
							switchMode(1);
						}
					} else {
						switchMode(0);
					}
				}
			}
		} else {
			// Recreation path. The text saved joined with form feeds is split again, the current
			// page is restored only if that index still exists, and the mode is applied last.
			// editMode is still -1 here, so switchMode always takes effect.
			int mode = savedInstanceState.getInt("EditMode");
			modified = savedInstanceState.getBoolean("fModified");
			rowId = savedInstanceState.getLong("rowId");
			title = savedInstanceState.getString("title");

			String content = savedInstanceState.getString("content");
            int currentWriter = savedInstanceState.getInt("currWriter");
            filePath = savedInstanceState.getString("pathFileNote");

            updateTitle();
			splitIntoPages(content);

            if (currentWriter < pages.size()) {
    			pager.setCurrentItem(currentWriter);
            }

			switchMode(mode);

		}
	}

	/**
	 * The menu is rebuilt for the current editMode whenever invalidateMenu runs. Groups are 0 for
	 * the top level, 1 for the view submenu, 2 for the settings submenu and 3 for the share
	 * submenu. onOptionsItemSelected dispatches on the same group and item numbers, so the two
	 * must change together. View intents lose the password and text-file items and gain the
	 * charset item.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean hasToolbar = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("toolbar", true);

        if (editMode == 0) {

        	//new menu item
        	MenuItem btnEdit = menu.add(0, ID_EDIT, 0, R.string.edit);
        	btnEdit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        	//popup menu item
        	SubMenu viewMenu = menu.addSubMenu(0, ID_VIEW, 0, R.string.view_menu);
        	viewMenu.add(1, 0, 0, R.string.toolbar_option).setCheckable(true).setChecked(hasToolbar);
        	if(! isViewIntent())
        		viewMenu.add(1, 1, 0, R.string.set_password).setCheckable(true).setChecked(hasPassword());
        	viewMenu.add(1, 5, 0, R.string.statistics);
            viewMenu.add(1, 6, 0, R.string.page_preview);

            if (isViewIntent()) {
            	viewMenu.add(1, 7, 0, R.string.charset_menu);
            }

            SubMenu shareMenu = viewMenu.addSubMenu(1, 8, 0, R.string.share_text);
        	
        	shareMenu.add(3, 0, 0, R.string.export_pdf);
        	shareMenu.add(3, 1, 0, R.string.export_pdf_and_share);
        	shareMenu.add(3, 2, 0, R.string.send_by_email);
        	if(! isViewIntent()){
        		shareMenu.add(3, 3, 0, R.string.save_as_txt);
        		shareMenu.add(3, 4, 0, R.string.share_txt);
        	}
        	
        	MenuItem subMenuItem = viewMenu.getItem();
        	subMenuItem.setIcon(R.drawable.ic_dottedmenu);
        	subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        } else {
			//new menu item
        	MenuItem actionItem = menu.add(0, ID_SEARCH, 0, R.string.search);
        	actionItem.setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        	//popup menu configure
			SubMenu settingsMenu = menu.addSubMenu(0, ID_SETTINGS, 0, R.string.settings);
			settingsMenu.add(2, 0, 0, R.string.page_template);
			settingsMenu.add(2, 1, 0, R.string.choose_color);
			settingsMenu.add(2, 2, 0, R.string.pictures_padding_text);
			settingsMenu.add(2, 3, 0, R.string.font_style);
			settingsMenu.add(2, 4, 0, R.string.suggestions);
			settingsMenu.add(2, 5, 0, R.string.search);
			settingsMenu.add(2, 6, 0, R.string.other_options);

			MenuItem subMenuItem = settingsMenu.getItem();
        	subMenuItem.setIcon(R.drawable.ic_settings);
        	subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        	//popup menu item
        	SubMenu viewMenu = menu.addSubMenu(0, ID_VIEW, 0, R.string.view_menu);
        	viewMenu.add(1, 0, 0, R.string.toolbar_option).setCheckable(true).setChecked(hasToolbar);
        	if(! isViewIntent())
        		viewMenu.add(1, 1, 0, R.string.set_password).setCheckable(true).setChecked(hasPassword());
        	viewMenu.add(1, 2, 0, R.string.split_page);
        	viewMenu.add(1, 3, 0, R.string.add_page);
        	viewMenu.add(1, 4, 0, R.string.page_delete);
        	viewMenu.add(1, 5, 0, R.string.statistics);
            viewMenu.add(1, 6, 0, R.string.page_preview);

            if (isViewIntent()) {
            	viewMenu.add(1, 7, 0, R.string.charset_menu);
            }

            SubMenu shareMenu = viewMenu.addSubMenu(1, 8, 0, R.string.share_text);
        	
        	shareMenu.add(3, 0, 0, R.string.export_pdf);
        	shareMenu.add(3, 1, 0, R.string.export_pdf_and_share);
        	shareMenu.add(3, 2, 0, R.string.send_by_email);
        	if(! isViewIntent()){
        		shareMenu.add(3, 3, 0, R.string.save_as_txt);
        		shareMenu.add(3, 4, 0, R.string.share_txt);
        	}
        	
        	MenuItem subMenuItem2 = viewMenu.getItem();
        	subMenuItem2.setIcon(R.drawable.ic_dottedmenu);
        	subMenuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		}

        return true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;

		// When an activity opened for a "box" view intent is finishing, the local file at filePath
		// is deleted.
		if (isFinishing() && isEditBoxIntent()) {
			File fileToDelete = new File(filePath);
			if (fileToDelete != null && fileToDelete.exists()) {
				fileToDelete.delete();
			}
		}

		System.gc();
	}

	/**
	 * While useVolume is set, both volume keys are always consumed and never change the volume.
	 * Volume down scrolls the writer a page and, when scrollPageDown returns false, saves the
	 * current page and moves to the next pager page. Volume up does the same backwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (useVolume) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				ETWriter writer = getCurrentWriter();
				if (writer != null) {
					if (!writer.scrollPageDown()) {
						int pg = pager.getCurrentItem();
						if (pg != pages.size() - 1) {
							saveCurrentPage();
							pager.setCurrentItem(pg + 1);
						}

						return true;
					}
				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				ETWriter writer = getCurrentWriter();
				if (writer != null) {
					if (!writer.scrollPageUp()) {
						int pg = pager.getCurrentItem();
						if (pg != 0) {
							saveCurrentPage();
							pager.setCurrentItem(pg - 1);
						}

						return true;
					}
				}

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches on group and item id as laid out in onCreateOptionsMenu. Nearly every path
	 * returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int grpId = item.getGroupId();
		int itemId = item.getItemId();

		dismissHomePopup();

		// While the search action mode is active, opening the view submenu is refused.
		if (grpId == 0 && itemId == ID_VIEW && isSearching()) {
			return false;
		}

		if (grpId == 0) {
			// Check marks are refreshed each time the submenu opens, because the toolbar
			// preference and the password may have changed since the menu was built.
			if (itemId == ID_VIEW) {
				boolean hasToolbar = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("toolbar", true);
				item.getSubMenu().findItem(0).setChecked(hasToolbar);
				if (!isViewIntent()) {
					item.getSubMenu().findItem(1).setChecked(hasPassword());
				}
			} else if (itemId == ID_SEARCH) {
                onSearchRequested();
			} else if (itemId == ID_SETTINGS) {
				return true;
			} else if (itemId == ID_EDIT) {
				// Leaving edit mode flushes the writers first. The search bar is closed only if
				// the mode actually changed.
				if(editMode == 1){
					flushWriters();
					if (switchMode(0)){
						if(isSearching()){
            				actionMode.finish();
            			}
					}
				}else {
					// A viewed file cannot enter edit mode when isFreeVersion is true.
					if(isViewIntent() && ((xWriterApplication)getApplication()).isFreeVersion()){
						showToast(R.string.msg_edit_mode_not_allowed);
						return true;
					}
					flushWriters();
				    switchMode(1);
				}
			}
		}
		else if (grpId == 1) {
			if (itemId == 0) {
				toggleToolbar();
			}
			else if (itemId == 1) {
			    if(! isViewIntent()){
			    	if (hasPassword()) {
			    		showRemovePasswordDialog();
			    	}
			    	else {
			    		showSetPasswordDialog();
			    	}
			    }
			}
			else if (itemId == 2) {
		    	showSplitDialog();
			}
			else if (itemId == 3) {
				// The new empty page is inserted at the current index, pushing the current page
				// and every later one a place to the right. The current page is saved first so its
				// edits are not lost in the shift.
				saveCurrentPage();
				flushWriters();
				pagesChanged = true;
				pages.add(pager.getCurrentItem(), new String(""));
				pageAdapter.notifyDataSetChanged();
				markModified();
			} else if (itemId == 4) {
				showDeletePageDialog();
			}
			else if (itemId == 5) {
                showStatistics();
            } else if (itemId == 6) {
                openPagePreview();
            }

            else if (itemId == 7) {
				showEncodingDialog();
			}
		}
		else if (grpId == 2) {
			if (itemId == 0) {
				// The chosen template comes back in onActivityResult under request code 1.
				startActivityForResult(new Intent(this, PageGallery.class), 1);
			}
			else if (itemId == 1) {
				showColorDialog();
			}
			else if (itemId == 2) {
				showPaddingDialog();
			}
			else if (itemId == 3) {
				showFontDialog();
			}
			else if (itemId == 4) {
				showSuggestionDialog();
			}

			else if (itemId == 5) {
				showSearchDialog();
			}

			else if (itemId == 6) {
				showOptionsDialog();
			}

		} else if (grpId == 3){
			// Every share and export item is refused when isFreeVersion is true.
			if(((xWriterApplication)getApplication()).isFreeVersion()){
				showToast(R.string.pdf_no_space_msg);
				return true;
			}
			if(itemId == 0){
				exportDocument(false);
			}else if(itemId == 1) {
				exportDocument(true);
			}else if(itemId == 2){
				sendEmail();
			}else if(itemId == 3){
				saveAsTextFile(false);
			}else if(itemId == 4){
				saveAsTextFile(true);
			}
		}

		return true;
	}

	/**
	 * Writer text goes into pages before anything else. saveIfNeeded then stores the layout
	 * attributes while the database is still open, the search bar, caret timer, spell session and
	 * popups are shut down, the preferences are written, and the database is closed last.
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveCurrentPage();
		saveIfNeeded();
		if(isSearching()){
			actionMode.finish();
		}

		stopWriter();

		closeSpellChecker();

		dismissPopups();
		savePreferences();
		closeDb();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Shows the progress display again for an upload that outlived the recreation.
		if (fileSaveTask != null) {
			fileSaveTask.showProgress();
		}
	}

	@Override
	public void onResume() {
		// Reopens what onPause closed: the database, which initDb skips for view intents, and a
		// fresh spell checker session.
		super.onResume();
		instance = this;
		initDb();
		initSpellChecker();
	}

	@Override
    public void onSaveInstanceState(Bundle bundle) {
		Log.d("NoteActivity", "NoteActivity onSaveInstanceState");

		((xWriterApplication)getApplication()).notifyActivityPaused(this);

		if (fileSaveTask != null) {
			// A finished upload is dropped. A running one only hides its progress display, which
			// onRestoreInstanceState shows again.
			if (fileSaveTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
				fileSaveTask = null;
			}
			else {
				fileSaveTask.dismissProgress();
			}
		}

		bundle.putInt("EditMode", editMode);
		bundle.putBoolean("fModified", modified);
		bundle.putString("title", title);
		// The whole text is stored joined with form feeds, which the restore branch of onCreate
		// splits back into the same pages.
		bundle.putString("content", joinPages("\f"));
		bundle.putLong("rowId", rowId);
        bundle.putInt("currWriter", pager.getCurrentItem());
        bundle.putString("pathFileNote", filePath);

        super.onSaveInstanceState(bundle);
    }


    /**
     * Opens the find bar as an action mode, but only in edit mode. It always returns false.
     */
    @Override
	public boolean onSearchRequested() {
		if (!isSearching()) {
			if(editMode == 0){
				showToast(R.string.alert_msg_edit_mode);
			} else {
				// Writers are flushed and the current page saved, because findNext and
				// findPrevious search the pages list rather than the writers.
				flushWriters();
				saveCurrentPage();
				dismissSuggestionPopup();

				LayoutInflater nl = LayoutInflater.from(this);
				View viewActionMode = nl.inflate(R.layout.find_bar, null);

				actionMode = startActionMode(new FindActionModeCallback(this, this));
				actionMode.setCustomView(viewActionMode);
				setToolbarVisible(false);
				setAllSearchMode(true);
				EditText keywordText = (EditText)viewActionMode.findViewById(R.id.find_text);
				keywordText.setOnFocusChangeListener(new KeyboardHideListener(this, keywordText));
			}
		}

		return false;
	}

	/**
	 * Returns the ETWriter of the fragment at the pager's current position, or null when the
	 * adapter holds no fragment for it yet. Every caller has to handle null.
	 */
	ETWriter getCurrentWriter() {
		int pg = pager.getCurrentItem();
		NotePageFragment pageWithWriter = pageAdapter.getFragment(pg);

		if (pageWithWriter != null) {
			return pageWithWriter.editor;
		}

		Log.d("NoteActivity", "getCurrWriter returning null page = " + pg);

		return null;
	}

    /**
     * Only fragments currently held in the adapter's fragments collection are flushed. Pages
     * without a live fragment are skipped.
     */
    void flushWriters() {

		int n = pageAdapter.fragments.size();
		for (int i = 0; i < n; i++) {
			NotePageFragment pageWithWriter = (NotePageFragment)pageAdapter.fragments.valueAt(i);
			pageWithWriter.editor.flush();
		}
    }

    /**
     * Pushes pageSettings into every live writer and redraws it, after a template, color, padding
     * or font change.
     */
    void applyAttrEditors() {
		int n = pageAdapter.fragments.size();
		for (int i = 0; i < n; i++) {
			NotePageFragment pageWithWriter = (NotePageFragment)pageAdapter.fragments.valueAt(i);
			pageWithWriter.editor.setAttrEditor(pageSettings);
			pageWithWriter.editor.invalidate();
		}
	}

	/**
	 * Pushes the suggestion and capitalization settings into every live writer.
	 */
	void applyKeyboardOptions() {
		int n = pageAdapter.fragments.size();
		for (int i = 0; i < n; i++) {
			NotePageFragment pageWithWriter = (NotePageFragment)pageAdapter.fragments.valueAt(i);
			pageWithWriter.editor.setKeyboardOptions(suggestionEnabled, capitalize);
		}
	}

    /**
     * Builds one preview string per page for PagePreview. The current page uses its writer's text
     * when that writer is modified, and every other page comes from pages.
     */
    ArrayList getPagePreviews() {
    	ArrayList pageTexts = new ArrayList();

    	int n = pages.size();
    	int pg = pager.getCurrentItem();
    	String fullText;

    	for (int i = 0; i < n; i++) {
			if (i == pg) {
				ETWriter writer = getCurrentWriter();
				if (writer != null) {
					if (writer.isModified()) {
						fullText = writer.getText().toString();
					}
					else {
						fullText = (String) pages.get(i);
					}
				}
				else {
					fullText = (String) pages.get(i);
				}
			}
			else {
				fullText = (String) pages.get(i);
			}

			int length = fullText.length();
			// Each preview is cut to 150 characters. A 400-character page gives its first 150
			// characters followed by six lines of "...", while a 90-character page is copied whole
			// and an empty page gives "".
			int bound = Math.min(150, length);

			if (bound < length) {
				pageTexts.add(fullText.subSequence(0, bound).toString() +
						"...\n...\n...\n...\n...\n...");
			}
			else if (bound > 0) {
				pageTexts.add(fullText.subSequence(0, bound).toString());
			}
			else {
				pageTexts.add("");
			}
    	}

    	return pageTexts;
    }

    /**
     * Only the case-sensitivity option is active. It writes through CaseSensitiveCheckListener,
     * and the other two check boxes are hidden.
     */
    void showSearchDialog() {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_search,(ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.search_title);
		dialog.setCanceledOnTouchOutside(true);

		CheckBox cbCaseSensitive = (CheckBox)dialog.findViewById(R.id.cb_case_sensivitive);
		cbCaseSensitive.setChecked(this.caseSensitive);
		cbCaseSensitive.setOnCheckedChangeListener(new CaseSensitiveCheckListener(this));

		CheckBox cbMatchDoubleSpace = (CheckBox) dialog.findViewById(R.id.cb_match_double_space);
		CheckBox cbSearchDown = (CheckBox) dialog.findViewById(R.id.cb_search_dwn);
		cbMatchDoubleSpace.setVisibility(View.GONE);
		cbSearchDown.setVisibility(View.GONE);

		dialog.show();
	}

    /**
     * The volume-key and auto-save check boxes start from the current fields and write back
     * through their listeners.
     */
    void showOptionsDialog() {
		final Dialog dialog = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dlg_options,(ViewGroup) findViewById(R.id.l_parent_dlg));

		dialog.setContentView(view);
		dialog.setTitle(R.string.other_options);
		dialog.setCanceledOnTouchOutside(true);

		CheckBox cbUseVolume = (CheckBox)dialog.findViewById(R.id.cb_use_volume_keys);
		cbUseVolume.setChecked(this.useVolume);
		cbUseVolume.setOnCheckedChangeListener(new UseVolumeCheckListener(this));

		CheckBox cbAutoSave = (CheckBox)dialog.findViewById(R.id.cb_auto_save);
		cbAutoSave.setChecked(this.autoSave);
		cbAutoSave.setOnCheckedChangeListener(new AutoSaveCheckListener(this));

		dialog.show();
	}

    /**
     * Stores only the layout attributes, passing null content and false, and does so only for
     * database notes opened without an intent action while the database is open.
     */
    void saveIfNeeded() {
        Intent intent = getIntent();
        // only save if not created by an intent with action
    	if (intent.getAction() == null && noteDb != null) {
    		noteDb.updateNoteAttributes(rowId, null, false, pageSettings);
    	}
    }

    /**
     * A second tap closes the navigation popup. It only opens in edit mode and drops down under
     * the tapped view.
     */
    public void togglePopupHome(View v) {
        if (homePopup != null) {
            homePopup.dismiss();
            homePopup = null;
        }
        else {
        	if (editMode == 1) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.popup_nav,
						null);

				homePopup = new PopupWindow(layout,
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				homePopup.showAsDropDown(v, 0, 0);
			}
        }
    }

    /**
     * Overwrites the file at filePath with the joined text, so page breaks are written as form
     * feeds, in the charset the file was read with. It returns false on any IOException, which
     * includes an unknown charset name.
     */
    boolean saveToCurrentFile() {
		try {
            // Written in the charset the file was read with.
            OutputStreamWriter fstream = new OutputStreamWriter(new FileOutputStream(filePath), charset);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(joinPages("\f"));

            out.flush();
            fstream.flush();
            out.close();
            fstream.close();

			return true;
        } catch (IOException e) {
			e.printStackTrace();
		}

		return false;
    }

    /**
     * Queued ranges are cleared first, so onActivityResult applies only the operations from this
     * preview session. The preview gets truncated texts and the display settings, and editing
     * there is allowed only in edit mode.
     */
    void openPagePreview() {
    	((xWriterApplication) getApplication()).clearRanges();
		flushWriters();
		saveCurrentPage();
		ArrayList arrPages = getPagePreviews();

		String[] parray = (String[]) arrPages.toArray(new String[arrPages.size()]);
		Intent intent = new Intent(this, PagePreview.class);
		intent.putExtra("arrPages", parray);
		intent.putExtra("pageTemplate", pageSettings.pageTemplate);
		intent.putExtra("typeFace", pageSettings.font);
		intent.putExtra("textColor", pageSettings.textColor);
		intent.putExtra("editable", editMode == 1);
		startActivityForResult(intent, 2);
    }

    void stopWriter() {
        ETWriter writer = getCurrentWriter();
        if (writer != null) {
			// Stops the caret timer of the visible writer only.
			writer.stopBlinkTimer();
        }
    }

	/**
	 * Copies the visible writer's text into pages when the writer reports changes, marks the note
	 * modified and clears the writer's flag so the same text is not copied twice. It returns false
	 * when no writer exists.
	 */
	boolean saveCurrentPage() {
		ETWriter writer = getCurrentWriter();
		if (writer != null) {
			if (writer.isModified()) {
				markModified();
				writer.setModified(false);
				pages.set(pager.getCurrentItem(), writer.getText().toString());
			}
    	}

		return writer != null;
	}


	void redoEdit() {
		ETWriter writer = getCurrentWriter();
		if (writer != null) {
			writer.redo();
		}
	}


	void undoEdit() {
		ETWriter writer = getCurrentWriter();
		if (writer != null) {
			writer.undo();
		}
	}

	/**
	 * Sends the whole text through a chooser to the address in the "email_recipient" preference,
	 * which defaults to empty, with the note title as subject.
	 */
	public void sendEmail() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String recipient = pref.getString("email_recipient", "");
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, joinPages("\f"));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_mail)));
	}

	/**
	 * Turns search mode on or off in every live writer.
	 */
	void setAllSearchMode(boolean mode) {
		int n = pageAdapter.fragments.size();
		for (int i = 0; i < n; i++) {   		
			NotePageFragment pageWithWriter = (NotePageFragment)pageAdapter.fragments.valueAt(i);
			pageWithWriter.editor.setSearchMode(mode);
		}
	}

	/**
	 * Converts density-independent pixels with the screen's metrics and truncates the result, so
	 * 10 dp on a 1.5-density screen gives 15 px.
	 */
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

    /**
     * Replaces the stock title and home views with a custom layout. updateTitle writes into that
     * layout, and its home button opens the navigation popup.
     */
    void setupActionBar() {
        ActionBar bar = getSupportActionBar();

        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowTitleEnabled(false);

		View customView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
        View home = customView.findViewById(R.id.do_home);
        home.setOnClickListener(new PopupHomeClickListener(this, home));

        bar.setCustomView(customView);
        bar.setDisplayShowCustomEnabled(true);
    }	


	/**
	 * Pages sit 10 dp apart, and PageChangeListener follows every swipe.
	 */
	void setupPager() {
		pager = (EditViewPager) findViewById(R.id.note_pager);

		pager.setPageMargin(dpToPx(10));
		pager.setPadding(0,0,0,0);

		pageAdapter = new NotePagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * Like getCurrentWriter, but for any page index. It returns null when that page has no live
	 * fragment.
	 */
	ETWriter getWriterAt(int pageIndex) {
        NotePageFragment pageWithWriter = pageAdapter.getFragment(pageIndex);
		if (pageWithWriter != null) {
			return pageWithWriter.editor;
		}

		return null;
	}

    /**
     * Shows message at the bottom of the screen for the given duration.
     */
    void showToast(String message, int toastDurationTime){
    	Toast msgToast = Toast.makeText(NoteActivity.this,message, toastDurationTime);
    	msgToast.setGravity(Gravity.BOTTOM, 0, 0);
    	msgToast.show();
    }

    /**
     * Counts lines, words and characters for the current page and for the whole note. The current
     * page uses the live writer text when that writer is modified.
     */
    void showStatistics() {
    	int lines, words, chars,
            linesNote, wordsNote, charsNote;
    	lines = words = chars = 0;
    	linesNote = wordsNote = 0;

        String newLine = "\n";
        ETWriter writer = getCurrentWriter();
        String pageText = writer != null && writer.isModified()
        		? writer.getText().toString()
    			: (String)pages.get(pager.getCurrentItem());

        chars = pageText.length();

        int iLast = 0;
        int iPos = 0;

        // Lines are counted by walking from newline to newline. For "ab\ncd" this gives 5
        // characters, 2 lines and 2 words. "ab\n" counts 2 lines because the empty text after the
        // last newline is one more line, and an empty page counts 0 lines.
        while (iPos < chars) {
            iPos = pageText.indexOf(newLine, iLast);
            if (iPos == -1) {
                iPos = chars;
            }

			words += countWords(pageText.substring(iLast, iPos));
            iLast = iPos + 1;
            ++lines;
        }

        // Pages are joined with newlines here, so each page boundary counts as a line break in the
        // note totals.
        pageText = joinPages("\n");

        charsNote = pageText.length();

        iLast = 0;
        iPos = 0;

        while (iPos < charsNote) {
            iPos = pageText.indexOf(newLine, iLast);
            if (iPos == -1) {
                iPos = charsNote;
            }

			wordsNote += countWords(pageText.substring(iLast, iPos));
            iLast = iPos + 1;
            ++linesNote;
        }

        showStatsDialog(lines, words, chars, linesNote, wordsNote, charsNote);
    }

	/**
	 * Counts each change from whitespace to non-whitespace, so "  a b  c" gives 3 and an
	 * all-whitespace string gives 0.
	 */
	int countWords(String s) {
		int numWords = 0;
		boolean wasWhiteSpace = true;

		for (int i = 0; i < s.length();) {
			int c = s.charAt(i++);

			boolean isWhiteSpace = Character.isWhitespace(c);

			if (wasWhiteSpace && !isWhiteSpace) {
				++numWords;
			}

			wasWhiteSpace = isWhiteSpace;
		}

		return numWords;
	}

	/**
	 * Fills the statistics layout, with page counts in the first three fields and whole-note
	 * counts in the "_a" fields.
	 */
	void showStatsDialog(int pageLines, int pageWords,
						 int pageChars, int noteLines,
						 int noteWords, int noteChars) {
		View view = getLayoutInflater().inflate(R.layout.dlg_statistics, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.statistics);
		alert.setView(view);
		alert.setPositiveButton(R.string.ok, new DismissDialogListener(this));

		((TextView)view.findViewById(R.id.txt_lines)).setText(Integer.toString(pageLines));
		((TextView)view.findViewById(R.id.txt_words)).setText(Integer.toString(pageWords));
		((TextView)view.findViewById(R.id.txt_chars)).setText(Integer.toString(pageChars));

		((TextView)view.findViewById(R.id.txt_lines_a)).setText(Integer.toString(noteLines));
		((TextView)view.findViewById(R.id.txt_words_a)).setText(Integer.toString(noteWords));
		((TextView)view.findViewById(R.id.txt_chars_a)).setText(Integer.toString(noteChars));

		alert.show();
	}


	 /**
	  * Replaces any open suggestion popup. An empty list only shows a toast.
	  */
	 public void showSuggestionPopup(List suggestions) {
		if (suggestionPopup != null) {
			suggestionPopup.dismiss();
			suggestionPopup = null;
		}

        if (suggestions.size() < 1) {
        	showToast(R.string.no_suggestion);
        }
        else {
        	int suggSize = suggestions.size();
        	View layout = findViewById(R.id.do_spelling);
			View view = getLayoutInflater().inflate(R.layout.popup_suggestions, null);
			// The views are filled in reverse name order, so txt_suggest_choice1 receives
			// suggestion 0 and txt_suggest_choice5 receives suggestion 4. Unused slots are hidden
			// with their separators: three suggestions fill choice1 to choice3 and hide choice4,
			// choice5, mdlr1 and mdlr2.
			TextView suggestion = (TextView)view.findViewById(R.id.txt_suggest_choice5);
			TextView suggestion1 = (TextView)view.findViewById(R.id.txt_suggest_choice4);
			TextView suggestion2 = (TextView)view.findViewById(R.id.txt_suggest_choice3);
			TextView suggestion3 = (TextView)view.findViewById(R.id.txt_suggest_choice2);
			TextView suggestion4 = (TextView)view.findViewById(R.id.txt_suggest_choice1);

			if (suggSize <= 4) {
				suggestion.setVisibility(View.GONE);
				view.findViewById(R.id.mdlr1).setVisibility(View.GONE);
			}
			else {
				CharSequence txt = (CharSequence) suggestions.get(4);
				suggestion.setText(txt);
			}
			if (suggSize <= 3) {
				suggestion1.setVisibility(View.GONE);
				view.findViewById(R.id.mdlr2).setVisibility(View.GONE);
			}
			else {
				CharSequence txt = (CharSequence) suggestions.get(3);
				suggestion1.setText(txt);
			}
			if (suggSize <= 2) {
				suggestion2.setVisibility(View.GONE);
				view.findViewById(R.id.mdlr3).setVisibility(View.GONE);
			}
			else {
				CharSequence txt = (CharSequence) suggestions.get(2);
				suggestion2.setText(txt);
			}
			if (suggSize < 2) {
				suggestion3.setVisibility(View.GONE);
				view.findViewById(R.id.mdlr4).setVisibility(View.GONE);
			}
			else {
				CharSequence txt = (CharSequence) suggestions.get(1);
				suggestion3.setText(txt);
			}

			CharSequence text = (CharSequence) suggestions.get(0);
			suggestion4.setText(text);

			suggestionPopup = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			suggestionPopup.setAnimationStyle(R.style.suggestion_popup_style);

			// measure(0, 0) gives the popup's natural height. The negative offset then lifts the
			// popup above the spelling button by the button's height, the popup's height and 2 dp.
			view.measure(0, 0);

			suggestionPopup.showAsDropDown(layout, 0, -1*(layout.getHeight() + view.getMeasuredHeight() + dpToPx(2)));
        }
    }

	/**
	 * A new session is made on every resume. It follows the system spell checker language settings
	 * because the locale is null and the last argument is true.
	 */
	@SuppressLint("NewApi")
	void initSpellChecker() {
		if (isIcsOrLater()) {
			TextServicesManager tsm = (TextServicesManager) getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
			spellSession = tsm.newSpellCheckerSession(null, null, new SpellCheckSuggestionsListener(this), true);
		}
	}

	@SuppressLint("NewApi")
	void closeSpellChecker() {
		if (isIcsOrLater() && spellSession != null) {
			spellSession.close();
		}
	}

	/**
	 * Needs external storage to be mounted. Only an existing file is uploaded, together with the
	 * intent's "folderId" and "fileId" extras and fromNewAct.
	 */
	void syncFile(boolean fromNewAct) {
		if (!StorageUtils.isExternalStorageMounted()) {
			showToast(R.string.no_external_space);
			return;
		}

		File fileToSave = new File(filePath);
		if (fileToSave.exists()) {
            Intent ntIntent = getIntent();
			String folderId = ntIntent.getStringExtra("folderId");
			String fileId = ntIntent.getStringExtra("fileId");
			fileSaveTask = new BoxUploadTask(fileToSave, folderId, fileId, fromNewAct);
			fileSaveTask.execute();
		}
	}

	/**
	 * Exports the joined text with the current template, font and color. Empty text is refused
	 * with a toast.
	 */
	public void exportDocument(boolean doShare)
	{
		String data = joinPages("\f");
		if(data.length() <= 0){
			showToast(R.string.provide_text_pdf);
			return;
		}
		PdfExportTask task = new PdfExportTask(this,title, data,pageSettings.pageTemplate, pageSettings.font, pageSettings.textColor, filePassword, doShare);
		task.execute(0);
	}

	void showToast(int messageId) {
		Toast msgToast = Toast.makeText(NoteActivity.this, messageId, Toast.LENGTH_SHORT);
		msgToast.setGravity(Gravity.BOTTOM, 0, 0);
		msgToast.show();
	}

	/**
	 * Previews the file decoded in the current charset and preselects the matching display name,
	 * falling back to the first entry. CharsetSelectListener and FileOpenConfirmListener act on
	 * the chosen charset.
	 */
	public void showEncodingDialog() {
		ArrayList charsetDisplay = new ArrayList();
		View view = getLayoutInflater().inflate(R.layout.charset_dlg, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.charset_title);
		alert.setView(view);

        File file = new File(filePath);
        EditText editText = (EditText)view.findViewById(R.id.et_encoding_result);
		editText.setText(FileUtils.readTextFile(file, charset));

		int defIndex = 0;

        Charset[] charsetsL = CharsetList.getCharsets();
		for (int i = 0;i < charsetsL.length;i++) {
			charsetDisplay.add(charsetsL[i].displayName());
			if (charset.equals(charsetsL[i].displayName())) {
				defIndex = i;
			}
		}

		ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, charsetDisplay);

		Spinner spinner = (Spinner)view.findViewById(R.id.spinner_change_encoding);

		spinner.setAdapter(aa);
		spinner.setSelection(defIndex);
		spinner.setOnItemSelectedListener(new CharsetSelectListener(this, spinner, editText, file));

		AlertDialog alertDialog = alert.show();

		Button buttonOpen = (Button)view.findViewById(R.id.btn_open);
		buttonOpen.setOnClickListener(new FileOpenConfirmListener(this, alertDialog, spinner));
	}

	/**
	 * Appends pages to the list and never clears it. Line endings are normalized first, and each
	 * form feed starts a new page, so n form feeds always give n + 1 pages: "a\fb\f" gives "a",
	 * "b" and "", and "\f" gives two empty pages.
	 */
	void splitIntoPages(String text) {
		String fullText = text.replace("\r\n", "\n").replace("\r", "\n");
		int len = fullText.length();
		// Empty text still yields one empty page, so the pager is never left without a page.
		if (len == 0) {
			pages.add("");
		} else {
			int iLast = 0;
			int iPos = 0;

			while (iPos >= 0) {
				iPos = fullText.indexOf("\f", iLast);
				if (iPos == -1) {
					if (iLast < len) {
						pages.add(fullText.substring(iLast));
					}
					else {
						pages.add(new String(""));
					}
				}
				else {
					if(iLast == iPos) {
						pages.add(new String(""));
					}else {
						pages.add(fullText.substring(iLast, iPos));
					}

				}

				iLast = iPos + 1;
			}
		}

		pageAdapter.notifyDataSetChanged();
	}

	/**
	 * Writes the joined text to a uniquely named .txt file in the storage directory that
	 * getStoragePath returns, then optionally shares it. FileWriter uses the platform default
	 * charset rather than charset.
	 */
	void saveAsTextFile(boolean doShare){
		String dirPath = xWriterActivity.getStoragePath(1, getResources());
		String fileName = FileUtils.makeUniqueFileName(dirPath, title, ".txt");
		String fullFilePath = new StringBuilder(String.valueOf(dirPath)).append(File.separator).append(fileName).toString();
		try {
            FileWriter fstream = new FileWriter(fullFilePath);
            BufferedWriter out = new BufferedWriter(fstream);
            out.write(joinPages("\f"));
            out.flush();
            fstream.flush();
            out.close();
            fstream.close();

           showToast(new StringBuilder(getResources().getString(R.string.file_saved)).append(fullFilePath).toString(),
        		   Toast.LENGTH_SHORT);

           if(doShare){
           	FileUtils.shareTextByEmail(this, fullFilePath);
           }
           
        } catch (IOException e) {
			e.printStackTrace();
			showToast(R.string.error_save);
		}

	}

	/**
	 * Nulls the reference, so initDb opens a fresh database on the next resume.
	 */
	void closeDb() {
		if (noteDb != null) {
			noteDb.close();
			noteDb = null;
		}
	}

	/**
	 * Skipped for view intents, whose documents live in files.
	 */
	void initDb() {
		if (!isViewIntent() && noteDb == null) {
			noteDb = new NoteDatabase(this);
			noteDb.open();
		}
	}

	/**
	 * Writes the current page into pages first. For a box intent the file is written and then
	 * uploaded, and finishing is left to syncFile's task through isFinishing. Otherwise a viewed
	 * file is rewritten or the database row updated, and modified is cleared only on success.
	 * finish() runs whenever isFinishing is true, even if the save failed.
	 */
	void saveNote(boolean isSavedNotify, boolean isFinishing) {
		saveCurrentPage();

		if (isBoxIntent()) {
			saveToCurrentFile();
			syncFile(isFinishing);
		} else {
			boolean isNoteSaved = isViewIntent()? saveToCurrentFile() :
						noteDb.updateNoteAttributes(rowId, joinPages("\f"), true, pageSettings);
			if (isNoteSaved) {
				modified = false;
				updateTitle();

				if (!isEditBoxIntent() && isSavedNotify) {
					showToast(R.string.note_saved);
				}
			}

			if (isFinishing) {
				finish();
			}
		}
	}

	/**
	 * Joins every page with separator and adds none after the last one, so three pages give
	 * "p0\fp1\fp2". The current page comes from its writer when that writer is modified. pages
	 * itself is not changed.
	 */
	String joinPages(String separator) {
		StringBuilder fullText = new StringBuilder();

		int n = pages.size();
		int pg = pager.getCurrentItem();

		for (int i = 0; i < n; i++) {
			if (i == pg) {
				ETWriter writer = getCurrentWriter();
				if (writer != null && writer.isModified()) {
					fullText.append(writer.getText().toString());
					if (i != n - 1) {
						fullText.append(separator);
					}

					continue;
				}
			}

			fullText.append((String) pages.get(i));
			if (i != n - 1) {
				fullText.append(separator);
			}
		}

		return fullText.toString();
	}

	/**
	 * The last remaining page cannot be deleted.
	 */
	void showDeletePageDialog() {
		if (pages.size() <= 1) {
			showToast(R.string.page_delete_special);
		}
		else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.page_delete);
			alert.setMessage(R.string.page_delete_msg);
			alert.setPositiveButton(R.string.delete, new DeletePageListener(this));
			alert.setNegativeButton(R.string.keep_page, new KeepPageListener(this));
			alert.show();
		}
	}

	/**
	 * A split is offered only when non-whitespace text follows the end of the selection. Merging
	 * into the next page is offered only when a next page exists. Both listeners get the split
	 * position.
	 */
	void showSplitDialog() {
		ETWriter writer = getCurrentWriter();
		if (writer != null) {
			int selEnd = writer.getSelectionMax();
			String text = writer.getText().toString();

			if (text.substring(selEnd).trim().length() <= 0) {
				showToast(R.string.split_special);
			}
			else {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(R.string.split_page);
				alert.setMessage(R.string.split_page_msg);
				alert.setPositiveButton(R.string.move_remaining, new SplitAfterCursorListener(this, selEnd));
				if (pager.getCurrentItem() < pages.size() - 1) {
					alert.setNegativeButton(R.string.cat_next_page, new MergeNextPageListener(this, selEnd));
				}

			    alert.show();
			}
		}
	}

	/**
	 * Flushes each live writer before switching its mode, so pending input is kept.
	 */
	void setEditMode(int mode) {
		int n = pageAdapter.fragments.size();
		for (int i = 0; i < n; i++) {
			NotePageFragment pageWithWriter = (NotePageFragment)pageAdapter.fragments.valueAt(i);
			pageWithWriter.editor.flush();
			pageWithWriter.editor.setEditMode(mode);
		}
	}

	/**
	 * The positive button goes to SaveAndFinishListener and the negative one to
	 * FinishActivityListener.
	 */
	public void showRemoveEmptyConfirm (){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getResources().getString(R.string.discard_confirm2) +
				" '" + title + "'?");
		alertDialog.setPositiveButton(R.string.discard_confirm2, new SaveAndFinishListener(this));
		alertDialog.setNegativeButton(R.string.no, new FinishActivityListener(this));

		alertDialog.show();
	}

	/**
	 * The title is redrawn only on the first change, when the asterisk appears.
	 */
	void markModified() {
		if (!modified) {
			modified = true;
			updateTitle();
		}
	}

	/**
	 * Returns false without doing anything when the mode is unchanged. Otherwise it updates every
	 * writer, and the toolbar buttons only when the toolbar preference is on, then rebuilds the
	 * menu.
	 */
	boolean switchMode(int mode) {
		if (editMode != mode) {
            editMode = mode;

            setEditMode(mode);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			if (pref.getBoolean("toolbar", true)) {
				if (mode == 0) {
					updateViewsForMode(mode);
					dismissPopups();
				} else {
					updateViewsForMode(mode);
					dismissPopups();
				}
			}

            invalidateMenu();
			return true;
		}

        return false;
	}

	/**
	 * View mode hides the editing buttons. Edit mode shows them again along with the toolbar
	 * container and the find results.
	 */
	void updateViewsForMode(int mode) {
		if (mode == 0) {
			findViewById(R.id.do_spelling).setVisibility(View.GONE);
			findViewById(R.id.do_select_all).setVisibility(View.GONE);
			findViewById(R.id.do_cut).setVisibility(View.GONE);
			findViewById(R.id.do_copy).setVisibility(View.GONE);
			findViewById(R.id.do_paste).setVisibility(View.GONE);
			findViewById(R.id.do_sync_file).setVisibility(View.GONE);
			findViewById(R.id.do_redo).setVisibility(View.GONE);
			findViewById(R.id.do_undo).setVisibility(View.GONE);
		} else {
			findViewById(R.id.l_toolbar_view).setVisibility(View.VISIBLE);
			findViewById(R.id.findresult).setVisibility(View.VISIBLE);
			findViewById(R.id.do_spelling).setVisibility(View.VISIBLE);
			findViewById(R.id.do_select_all).setVisibility(View.VISIBLE);
			findViewById(R.id.do_cut).setVisibility(View.VISIBLE);
			findViewById(R.id.do_copy).setVisibility(View.VISIBLE);
			findViewById(R.id.do_paste).setVisibility(View.VISIBLE);
			findViewById(R.id.do_sync_file).setVisibility(View.VISIBLE);
			findViewById(R.id.do_redo).setVisibility(View.VISIBLE);
			findViewById(R.id.do_undo).setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Hides the toolbar at startup when the user turned it off earlier.
	 */
	void restoreToolbarVisibility() {
		boolean isToolbarVisible = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("toolbar", true);
		if (!isToolbarVisible) {
			findViewById(R.id.l_toolbar_view).setVisibility(View.GONE);
			findViewById(R.id.findresult).setVisibility(View.GONE);
		}
	}


	 /**
	  * Hides or shows only the editing buttons, leaving the toolbar container alone, for use while
	  * the find bar is open.
	  */
	 void setToolbarVisible(boolean visible) {
		if (!visible) {
			findViewById(R.id.do_spelling).setVisibility(View.GONE);
			findViewById(R.id.do_select_all).setVisibility(View.GONE);
			findViewById(R.id.do_cut).setVisibility(View.GONE);
			findViewById(R.id.do_copy).setVisibility(View.GONE);
			findViewById(R.id.do_paste).setVisibility(View.GONE);
			findViewById(R.id.do_sync_file).setVisibility(View.GONE);
			findViewById(R.id.do_redo).setVisibility(View.GONE);
			findViewById(R.id.do_undo).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.do_spelling).setVisibility(View.VISIBLE);
			findViewById(R.id.do_select_all).setVisibility(View.VISIBLE);
			findViewById(R.id.do_cut).setVisibility(View.VISIBLE);
			findViewById(R.id.do_copy).setVisibility(View.VISIBLE);
			findViewById(R.id.do_paste).setVisibility(View.VISIBLE);
			findViewById(R.id.do_sync_file).setVisibility(View.VISIBLE);
			findViewById(R.id.do_redo).setVisibility(View.VISIBLE);
			findViewById(R.id.do_undo).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the range and collapses the selection to a cursor at its start. An empty range does
	 * nothing.
	 */
	void replaceSelection(ETWriter writer, CharSequence replacement, int iStart, int iEnd) {
		if (iStart != iEnd) {
			writer.getText().replace(iStart, iEnd, replacement);
			writer.setSelected(false);
			writer.setSelection(iStart);
		}
	}

	/**
	 * Searches forward from the current selection end, first on the current page and then on each
	 * later page. Page text comes from pages, so unsaved writer edits are not searched.
	 */
	public void findNext(String keyword) {
		if (keyword.length() > 0 && getCurrentWriter() != null) {
			int pageCount = pages.size();
			int pg = pager.getCurrentItem();
			int previousIndex;


			previousIndex = getCurrentWriter().getSelectionEnd();

			for (int i = pg; i < pageCount; i++) {

				if (searchCacheIndex != i || searchCache == null) {
					if (caseSensitive) {
						searchCache = (String) pages.get(i);
					} else {
						searchCache = ((String) pages.get(i)).toLowerCase();
					}

					searchCacheIndex = i;
				}

				// a miss leaves -1, so the next page is searched from its start
				previousIndex = searchCache.indexOf(keyword, previousIndex);

				// For example, if the cursor is at 5 on page 0, nothing matches there and page 1
				// reads "a cat", the keyword "cat" selects 2 to 5 on page 1.
				if (previousIndex >= 0) {
					if (i != pg) {
						// The pager moves before getCurrentWriter is called, so the selection
						// lands in the found page's writer.
						pager.setCurrentItem(i);
					}

					ETWriter writer = getCurrentWriter();
					if (writer != null) {
						writer.requestFocus();
						writer.setCursorVisible(true);
						writer.startSelection();
						writer.setSelected(false);
						writer.setSelection(previousIndex, previousIndex + keyword.length());
						writer.invalidate();

						return;
					}
					else {
						Log.e("NoteActivity", "error searching writer equals null");

						return;
					}
				}
			}
		}
	}

	/**
	 * Searches backward from just before the selection start, so the current match is not found
	 * again. Earlier pages are searched from their end. A selection starting at 0 gives -1, which
	 * skips straight to the previous page.
	 */
	public void findPrevious(String keyword) {
		if (keyword.length() > 0 && getCurrentWriter() != null) {

			int pg = pager.getCurrentItem();

			int previousIndex;
			previousIndex = getCurrentWriter().getSelectionStart() - 1;

			for (int i = pg; i >= 0; i--) {

				if (searchCacheIndex != i || searchCache == null) {

					if (caseSensitive) {
						searchCache = (String) pages.get(i);
					} else {
						searchCache = ((String) pages.get(i)).toLowerCase();
					}

					searchCacheIndex = i;
				}

				int length = i != pg ? searchCache.length() : previousIndex;
				// lastIndexOf accepts a match that begins exactly at length.
				int index = searchCache.lastIndexOf(keyword, length);

				if (index >= 0) {
					if (i != pg) {
						pager.setCurrentItem(i);
					}

					ETWriter writer = getCurrentWriter();
					if (writer != null) {
						writer.requestFocus();
						writer.setCursorVisible(true);
						writer.startSelection();
						writer.setSelected(false);
						writer.setSelection(index, index + keyword.length());
						writer.invalidate();

						return;
					} else {
						Log.e("NoteActivity", "error searching writer equals null");

						return;
					}
				}
			}
		}
	}

    /**
     * True only when the activity was opened with ACTION_VIEW, meaning it works on a file rather
     * than a database note.
     */
    boolean isViewIntent() {
		return Intent.ACTION_VIEW.equals(getIntent().getAction());
	}
	
	/**
	 * True only for ACTION_VIEW intents whose "box" extra is true. Used for deleting the file on
	 * finish and for suppressing the saved toast.
	 */
	boolean isEditBoxIntent() {
		return Intent.ACTION_VIEW.equals(getIntent().getAction())?
            getIntent().getBooleanExtra("box", false) : false;
	}

	/**
	 * The same test as isEditBoxIntent. saveNote uses it to choose the upload path.
	 */
	boolean isBoxIntent() {
		return Intent.ACTION_VIEW.equals(getIntent().getAction())?
            getIntent().getBooleanExtra("box", false) : false;
	}

	/**
	 * The find bar's action mode is the only marker of an active search.
	 */
	boolean isSearching() {
		return actionMode != null;
	}
	
	/**
	 * Appends "*" while there are unsaved changes, so "Notes" shows as "Notes*". A null title
	 * shows as "null".
	 */
	void updateTitle() {
		String titleStr = title;
		if (modified) {
			titleStr = new StringBuilder(String.valueOf(titleStr)).append("*").toString();
		}

		ActionBar bar = getSupportActionBar();
		View customView = bar.getCustomView();
		((TextView)customView.findViewById(R.id.tv_action_bar_title)).setText(titleStr);
	}
	
	/**
	 * The current field values serve as defaults for missing keys, except charset, which falls
	 * back to "UTF-8".
	 */
	void loadPreferences() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		suggestionEnabled = pref.getBoolean("EnableSuggestion", suggestionEnabled);
		capitalize = pref.getInt("Capitalize", capitalize);
		caseSensitive = pref.getBoolean("CaseSensitive", caseSensitive);
        autoSave = pref.getBoolean("AutoSave", autoSave);

        useVolume = pref.getBoolean("UseVolume", useVolume);
        limitLines = pref.getBoolean("LimitLines", limitLines);

		pageSettings.pageTemplate = pref.getInt("pageTemplate", pageSettings.pageTemplate);
		pageSettings.font = pref.getInt("typeFace", pageSettings.font);
		pageSettings.fontSize = pref.getInt("textSize", pageSettings.fontSize);
		pageSettings.textColor = pref.getInt("textColor", pageSettings.textColor);
		pageSettings.lineSpacing = pref.getInt("lineSpacing", pageSettings.lineSpacing);

		pageSettings.paddingTop = pref.getInt("paddingTop", pageSettings.paddingTop);
		pageSettings.paddingBottom = pref.getInt("paddingBottom", pageSettings.paddingBottom);
		pageSettings.paddingLeft = pref.getInt("paddingLeft", pageSettings.paddingLeft);
		pageSettings.paddingRight = pref.getInt("paddingRight", pageSettings.paddingRight);

		charset = pref.getString("DefCharset", "UTF-8");
	}
	
	/**
	 * Writes every key that loadPreferences reads. pageSettings may hold a note's own layout by
	 * now, so that layout becomes the default for the next document.
	 */
	void savePreferences() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("EnableSuggestion", suggestionEnabled);
		editor.putInt("Capitalize", capitalize);
		editor.putBoolean("CaseSensitive", caseSensitive);

        editor.putBoolean("UseVolume", useVolume);
        editor.putBoolean("AutoSave", autoSave);
        editor.putBoolean("LimitLines", limitLines);

		editor.putInt("pageTemplate", pageSettings.pageTemplate);
		editor.putInt("typeFace", pageSettings.font);
		editor.putInt("textSize", pageSettings.fontSize);
		editor.putInt("textColor", pageSettings.textColor);
		editor.putInt("lineSpacing", pageSettings.lineSpacing);

		editor.putInt("paddingTop", pageSettings.paddingTop);
		editor.putInt("paddingBottom", pageSettings.paddingBottom);
		editor.putInt("paddingLeft", pageSettings.paddingLeft);
		editor.putInt("paddingRight", pageSettings.paddingRight);

		editor.putString("DefCharset", charset);

		editor.commit();
	}
}
