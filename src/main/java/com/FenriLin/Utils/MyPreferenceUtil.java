/*
 * Wraps one private SharedPreferences file, "preferenceName", for int, boolean and String values,
 * committing each save at once. String lists go to MySharePreferencesArray under their own names.
 */
package com.FenriLin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MyPreferenceUtil {

	public static final String preferenceName = "preferenceName";

	private SharedPreferences mPreferences;

	private MySharePreferencesArray mPreferencesArray;

	public MyPreferenceUtil(Context context) {

		mPreferencesArray = new MySharePreferencesArray(context);
		mPreferences = context
				.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

	}

	public void saveArrayPreference(String _arrayName, ArrayList<String> _inputArray) {

		mPreferencesArray.creatAndUpdataArray(_arrayName, _inputArray);
	}
	public ArrayList<String> getArrayPreference(String _arrayName) {

		return mPreferencesArray.getArray(_arrayName);
	}

	public void savePreference(String key, int value) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public void savePreference(String key, boolean value) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	public void savePreference(String key, String value) {
		SharedPreferences.Editor mEditor = mPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public int getPreferenceValue(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public boolean getPreferenceValue(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public String getPreferenceValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	/**
	 * Keeps a most-recent-first list of paths: a known path moves to the front and a new one is
	 * inserted there, e.g. [b, a] plus a gives [a, b].
	 */
	public void addList(String nFilePath,String prefName) {

		ArrayList<String> tempList = getArrayPreference(prefName);

		// A list whose first entry is the string "false" only loses that entry on this call; the
		// path is not added.
		if (tempList.size() > 0 && tempList.get(0).equals("false")) {
			tempList.remove(0);
			
		} else if (tempList.size() != 0) {

			int tem = -1;
			int i = 0;
			for (String s : tempList) {

				if (nFilePath.equals(s)) {
					tem = i;
					break;
				}
				i++;
			}

			if (tem == -1) {

				tempList.add(0, nFilePath);

			} else {

				tempList.remove(tem);
				tempList.add(0, nFilePath);
			}
		} else {
			// An empty list just gets the path as its only entry.
			tempList.add(nFilePath);
		}

		// The whole list is rewritten under prefName on every call.
		saveArrayPreference(prefName, tempList);

	}

}
