/*
 * Declares an empty holder class with no fields or methods.
 */
package com.lanveria.jsontoview.holder;

public class RecyclerViewHolder {

}
