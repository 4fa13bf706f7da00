/*
 * Adds dismissing and fetching the hosting Dialog to the action contract.
 */
package com.lanveria.jsontoview.event.base;

import android.app.Dialog;

public interface ActionListener extends BaseActionListener{
	public void closeDialog();
	public Dialog getDialog();
}
