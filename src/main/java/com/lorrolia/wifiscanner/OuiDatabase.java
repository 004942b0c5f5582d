/*
 * Looks up a vendor name in the oui table of the bundled aoi.db asset database, using the first
 * three octets of a MAC address. macToKey turns the colon-separated MAC into a six-character key,
 * and lookupVendor matches that key against the mac column.
 */
package com.lorrolia.wifiscanner;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

public class OuiDatabase extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

	public OuiDatabase(Context context) {
		super(context, "aoi.db", null, 1);
	}
	// One 16-character substitution table per hex digit position of the OUI
	static String[] keys = {
		"0123456789ABCDEF", "0123456789ABCDEF", "0123456789ABCDEF", "0123456789ABCDEF", "0123456789ABCDEF", "0123456789ABCDEF"
	};
	static String macToKey(String smac) {
		String mac = smac.toUpperCase();
		// Takes characters 0-1, 3-4 and 6-7, so 00:1a:2b:cc:dd:ee gives 001A2B; input shorter than
		// eight characters throws.
		String S = "" + mac.substring(0, 2) + mac.substring(3, 5) + mac.substring(6, 8);
		Log.v("SMAC", mac);
		Log.v("S", S);
		StringBuilder result = new StringBuilder();
	
		// Each digit's value, with A as 10, indexes the table for its position; a non-hex
		// character gives an index outside 0 to 15, and charAt throws.
		for (int i = 0; i < 6; i++) {
			int ch = S.charAt(i);
			if (ch >= 'A' && ch <= 'F') ch = 10 + (ch - 'A');
			else ch = ch - '0';
			
			result.append(keys[i].charAt(ch));
		}
		return result.toString();
	}
	public String lookupVendor(String smac) {
		String mac = macToKey(smac);
		SQLiteDatabase database = getReadableDatabase();
		try {
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
	
			String[] projection = {
					"vendor"
			};
			queryBuilder.setTables("oui");
			// Returns the first matching vendor; no match, a null cursor or a caught query failure
			// all yield an empty string, while macToKey errors propagate.
			Cursor cursor = queryBuilder.query(database, projection, "mac=?", new String[] {mac}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						return cursor.getString(cursor.getColumnIndex("vendor"));
					}
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
