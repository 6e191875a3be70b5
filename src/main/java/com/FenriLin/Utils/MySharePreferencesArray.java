/*
 * Persists a list of strings in a private SharedPreferences file named after the list. The count
 * goes under "Amount" and each element under its index as a string key, so creatAndUpdataArray
 * writes the list and getArray reads it back in the same order.
 */
package com.FenriLin.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class MySharePreferencesArray {
	Context mActivity;
	String AMOUNT = "Amount";
	public MySharePreferencesArray(Context _mActivity)
	{
		this.mActivity = _mActivity;
	}	
	public void creatAndUpdataArray(String _arrayName,ArrayList<String> _inputArray)
	{
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(_arrayName, Context.MODE_PRIVATE);
		mSharedPreferences.edit().putInt(AMOUNT, _inputArray.size()).commit();
		
		for(int i = 0; i < _inputArray.size(); i++)
		{
			mSharedPreferences.edit().putString(i + "", _inputArray.get(i)).commit();
		}
	}
	
	public ArrayList<String> getArray(String _arrayName)
	{
		ArrayList<String> outputArrayString = new ArrayList<String>();
		SharedPreferences mSharedPreferences = mActivity.getSharedPreferences(_arrayName, Context.MODE_PRIVATE);
		int amount = mSharedPreferences.getInt(AMOUNT, 0);
		if(amount != 0){
			for(int i = 0; i < amount; i++)
			{
				// An index key with no stored value reads back as "false".
				outputArrayString.add(mSharedPreferences.getString(i + "", "false"));
			}
		}
		return outputArrayString;
	}
}
