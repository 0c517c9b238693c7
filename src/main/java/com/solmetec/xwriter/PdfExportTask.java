/*
 * Renders note text into a PDF file on a background thread. The constructor resolves the output
 * and temp paths and loads export preferences. The worker then collects usable .ttf files from
 * /system/fonts, embeds them and builds a FontSelector. It writes each form-feed-separated chunk
 * of text as its own PDF page. With page numbers on, the document goes to a temp file first and is
 * stamped into the final file; a progress dialog tracks the work and is rebuilt on reattach. On
 * finish the temp file is deleted and the PDF is opened or shared, or an error toast is shown.
 */
package com.solmetec.xwriter;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class PdfExportTask extends ActivityAsyncTask<Integer, Integer, Void> {
  ProgressDialog progressDialog;
  int progress;
  /**
   * Holds FontEntry objects for the embedded fonts; exportPdf creates it fresh, and embedFonts
   * fills it before buildFontSelector reads it.
   */
  List fontList;
  StringBuilder text = new StringBuilder();
  String outputPath;
  String tempPath;
  int backColorIndex = 0;
  int fontChoice = 0;
  int fontSize = 10;
  int textColor = Color.BLACK;
  boolean shareOnFinish = false;
  String notePassword = null;
  int orientation, pageSizeIndex, marginIndex;
  boolean useBackColor, showPageNumbers, useTextColor, doubleSpacing;
  /**
   * These stay null unless loadPreferences turns on encryption; both export passes encrypt only
   * when ownerPassword is non-null and non-empty.
   */
  String ownerPassword, userPassword;
  /**
   * Set on any IO or document error in either export pass, so that onExportFinished shows the
   * error toast instead of opening the file.
   */
  boolean failed = false;

  PdfExportTask(NoteActivity act, String output, String content, int bgColorIndex,
      int fontChoice, int textColor, String password, boolean share) {
    super(act);
    Resources r = act.getResources();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(act);
    this.outputPath = prefs.getString(r.getString(R.string.pref_pdf_folder_key), xWriterActivity.getStoragePath(2, r));
    this.tempPath = xWriterActivity.getStoragePath(4, r);
    // A name containing .txt loses its last four characters, so notes.txt becomes notes before
    // .pdf is added.
    if (output.toLowerCase().contains(".txt")) {
      output = output.substring(0, output.length() - 4);
    }
    // The final path is the chosen folder, a separator, and a name from
    // FileUtils.makeUniqueFileName for that folder with the .pdf extension.
    this.outputPath += File.separator + FileUtils.makeUniqueFileName(this.outputPath, output, ".pdf");
    this.tempPath += File.separator + "temp.pdf";
    this.text.append(content);
    this.backColorIndex = bgColorIndex;
    this.fontChoice = fontChoice;
    this.textColor = textColor;
    this.notePassword = password;
    this.shareOnFinish = share;
    // Any temp file left from an earlier export is removed before this one writes it.
    File file = new File(this.tempPath);
    if (file.exists()) {
      file.delete();
    }
    file = new File(this.tempPath);
    if (file.exists()) {
      file.delete();
    }
    // This must run after notePassword is assigned, because encryption is decided from it.
    loadPreferences();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    showProgressDialog();
  }

  @Override
  protected Void doInBackground(Integer... params) {
    return exportPdf(params);
  }

  @Override
  protected void onAttached() {
    showProgressDialog();
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    updateProgress(values);
  }

  @Override
  protected void onPostExecute(Void result) {
    onExportFinished(result);
  }

  @Override
  protected void onDetached() {
    // The dialog belongs to the departing activity, so it is dismissed and dropped here.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  void loadPreferences() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    // List preferences are stored as strings and parsed here; a non-numeric stored value would
    // throw NumberFormatException.
    orientation = Integer.parseInt(prefs.getString("pdf_orientation", "1")); // portrait
    pageSizeIndex = Integer.parseInt(prefs.getString("pdf_size", "6")); // A4
    marginIndex = Integer.parseInt(prefs.getString("pdf_margin", "1"));
    useBackColor = prefs.getBoolean("pdf_use_backcolor_edit", false);
    showPageNumbers = prefs.getBoolean("pdf_page_number", true);
    fontSize = prefs.getInt("pdf_font_size", 10);
    useTextColor = prefs.getBoolean("pdf_use_textcolor_edit", false);
    doubleSpacing = prefs.getBoolean("pdf_double_spacing", false);
    boolean encryptLockedNotes = prefs.getBoolean("pdf_encrypt_locked_notes", true);
    // Encryption applies only when the preference is on and the note has a non-empty password. A
    // blank owner or user password preference then falls back to the note password.
    if (encryptLockedNotes && notePassword != null && notePassword.length() > 0) {
      ownerPassword = prefs.getString("pdf_owner_password", "");
      userPassword = prefs.getString("pdf_user_password", "");
      if (ownerPassword.length() <= 0) {
        ownerPassword = notePassword;
      }

      if (userPassword.length() <= 0) {
        userPassword = notePassword;
      }
    }
  }

  void embedFonts(List systemFonts) {
    // A null list means /system/fonts was missing or unreadable, so no fonts are embedded.
    if (systemFonts == null) { // findSystemFonts found no font folder
      return;
    }
    int total = 0;
    for (int i = 0, count = systemFonts.size(); i < count; ++i) {
      String fileName = (String) systemFonts.get(i);
      File file = new File("/system/fonts" + File.separator + fileName);
      try {
        FileInputStream fis = new FileInputStream(file);
        total += fis.available();
        // The buffer is sized from available() and filled by a single read, so that value is
        // treated as the file length.
        byte[] bytes = new byte[fis.available()];
        fis.read(bytes);
        // Identity-H encoding with embedding set to true puts the font into the PDF and allows any
        // character it covers.
        BaseFont bf = BaseFont.createFont(fileName, "Identity-H", true, false, bytes,
            null);
        Font f = new Font(bf, 12);
        fontList.add(new FontEntry(f, fileName));
        total += fis.available();
        fis.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (DocumentException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Accepts any name starting with droid unless it mentions bold or italic, plus the exact names
   * arial, courier, times, georgia and verdana. For example, DroidSans-Bold is rejected and
   * DroidSerif-Regular is accepted.
   */
  boolean isSupportedFont(String name) {
    boolean result = false;
    String lower = name.toLowerCase();
    if (lower.startsWith("droid")) {
      if (lower.contains("bold") || lower.contains("italic")) {
        result = false;
      } else {
        result = true;
      }
    } else if (lower.equalsIgnoreCase("arial")) {
      result = true;
    } else if (lower.equalsIgnoreCase("courier")) {
      result = true;
    } else if (lower.equalsIgnoreCase("times")) {
      result = true;
    } else if (lower.equalsIgnoreCase("georgia")) {
      result = true;
    } else if (lower.equalsIgnoreCase("verdana")) {
      result = true;
    }
    return result;
  }

  // Find system fonts.
  List findSystemFonts() {
    List fontFiles = new ArrayList();
    try {
      File fontDir = new File("/system/fonts");
      if (!fontDir.exists() || !fontDir.isDirectory()) {
        return null;
      }
      String fileList[] = fontDir.list();
      if (fileList == null) {
        return null;
      }
      int fileIndex = 0;
      String fileName;
      for (int i = 0; i < fileList.length; ++i) {
        try {
          fileName = fileList[i];
          // Names shorter than four characters get a null extension. The check ignores case, so
          // DroidSans.TTF still counts as .ttf.
          String ext = fileName.length() < 4 ? null : fileName
              .substring(fileName.length() - 4).toLowerCase();
          if (".ttf".equals(ext)) {
            String name = fileName.substring(0, fileName.length() - 4);
            if (isSupportedFont(name)) {
              fontFiles.add(fileName);
              ++fileIndex;
            }
          }
        }
        catch (Exception e) {
        }
      }
    }
    catch (Exception e) {
    }
    return fontFiles;
  }

  /**
   * The selector starts with the font picked by fontChoice (0 to 7). If that font is absent or the
   * choice is out of range, it uses the first available font in the fallback order below. After
   * that come every embedded font outside the eight named files, so other glyphs can still be
   * drawn. The selector ends up with at most one of the eight named fonts and may be empty when no
   * fonts were embedded.
   */
  FontSelector buildFontSelector() {
    int count;
    String fileName;
    FontEntry entry;

    FontEntry droidSans = null, droidSansMono = null, droidSerif = null, arial = null, courier = null, times = null, georgia = null, verdana = null;
    count = fontList.size();
    FontSelector selector = new FontSelector();
    for (int i = 0; i < count; ++i) {
      fileName = ((FontEntry) fontList.get(i)).getFileName();
      if (fileName.equalsIgnoreCase("droidsans.ttf")) {
        droidSans = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("droidserif-regular.ttf")) {
        droidSerif = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("droidsansmono.ttf")) {
        droidSansMono = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("arial.ttf")) {
        arial = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("courier.ttf")) {
        courier = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("times.ttf")) {
        times = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("georgia.ttf")) {
        georgia = (FontEntry) fontList.get(i);
      } else if (fileName.equalsIgnoreCase("verdana.ttf")) {
        verdana = (FontEntry) fontList.get(i);
      }
    }
    switch (fontChoice) {
      case 0:
        if (droidSans != null) {
          entry = droidSans;
          selector.addFont(entry.getFont());
        }
        break;
      case 1:
        if (droidSansMono != null) {
          entry = droidSansMono;
          selector.addFont(entry.getFont());
        }
        break;
      case 2:
        if (droidSerif != null) {
          entry = droidSerif;
          selector.addFont(entry.getFont());
        }
        break;
      case 3:
        if (arial != null) {
          entry = arial;
          selector.addFont(entry.getFont());
        }
        break;
      case 4:
        if (courier != null) {
          entry = courier;
          selector.addFont(entry.getFont());
        }
        break;
      case 5:
        if (times != null) {
          entry = times;
          selector.addFont(entry.getFont());
        }
        break;
      case 6:
        if (georgia != null) {
          entry = georgia;
          selector.addFont(entry.getFont());
        }
        break;
      case 7:
        if (verdana != null) {
          entry = verdana;
          selector.addFont(entry.getFont());
        }
        break;
    } // switch
    // The fallback order is DroidSans, DroidSerif, DroidSansMono, then arial, courier, times,
    // georgia and verdana.
    if (selector.size() <= 0) {
      if (droidSans != null) {
        entry = droidSans;
        selector.addFont(entry.getFont());
      } else if (droidSerif != null) {
        entry = droidSerif;
        selector.addFont(entry.getFont());
      } else if (droidSansMono != null) {
        entry = droidSansMono;
        selector.addFont(entry.getFont());
      } else if (arial != null) {
        entry = arial;
        selector.addFont(entry.getFont());
      } else if (courier != null) {
        entry = courier;
        selector.addFont(entry.getFont());
      } else if (times != null) {
        entry = times;
        selector.addFont(entry.getFont());
      } else if (georgia != null) {
        entry = georgia;
        selector.addFont(entry.getFont());
      } else if (verdana != null) {
        entry = verdana;
        selector.addFont(entry.getFont());
      }
    }
    for (int i = 0; i < count; ++i) {
      fileName = ((FontEntry) fontList.get(i)).getFileName();
      if (!fileName.equalsIgnoreCase("droidsans.ttf")
          && !fileName.equalsIgnoreCase("droidserif-regular.ttf")
          && !fileName.equalsIgnoreCase("droidsansmono.ttf")
          && !fileName.equalsIgnoreCase("arial.ttf")
          && !fileName.equalsIgnoreCase("courier.ttf")
          && !fileName.equalsIgnoreCase("times.ttf")
          && !fileName.equalsIgnoreCase("georgia.ttf")
          && !fileName.equalsIgnoreCase("verdana.ttf")) {
        entry = (FontEntry) fontList.get(i);
        selector.addFont(entry.getFont());
      }
    }
    return selector;
  }

  /**
   * The RectF holds left, top, right and bottom in PDF points (72 per inch). Index 1 and any
   * unknown index give the same margins.
   */
  RectF getMargins() {
    RectF rect = new RectF();
    switch (marginIndex) {
      case 1:
        rect.set(1 * 72, 85.03937f, 1 * 72, 1 * 72);
        break;
      case 2:
        rect.set(0.5f * 72, 0.5f * 72, 0.5f * 72, 0.5f * 72);
        break;
      case 3:
        rect.set(54.14173f, 1 * 72, 54.14173f, 1 * 72);
        break;
      case 4:
        rect.set(2 * 72, 1 * 72, 2 * 72, 1 * 72);
        break;
      default:
        rect.set(1 * 72, 85.03937f, 1 * 72, 1 * 72);
        break;
    }
    return rect;
  }

  public Rectangle getPageRectangle() {
    Rectangle pageRect;
    switch (pageSizeIndex) {
      case 1:
        pageRect = PageSize.LETTER;
        break;
      case 2:
        pageRect = PageSize.TABLOID;
        break;
      case 3:
        pageRect = PageSize.LEGAL;
        break;
      case 4:
        pageRect = PageSize.EXECUTIVE;
        break;
      case 5:
        pageRect = PageSize.A3;
        break;
      case 6:
        pageRect = PageSize.A4;
        break;
      case 7:
        pageRect = PageSize.B4;
        break;
      case 8:
        pageRect = PageSize.B5;
        break;
      default:
        pageRect = PageSize.A4;
    }
    // A new Rectangle is built so exportPdf can set a background color on it without touching the
    // shared PageSize constant.
    Rectangle targetRect = new Rectangle(pageRect.getWidth(), pageRect.getHeight());
    // Rotating swaps width and height, so A4 at 595 by 842 becomes 842 by 595.
    if (orientation == 2) { // landscape
      targetRect = targetRect.rotate();
    }
    return targetRect;
  }

  private void showProgressDialog() {
    progressDialog = new ProgressDialog(activity);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage(activity.getResources().getString(R.string.creating_pdf));
    // Cancelling is allowed through the back key but not by touching outside; PdfCancelListener
    // then cancels the task.
    progressDialog.setCancelable(true);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMax(100);
    progressDialog.setOnCancelListener(new PdfCancelListener(this));
    progressDialog.show();
    progressDialog.setProgress(progress);
  }

  protected void updateProgress(Integer... values) {
    if (progressDialog != null) {
      progressDialog.setProgress(values[0]);
    }
  }

  protected void onExportFinished(Void result) {
    super.onPostExecute(result);
    File file = new File(tempPath);
    if (file.exists()) {
      file.delete();
    }
    if (activity != null) {
      // The dialog is only touched while an activity is attached, because the activity is needed
      // for it and for the toasts.
      progressDialog.dismiss();
      if (failed) {
        Toast.makeText(activity, activity.getResources().getString(R.string.error_save), Toast.LENGTH_SHORT)
            .show();
        return;
      }
      Toast.makeText(
          activity,
          activity.getResources().getString(R.string.pdf_saved_to) + this.outputPath,
          Toast.LENGTH_SHORT
          ).show();
      if (shareOnFinish) {
        // When the export finishes, the PDF is either shared by email or opened, depending on the
        // share flag from the constructor.
        FileUtils.sharePdfByEmail((NoteActivity) activity, outputPath);
      } else {
        FileUtils.openPdf((NoteActivity) activity, outputPath);
      }
    }
  }

  @Override
  protected void onCancelled() {
    // The toast appears only if a dialog still exists, so a cancel after detach stays silent.
    if (progressDialog != null) {
      progressDialog.cancel();
      Toast.makeText(activity, activity.getResources().getString(R.string.pdf_cancelled), Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * The unnumbered temp PDF is copied into outputPath with a page number centered near the bottom
   * of each page, and encryption is applied again.
   */
  void stampPageNumbers(BaseFont bf, Rectangle pageRect) {
    PdfReader reader = null;
    FileOutputStream fout = null;
    try {
      int total;
      // The temp file was written with the owner password when encryption is on, so that password
      // is needed to open it.
      if (ownerPassword != null) {
        reader = new PdfReader(tempPath, ownerPassword.getBytes());
      } else {
        reader = new PdfReader(tempPath);
      }
      total = reader.getNumberOfPages();
      fout = new FileOutputStream(outputPath);
      PdfStamper stamp = new PdfStamper(reader, fout);
      if (ownerPassword != null && ownerPassword.length() > 0) {
        stamp.setEncryption(userPassword.getBytes(), ownerPassword.getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.STANDARD_ENCRYPTION_128);
      }
      // The baseline height comes from the bottom margin: with a bottom of 72, |2 - 72| / 2 is 35,
      // and the text sits 5 below that, at 30.
      float y = Math.abs(2 - getMargins().bottom) / 2;
      float base = pageRect.getWidth() / 2f;
      float offset;
      PdfContentByte over;
      int i;
      for (i = 1; i <= total; ++i) {
        // Centering uses the string's width at 10 points. On a 595-wide page, a label 11 wide
        // starts at 297.5 - 5.5 = 292.
        offset = bf.getWidthPoint(Integer.toString(i), 10f);
        over = stamp.getOverContent(i);
        over.beginText();
        over.setFontAndSize(bf, 10f);
        over.setTextMatrix(base - offset / 2f, y - 5f);
        over.showText(Integer.toString(i));
        over.endText();
      }
      stamp.close();
    } catch (IOException e) {
      failed = true;
      e.printStackTrace();
    } catch (DocumentException e) {
      failed = true;
      e.printStackTrace();
    } finally {
      if (reader != null) {
        reader.close();
      }
      try {
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  protected Void exportPdf(Integer... params) {
    int totalLength, processLength = 0, progress = 0;
    float leading;
    // With page numbers on, the document is written to the temp file and stampPageNumbers produces
    // the final file from it.
    String output = showPageNumbers ? tempPath : outputPath;
    Rectangle pageSize = getPageRectangle();
    if (useBackColor) {
      // The packed Android color is split into red, green and blue for the PDF color type.
      int bgColor = PageStyles.pageBackgrounds[backColorIndex];
      pageSize.setBackgroundColor(new java.awt.Color(Color
          .red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
    }
    OutputStream fout = null;
    try {
      fontList = new ArrayList();
      embedFonts(findSystemFonts());
      // Font loading is the slow step, so a cancel during it stops before any file is opened.
      if (isCancelled()) {
        return null;
      }
      Document pdfDoc = new Document(pageSize);
      int defaultTextColor;
      if (useTextColor) {
        defaultTextColor = textColor;
      } else {
        defaultTextColor = Color.BLACK;
      }
      fout = new FileOutputStream(output);
      FontSelector selector = buildFontSelector();
      RectF margins = getMargins();
      // Document.setMargins takes left, right, top and bottom, which is a different order from the
      // RectF fields.
      pdfDoc.setMargins(margins.left, margins.right, margins.top, margins.bottom);
      selector.setFontSizeColor(fontSize, Color.red(defaultTextColor), Color
          .green(defaultTextColor), Color.blue(defaultTextColor));
      PdfWriter writer = PdfWriter.getInstance(pdfDoc, fout);
      if (ownerPassword != null && ownerPassword.length() > 0) {
        writer.setEncryption(userPassword.getBytes(), ownerPassword.getBytes(), PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.STANDARD_ENCRYPTION_128);
      }
      pdfDoc.open();
      totalLength = this.text.length();
      // Each form feed starts a new PDF page, so text with two form feeds yields three pages.
      String[] pages = this.text.toString().split("\f");
      publishProgress(10);
      Phrase phrase;
      // Cancellation is checked before each page, and the pages already added are still closed
      // into the file.
      for (int i = 0; i < pages.length && !isCancelled(); ++i) {
        pdfDoc.newPage();
        phrase = selector.process(pages[i]);
        Paragraph para = new Paragraph(phrase);
        if (doubleSpacing) {
          leading = fontSize * 2.0f;
        } else {
          // Leading scales with font size: at 10 points it is 15, or 20 with double spacing.
          leading = fontSize * 1.5f;
        }
        para.setLeading(leading);
        pdfDoc.add(para);
        processLength += pages[i].length();
        // an empty note has no length to divide by
        progress = Math.max(10, Math.min(totalLength > 0 ? processLength * 100 / totalLength : 90, 90));
        publishProgress(progress);
      }
      publishProgress(90);
      fout.flush();
      pdfDoc.close();
      fout.close();
      if (showPageNumbers) {
        // The first font in the selector is also used for the page numbers.
        stampPageNumbers(selector.getBaseFont(0), pageSize);
      }
      publishProgress(100);
    } catch (FileNotFoundException e) {
      failed = true;
      e.printStackTrace();
    } catch (DocumentException e) {
      failed = true;
      e.printStackTrace();
    } catch (IOException e) {
      failed = true;
      e.printStackTrace();
    } finally {
      // The stream is closed here on every path, including after an exception partway through.
      try {
        if (fout != null) {
          fout.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
