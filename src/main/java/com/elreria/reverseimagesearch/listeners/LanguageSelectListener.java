/*
 * Acts only through its click callback: the row index picks the code straight out of
 * languageCodes, the code goes with the owning Setting to Setting.applyLanguage, and then the
 * dialog is closed.
 */
package com.elreria.reverseimagesearch.listeners;

import android.content.DialogInterface;

import com.elreria.reverseimagesearch.Activities.Setting;

/**
 * Maps the index picked in Setting.showLanguageDialog's list to that language's code, applies it
 * and closes the dialog.
 */
public class LanguageSelectListener implements DialogInterface.OnClickListener {
    /**
     * One code per entry of the dialog's list, in the same order.
     */
    public static final String[] languageCodes = {"en", "hi", "fr", "af", "am", "ar", "hy", "az",
            "bn", "eu", "be", "bg", "my", "ca", "zh", "hr", "cs",
            "nl", "et", "fil", "fi", "gl", "ka", "de", "el", "he",
            "hu", "is", "id", "it", "ja", "kn", "kk", "km", "ko",
            "ky", "lo", "lv", "lt", "mk", "ms", "ml", "mr", "mn",
            "ne"};

    public Setting setting;

    public LanguageSelectListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The array holds 45 codes, so a list with more rows, or with rows in another order, would
        // apply the wrong code or index past the end; row 2 must stay French to match "fr".
        Setting.applyLanguage(setting, languageCodes[which]);
        dialog.dismiss();
    }
}
