/*
 * Declares an empty class named RecyclerAdapter with no fields or methods.
 */
package com.lanveria.jsontoview.adapter;

public class RecyclerAdapter {}
