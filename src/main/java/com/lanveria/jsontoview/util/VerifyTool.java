/*
 * Validates form input one field at a time, passing the running result through successive calls so
 * the caller can chain them.
 */
package com.lanveria.jsontoview.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Checks the input fields named in a submit action's "verify" list.
 */
public class VerifyTool {

	/**
	 * Checks one field: it must not be blank, and a field whose tag names a phone, mail or qq
	 * must hold one. A failing field shows its hint (or its tag) as error when showError is set.
	 *
	 * @return result and this field's check
	 */
	public boolean verify(boolean result, String tag, EditText editText, String text,
			boolean showError) {
		String value = text == null ? "" : text.trim();
		String name = tag == null ? "" : tag.toLowerCase();
		boolean ok = !TextUtils.isEmpty(value);
		// The order of checks settles overlaps, so a tag containing both "tel" and "mail" is
		// checked as a phone. A phone is an optional + with 5 to 15 digits; a qq is 5 to 12 digits
		// that do not start with 0.
		if (ok && (name.contains("phone") || name.contains("mobile") || name.contains("tel"))) {
			ok = value.matches("\\+?[0-9]{5,15}");
		} else if (ok && name.contains("mail")) {
			ok = value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
		} else if (ok && name.contains("qq")) {
			ok = value.matches("[1-9][0-9]{4,11}");
		}
		if (!ok && showError) {
			CharSequence hint = editText.getHint();
			editText.setError(TextUtils.isEmpty(hint) ? tag : hint);
			// Only the first failing field in a chain takes focus, because result is already false
			// for the later ones.
			if (result) {
				editText.requestFocus();
			}
		}
		return result && ok;
	}
}
