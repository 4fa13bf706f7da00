/*
 * Hooks BaseLanveriaDialog calls: key setup and extras while constructing, both show variants
 * before displaying.
 */
package com.lanveria.jsontoview.window.DialogListener;

public interface BaseInterface {
	void showFull();

	void showNormal();

	void setOnKeyListener();

	void other();
}
