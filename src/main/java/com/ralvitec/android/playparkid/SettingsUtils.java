/*
 * Keeps app settings in two places: a private file named "FileData" that holds one string, and a
 * "Settings" preferences entry "My_Lang" that holds a language code. The language dialog calls
 * setLanguage, which sets the default Locale and stores the code, and then recreates the activity.
 * applySavedLanguage later feeds the stored code back through setLanguage. writeFileData and
 * createEmptyFile replace the file's content, and readFileData returns that content with its line
 * breaks removed.
 */
package com.ralvitec.android.playparkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SettingsUtils {
    /**
     * openFileOutput in MODE_PRIVATE truncates "FileData", so closing it with nothing written leaves
     * the file empty.
     */
    public static void createEmptyFile(Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("FileData", Context.MODE_PRIVATE));
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static void showLanguageDialog(Activity activity) {
        // Positions map to codes by index, with 0 giving "en" and 1 giving "th", so reordering
        // this array means changing the branches below as well.
        final String[] listItems = new String[]{"English", "ไทย"};
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        mBuilder.setTitle("Choose Language...");
        // With -1, the list opens with no item checked, and a tap applies the choice at once
        // without a confirm button.
        mBuilder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    SettingsUtils.setLanguage("en", activity);
                    activity.recreate();
                } else if (i == 1) {
                    SettingsUtils.setLanguage("th", activity);
                    activity.recreate();
                }
                // The dialog is dismissed on every click, even one that matches neither branch.
                dialogInterface.dismiss();
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    public static final String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();
            StringBuilder hex = new StringBuilder();
            for (byte aHash : hash) {
                // MD5 yields 16 bytes, so the result is 32 lowercase hex digits. Masking with 0xFF
                // turns a signed byte into 0 to 255, so byte -1 gives "ff" and byte 10 gives "a",
                // which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aHash);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hex.append(h);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This line is reached only when no MD5 implementation is available.
        return "";
    }

    public static void applySavedLanguage(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // When the key is missing, the default "" is passed on, and setLanguage stores it back.
        String language = prefs.getString("My_Lang", "");
        SettingsUtils.setLanguage(language, activity);
    }

    public static String readFileData(Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput("FileData");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine drops line terminators, so data written as "a\nb" reads back as "ab". A
                // missing file or a read error leaves the result as "".
                while ((receiveString = bufferReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    public static void setLanguage(String lang, Activity activity) {
        Locale locale = new Locale(lang);
        // Only the JVM default Locale changes here, and apply writes the preference
        // asynchronously.
        Locale.setDefault(locale);
        SharedPreferences.Editor editor = activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString("My_Lang", lang);
        editor.apply();
    }

    public static void writeFileData(String data, Context context) {
        try {
            // MODE_PRIVATE replaces any earlier content instead of appending to it.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("FileData", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

}
