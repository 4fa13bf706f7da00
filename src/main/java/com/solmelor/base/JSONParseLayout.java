/*
 * Builds Android view trees in code. One method inflates a layout described by a JSON asset, and
 * two others assemble fixed popups: a three-by-three image grid and a single-image panel, whose
 * pictures load from a URL through Universal Image Loader. Every "N|auto" size is scaled from a
 * design resolution to the screen by getRealSize and getMarginSize, which read the screen and
 * standard dimensions from StaticParameter. The static Context set by the constructor backs every
 * asset read, including the static drawable getters, so an instance must be constructed before
 * those getters are called. The view builders catch and print exceptions and return whatever view
 * exists at that point.
 */
package com.solmelor.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParseLayout {
	/**
	 * Shared by all instances and by the static methods; each constructor call replaces it, so the
	 * most recently passed context is the one used everywhere.
	 */
	static Context _context;
	
	public JSONParseLayout(Context context) {
		_context = context;
	}
	
	// 从本地解析json布局
	public View decodeJSONLayout(String json_path) {
		// These flags record which container the root became, so that the item loop builds
		// matching layout params and casts the root correctly in addView. The style is compared
		// case-insensitively. Any other style leaves view null, and the method then returns null,
		// because any later use of view throws inside the try.
		boolean is_relative = false;
		boolean is_linear = false;
		View view = null;
		
		try {
			AssetManager am = _context.getResources().getAssets();
			InputStream is = am.open(json_path);
			// The buffer is sized from available() and filled by a single read, and the bytes are
			// then decoded as GBK. The asset text must therefore be GBK-encoded; plain ASCII JSON
			// decodes the same way.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String json = new String(buffer, "GBK");
			is.close();
			JSONObject obj = new JSONObject(json);
			
			// Expected shape: a "layout" object with width, height, style and an optional
			// background, plus an "item" array. JSONObject getters throw JSONException on a
			// missing key, so every item needs width, height, margin and style. ImageView items
			// also need src and a boolean animation, and TextView items need text.
			JSONObject layout_obj = obj.getJSONObject("layout");
			String width = layout_obj.getString("width");
			String height = layout_obj.getString("height");
			String background = "";
			
			// The background is optional. Without it the string stays empty and the background
			// step is skipped.
			if(layout_obj.has("background")) {
				background = layout_obj.getString("background");
			}
			
			// 解析布局style
			if(layout_obj.getString("style").equalsIgnoreCase("RelativeLayout")) {
				is_relative = true;
				view = new RelativeLayout(_context);
				
				// Each dimension is resolved in a fixed order. A value containing "auto" is
				// scaled, "wrap_content" or "fill_parent" (any case) maps to the framework
				// constant, and anything else is parsed as raw pixels. For example, "200|auto"
				// with screen_width 1920 and standard_width 1280 gives 300, while "150" stays 150.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width.contains("auto")?getRealSize(width, 0):width.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(width.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(width)),
						height.contains("auto")?getRealSize(height, 1):height.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(height.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(height)));
				
				view.setLayoutParams(params);
			} else if(layout_obj.getString("style").equalsIgnoreCase("LinearLayout")) {
				is_linear = true;
				view = new LinearLayout(_context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width.contains("auto")?getRealSize(width, 0):width.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(width.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(width)),
						height.contains("auto")?getRealSize(height, 1):height.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(height.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(height)));
				
				view.setLayoutParams(params);
			}
			
			// 设置背景
			if(background.length() > 0) {
				// The asset path is decoded into a bitmap. If the file cannot be opened or
				// decoded, the bitmap is null and the drawable shows nothing.
				Bitmap bitmap = getImageFromAssetsFile(_context, background);
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				view.setBackgroundDrawable(bd);
			}
			
			// 获取子项数组
			JSONArray item_arr = obj.getJSONArray("item");
			// Items are created and added in array order, so later items sit above earlier ones in
			// a RelativeLayout and follow them in a LinearLayout.
			for(int i=0;i<item_arr.length(); i++) {
				JSONObject item_obj = item_arr.getJSONObject(i);
				
				// 子项宽度
				String item_width = item_obj.getString("width");
				// 子项高度
				String item_height = item_obj.getString("height");
				
				// Margins are read as left, top, right, bottom. The index j doubles as the
				// getMarginSize type, so entries 0 and 2 scale by width and entries 1 and 3 scale
				// by height. For example, "30|auto" at index 1 with screen_height 1080 and
				// standard_height 720 gives 45. Missing trailing entries stay zero. A fifth entry
				// throws ArrayIndexOutOfBoundsException, and the outer catch then returns the root
				// with only the earlier items.
				int []margin = new int[4];
				// 子项边距
				JSONArray margin_arr = item_obj.getJSONArray("margin");
				if(margin_arr.length() != 0) {
					for(int j=0;j<margin_arr.length(); j++) {
						margin[j] = margin_arr.getString(j).contains("auto") ? getMarginSize(margin_arr.getString(j), j) : Integer.parseInt(margin_arr.getString(j));
					}
				} else {
					margin[0] = 0;
					margin[1] = 0;
					margin[2] = 0;
					margin[3] = 0;
				}
				
				if(StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
					StaticParameter.appid.equalsIgnoreCase("9802");
				}
				// Only one of these is filled, matching the root type. Each widget takes the
				// linear params when they are non-null and the relative ones otherwise, so it
				// always gets params of its parent's class.
				RelativeLayout.LayoutParams relative_item_params = null;
				LinearLayout.LayoutParams linear_item_params = null;
				
				if(is_relative) {
					// 根据宽高值设置
					relative_item_params = new RelativeLayout.LayoutParams(item_width.contains("auto")?getRealSize(item_width, 0):item_width.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(item_width.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(item_width)), 
										item_height.contains("auto")?getRealSize(item_height, 1):item_height.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(item_height.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(item_height)));
					// 设置边距
					relative_item_params.setMargins(margin[0], margin[1], margin[2], margin[3]);
				} else if(is_linear) {
					// 根据宽高值设置
					linear_item_params = new LinearLayout.LayoutParams(item_width.contains("auto")?getRealSize(item_width, 0):item_width.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(item_width.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(item_width)), 
										item_height.contains("auto")?getRealSize(item_height, 1):item_height.equalsIgnoreCase("wrap_content")?LayoutParams.WRAP_CONTENT:(item_height.equalsIgnoreCase("fill_parent")?LayoutParams.FILL_PARENT:Integer.parseInt(item_height)));
					// 设置边距
					linear_item_params.setMargins(margin[0], margin[1], margin[2], margin[3]);
				}
				
				// 初始化逻辑View
				View item_view = null;
				
				// 解析子项样式
				if(item_obj.getString("style").equalsIgnoreCase("ImageView")) {
					// 实例化
					item_view = new ImageView(_context);
					// 设置布局属性
					item_view.setLayoutParams(linear_item_params==null?relative_item_params:linear_item_params);
					// 获取img路径
					String item_src = item_obj.getString("src");
					// 获取对应图片
					Bitmap item_bitmap = getImageFromAssetsFile(_context, item_src);
					// 设置图片
					((ImageView)item_view).setImageBitmap(item_bitmap);
					// 待处理
					item_obj.getBoolean("animation");	
				} else if(item_obj.getString("style").equalsIgnoreCase("Button")) {
					// 实例化
					item_view = new Button(_context);
					// 设置布局属性
					item_view.setLayoutParams(linear_item_params==null?relative_item_params:linear_item_params);
					// 有此属性，背景已设置
					String item_background = ""; 
					// Button background and text are both optional. An absent key or an empty
					// string skips that step, leaving the platform's default button look or an
					// empty label.
					if(item_obj.has("background")) {
						item_background = item_obj.getString("background");
					}
					if(item_background.length() > 0) {
						Bitmap bitmap = getImageFromAssetsFile(_context, item_background);
						BitmapDrawable bd = new BitmapDrawable(bitmap);
						item_view.setBackgroundDrawable(bd);
					}
					
					String item_text = "";
					if(item_obj.has("text")) {
						item_text = item_obj.getString("text");
					}
					if(item_text.length() > 0) {
						((Button)item_view).setText(item_text);
					}
				} else if(item_obj.getString("style").equalsIgnoreCase("TextView")) {
					// 实例化
					item_view = new TextView(_context);
					// 设置布局属性
					item_view.setLayoutParams(linear_item_params==null?relative_item_params:linear_item_params);
					
					// These defaults apply when the item has no "size" or "color" key. setTextSize
					// with a plain number is taken in scaled pixels.
					int size = 12;
					int color = Color.BLACK;
					
					if(item_obj.has("size")) {
						size = item_obj.getInt("size");
					}

					((TextView)item_view).setTextSize(size);
					
					// The color is read as an array of red, green and blue integers, each expected
					// in 0–255 by Color.rgb. Entries past the third are ignored, and fewer than
					// three throw.
					if(item_obj.has("color")) {
						JSONArray color_item_arr = item_obj.getJSONArray("color");
						color = Color.rgb(color_item_arr.getInt(0), color_item_arr.getInt(1), color_item_arr.getInt(2));
					}
	
					((TextView)item_view).setTextColor(color);
					// 待处理
					item_obj.getString("text");
					((TextView)item_view).setText(StaticParameter.loading);
					
					// "left" and "right" (any case) map to their gravities. Any other value,
					// including "center", centres the text.
					if(item_obj.has("gravity")) {
						String item_gravity = item_obj.getString("gravity");
						((TextView)item_view).setGravity(item_gravity.equalsIgnoreCase("left")?Gravity.LEFT:item_gravity.equalsIgnoreCase("right")?Gravity.RIGHT:Gravity.CENTER);
					}
				}
				
				// Any root that is not relative, including a null one, takes the LinearLayout
				// branch.
				if(is_relative) {
					((RelativeLayout)view).addView(item_view);
				} else {
					((LinearLayout)view).addView(item_view);
				}
			}
		} catch(Exception e) {
			// Any JSON, I/O or number-format failure ends here. The method still returns the view
			// built so far, which may be missing items or be null.
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * Builds a fixed 610×712 design-unit panel, offset 350 units from the left. A vertical
	 * background layout holds three horizontal rows of three cells, with divider images between
	 * the rows, and a close icon sits at the panel's top right. Each of the nine cells shows the
	 * image at json "url" and the string json "text", so every cell is identical. Both keys are
	 * required; otherwise the catch returns the panel partly built.
	 */
	public View getSudokuView(JSONObject json) {
		RelativeLayout view = new RelativeLayout(_context);
		RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(
				getRealSize("610|auto", 0), 
				getRealSize("712|auto", 1));
		
		// Only the left margin is set, and it scales with width. For example, 350 units becomes
		// 525 on a 1920-wide screen against a 1280 standard.
		view_params.setMargins(getMarginSize("350|auto", 0), 
				0,
				0,
				0);
		
		view.setLayoutParams(view_params);
		
		try {
			// The background layout starts 30 units lower than the root, which leaves the top
			// strip free for the close icon to overlap.
			LinearLayout sudoku_bg = new LinearLayout(_context);
			
			RelativeLayout.LayoutParams sudoku_bg_params = new RelativeLayout.LayoutParams(
					getRealSize("580|auto", 0), 
					getRealSize("682|auto", 1));
			
			sudoku_bg_params.setMargins(0, 
					getMarginSize("30|auto", 1),
					0,
					0);
			
			sudoku_bg.setLayoutParams(sudoku_bg_params);
			sudoku_bg.setOrientation(LinearLayout.VERTICAL);
			
			// The asset bitmap is wrapped as a drawable and stretched over the whole grid
			// background.
			sudoku_bg.setBackgroundDrawable(bitmapToDrawable(getImageFromAssetsFile(_context, "image/sudoku_bg.png")));
			
			ImageView sudoku_close = new ImageView(_context);
			
			RelativeLayout.LayoutParams sudoku_close_params = new RelativeLayout.LayoutParams(
					getRealSize("60|auto", 0), 
					getRealSize("59|auto", 1));
			
			sudoku_close_params.setMargins(getMarginSize("548|auto", 0), 
					0,
					0,
					0);
			
			sudoku_close.setLayoutParams(sudoku_close_params);
			
			sudoku_close.setImageBitmap(getImageFromAssetsFile(_context, "image/sudoku_close.png"));
			
			// The loader instance is shared. Each displayImage call fetches its URL asynchronously
			// and sets the result on the given ImageView later, so the cells show no image when
			// this method returns.
			ImageLoader loader = ImageLoader.getInstance();
			
			// Each row is a horizontal layout 500 units wide and indented 40 units. The first row
			// also gets a 30-unit top margin, which the later rows do not.
			LinearLayout first = new LinearLayout(_context);
			
			LinearLayout.LayoutParams first_params = new LinearLayout.LayoutParams(
					getRealSize("500|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			first_params.setMargins(getMarginSize("40|auto", 0), 
					getMarginSize("30|auto", 1),
					0,
					0);
			
			first.setLayoutParams(first_params);
			first.setOrientation(LinearLayout.HORIZONTAL);
			
			// Each cell is a vertical stack: a 130×130 image above a centred, wrap-content
			// caption. The first cell in a row has no left margin, and the next two each get 58
			// units, which sets the spacing between columns.
			LinearLayout one = new LinearLayout(_context);
			
			LinearLayout.LayoutParams one_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			one.setLayoutParams(one_params);
			one.setOrientation(LinearLayout.VERTICAL);
			
			ImageView one_img = new ImageView(_context);
			
			LinearLayout.LayoutParams one_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			one_img.setLayoutParams(one_img_params);
			
			// All nine cells read the same keys, so a missing "url" or "text" fails at the first
			// cell, and the catch returns a root holding none of the grid.
			loader.displayImage(json.getString("url"), one_img);
			
			TextView one_text = new TextView(_context);
			
			LinearLayout.LayoutParams one_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			one_text_params.gravity = Gravity.CENTER;
			
			one_text.setLayoutParams(one_text_params);
			
			one_text.setText(json.getString("text"));
			
			one.addView(one_img);
			one.addView(one_text);
			
			LinearLayout two = new LinearLayout(_context);
			
			LinearLayout.LayoutParams two_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			two_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			two.setLayoutParams(two_params);
			two.setOrientation(LinearLayout.VERTICAL);
			
			ImageView two_img = new ImageView(_context);
			
			LinearLayout.LayoutParams two_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			two_img.setLayoutParams(two_img_params);
			
			loader.displayImage(json.getString("url"), two_img);
			
			TextView two_text = new TextView(_context);
			
			LinearLayout.LayoutParams two_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			two_text_params.gravity = Gravity.CENTER;
			
			two_text.setLayoutParams(two_text_params);
			
			two_text.setText(json.getString("text"));
			
			two.addView(two_img);
			two.addView(two_text);
			
			LinearLayout three = new LinearLayout(_context);
			
			LinearLayout.LayoutParams three_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			three_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			three.setLayoutParams(three_params);
			three.setOrientation(LinearLayout.VERTICAL);
			
			ImageView three_img = new ImageView(_context);
			
			LinearLayout.LayoutParams three_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			three_img.setLayoutParams(three_img_params);
			
			loader.displayImage(json.getString("url"), three_img);
			
			TextView three_text = new TextView(_context);
			
			LinearLayout.LayoutParams three_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			three_text_params.gravity = Gravity.CENTER;
			
			three_text.setLayoutParams(three_text_params);
			
			three_text.setText(json.getString("text"));
			
			three.addView(three_img);
			three.addView(three_text);
			
			// Cells are added left to right in construction order.
			first.addView(one);
			first.addView(two);
			first.addView(three);
			
			// The divider is 497×2 units, with a 40-unit left indent and 30 units above and below,
			// which spaces the rows apart.
			ImageView first_line = new ImageView(_context);
			
			LinearLayout.LayoutParams first_line_params = new LinearLayout.LayoutParams(
					getRealSize("497|auto", 0), 
					getRealSize("2|auto", 1));
			
			first_line_params.setMargins(getMarginSize("40|auto", 0), 
										getMarginSize("30|auto", 1),
										0,
										getMarginSize("30|auto", 3));
			
			first_line.setLayoutParams(first_line_params);
			
			// Both dividers take their picture from the same close-icon asset used at the top of
			// the panel.
			first_line.setImageBitmap(getImageFromAssetsFile(_context, "image/sudoku_close.png"));
			
			LinearLayout second = new LinearLayout(_context);
			
			LinearLayout.LayoutParams second_params = new LinearLayout.LayoutParams(
					getRealSize("500|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			second_params.setMargins(getMarginSize("40|auto", 0), 
							0,
							0,
							0);
			
			second.setLayoutParams(second_params);
			second.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout four = new LinearLayout(_context);
			
			LinearLayout.LayoutParams four_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			four.setLayoutParams(four_params);
			four.setOrientation(LinearLayout.VERTICAL);
			
			ImageView four_img = new ImageView(_context);
			
			LinearLayout.LayoutParams four_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			four_img.setLayoutParams(four_img_params);
			
			loader.displayImage(json.getString("url"), four_img);
			
			TextView four_text = new TextView(_context);
			
			LinearLayout.LayoutParams four_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			four_text_params.gravity = Gravity.CENTER;
			
			four_text.setLayoutParams(four_text_params);
			
			four_text.setText(json.getString("text"));
			
			four.addView(four_img);
			four.addView(four_text);
			
			LinearLayout five = new LinearLayout(_context);
			
			LinearLayout.LayoutParams five_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			five_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			five.setLayoutParams(five_params);
			five.setOrientation(LinearLayout.VERTICAL);
			
			ImageView five_img = new ImageView(_context);
			
			LinearLayout.LayoutParams five_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			five_img.setLayoutParams(five_img_params);
			
			loader.displayImage(json.getString("url"), five_img);
			
			TextView five_text = new TextView(_context);
			
			LinearLayout.LayoutParams five_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			five_text_params.gravity = Gravity.CENTER;
			
			five_text.setLayoutParams(five_text_params);
			
			five_text.setText(json.getString("text"));
			
			five.addView(five_img);
			five.addView(five_text);
			
			LinearLayout six = new LinearLayout(_context);
			
			LinearLayout.LayoutParams six_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			six_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			six.setLayoutParams(six_params);
			six.setOrientation(LinearLayout.VERTICAL);
			
			ImageView six_img = new ImageView(_context);
			
			LinearLayout.LayoutParams six_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			six_img.setLayoutParams(six_img_params);
			
			loader.displayImage(json.getString("url"), six_img);
			
			TextView six_text = new TextView(_context);
			
			LinearLayout.LayoutParams six_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			six_text_params.gravity = Gravity.CENTER;
			
			six_text.setLayoutParams(six_text_params);
			
			six_text.setText(json.getString("text"));
			
			six.addView(six_img);
			six.addView(six_text);
			
			second.addView(four);
			second.addView(five);
			second.addView(six);
			
			ImageView second_line = new ImageView(_context);
			
			LinearLayout.LayoutParams second_line_params = new LinearLayout.LayoutParams(
					getRealSize("497|auto", 0), 
					getRealSize("2|auto", 1));
			
			second_line_params.setMargins(getMarginSize("40|auto", 0), 
										getMarginSize("30|auto", 1),
										0,
										getMarginSize("30|auto", 3));
			
			second_line.setLayoutParams(second_line_params);
			
			second_line.setImageBitmap(getImageFromAssetsFile(_context, "image/sudoku_close.png"));
			
			LinearLayout third = new LinearLayout(_context);
			
			LinearLayout.LayoutParams third_params = new LinearLayout.LayoutParams(
					getRealSize("500|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			third_params.setMargins(getMarginSize("40|auto", 0), 
							0,
							0,
							0);
			
			third.setLayoutParams(third_params);
			third.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout seven = new LinearLayout(_context);
			
			LinearLayout.LayoutParams seven_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			seven.setLayoutParams(seven_params);
			seven.setOrientation(LinearLayout.VERTICAL);
			
			ImageView seven_img = new ImageView(_context);
			
			LinearLayout.LayoutParams seven_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			seven_img.setLayoutParams(seven_img_params);
			
			loader.displayImage(json.getString("url"), seven_img);
			
			TextView seven_text = new TextView(_context);
			
			LinearLayout.LayoutParams seven_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			seven_text_params.gravity = Gravity.CENTER;
			
			seven_text.setLayoutParams(seven_text_params);
			
			seven_text.setText(json.getString("text"));
			
			seven.addView(seven_img);
			seven.addView(seven_text);
			
			LinearLayout eight = new LinearLayout(_context);
			
			LinearLayout.LayoutParams eight_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			eight_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			eight.setLayoutParams(eight_params);
			eight.setOrientation(LinearLayout.VERTICAL);
			
			ImageView eight_img = new ImageView(_context);
			
			LinearLayout.LayoutParams eight_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			eight_img.setLayoutParams(eight_img_params);
			
			loader.displayImage(json.getString("url"), eight_img);
			
			TextView eight_text = new TextView(_context);
			
			LinearLayout.LayoutParams eight_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			eight_text_params.gravity = Gravity.CENTER;
			
			eight_text.setLayoutParams(eight_text_params);
			
			eight_text.setText(json.getString("text"));
			
			eight.addView(eight_img);
			eight.addView(eight_text);
			
			LinearLayout nine = new LinearLayout(_context);
			
			LinearLayout.LayoutParams nine_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					LayoutParams.WRAP_CONTENT);
			
			nine_params.setMargins(getMarginSize("58|auto", 0), 
					0,
					0,
					0);
			
			nine.setLayoutParams(nine_params);
			nine.setOrientation(LinearLayout.VERTICAL);
			
			ImageView nine_img = new ImageView(_context);
			
			LinearLayout.LayoutParams nine_img_params = new LinearLayout.LayoutParams(
					getRealSize("130|auto", 0), 
					getRealSize("130|auto", 1));
			
			nine_img.setLayoutParams(nine_img_params);
			
			loader.displayImage(json.getString("url"), nine_img);
			
			TextView nine_text = new TextView(_context);
			
			LinearLayout.LayoutParams nine_text_params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, 
					LayoutParams.WRAP_CONTENT);
			
			nine_text_params.gravity = Gravity.CENTER;
			
			nine_text.setLayoutParams(nine_text_params);
			
			nine_text.setText(json.getString("text"));
			
			nine.addView(nine_img);
			nine.addView(nine_text);
			
			third.addView(seven);
			third.addView(eight);
			third.addView(nine);
			
			// The vertical order is row, divider, row, divider, row. Reordering these calls
			// reorders the grid on screen.
			sudoku_bg.addView(first);
			sudoku_bg.addView(first_line);
			sudoku_bg.addView(second);
			sudoku_bg.addView(second_line);
			sudoku_bg.addView(third);
			
			view.addView(sudoku_bg);
			// The close icon is added after the background, so the RelativeLayout draws it on top.
			view.addView(sudoku_close);
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The root is created before the try, so the caller always gets a non-null view, though it
		// may be empty or partial after an exception.
		return view;
	}
	
	/**
	 * Builds a 570×570 design-unit panel offset 375 units from the left. It holds a 532×532
	 * background lowered 40 units and a 61-unit close icon at left 515, drawn above the
	 * background. Inside the background, a 500×500 image loads json "url" asynchronously. A
	 * missing "url" leaves the background without the image.
	 */
	public View getTableScreenView(JSONObject json) {
		RelativeLayout view = new RelativeLayout(_context);
		RelativeLayout.LayoutParams view_params = new RelativeLayout.LayoutParams(
				getRealSize("570|auto", 0), 
				getRealSize("570|auto", 1));
		
		view_params.setMargins(getMarginSize("375|auto", 0), 
				0,
				0,
				0);
		
		view.setLayoutParams(view_params);
		
		try {
			RelativeLayout view_bg = new RelativeLayout(_context);
			
			RelativeLayout.LayoutParams view_bg_params = new RelativeLayout.LayoutParams(
					getRealSize("532|auto", 0), 
					getRealSize("532|auto", 1));
			
			view_bg_params.setMargins(0, 
					getMarginSize("40|auto", 1),
					0,
					0);
			
			view_bg.setLayoutParams(view_bg_params);
			
			view_bg.setBackgroundDrawable(bitmapToDrawable(getImageFromAssetsFile(_context, "image/tablescreen_bg.png")));
			
			ImageView view_close = new ImageView(_context);
			
			// Both sides use type 0, so they scale by width and the icon stays square whatever the
			// screen's aspect ratio.
			RelativeLayout.LayoutParams view_close_params = new RelativeLayout.LayoutParams(
					getRealSize("61|auto", 0), 
					getRealSize("61|auto", 0));
			
			view_close_params.setMargins(getMarginSize("515|auto", 0), 
					0,
					0,
					0);
			
			view_close.setLayoutParams(view_close_params);
			
			view_close.setImageBitmap(getImageFromAssetsFile(_context, "image/tablescreen_close.png"));
			
			ImageView content_img = new ImageView(_context);
			
			RelativeLayout.LayoutParams content_img_params = new RelativeLayout.LayoutParams(
					getRealSize("500|auto", 0), 
					getRealSize("500|auto", 1));
			
			// The top margin also uses type 0, so it scales by screen width rather than by height.
			content_img_params.setMargins(getMarginSize("18|auto", 0), 
					getMarginSize("15|auto", 0),
					0,
					0);
			
			content_img.setLayoutParams(content_img_params);
			
			ImageLoader loader = ImageLoader.getInstance();
			
			loader.displayImage(json.getString("url"), content_img);
			
			view_bg.addView(content_img);
			
			// The close icon is added last so it overlaps the background's top-right corner.
			view.addView(view_bg);
			view.addView(view_close);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return view;
	}
	
	/**
	 * Each call decodes the asset again and replaces the entry under "huodongbg" in
	 * StaticParameter.bitmap_hash. It relies on _context, so a JSONParseLayout must have been
	 * constructed first.
	 */
	public static Drawable getHuodongLayoutBG() {
		BitmapDrawable draw = new BitmapDrawable(getImageFromAssetsFile(_context, "image/activity_bg.jpg"));
		StaticParameter.bitmap_hash.put("huodongbg", draw);
		return draw;
	}
	
	/**
	 * Builds a LanveriaInputBitmap from the context, two zero arguments and the activity
	 * background asset, then stores it under "inputdialog" as well as returning it.
	 */
	public static Drawable getInputDialogBG() {
		LanveriaInputBitmap draws = new LanveriaInputBitmap(_context, 0, 0, "image/activity_bg.jpg");
		StaticParameter.bitmap_hash.put("inputdialog", draws);
		return draws;
	}
	
	public static Drawable getSubHuodongLayoutBG() {
		Drawable draw = null;
		
		// The app id is compared case-insensitively. Only the three listed ids get the stretchable
		// nine-patch version of the popup background; every other id gets the plain PNG scaled as
		// a single bitmap.
		if(StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300") || StaticParameter.appid.equalsIgnoreCase("9605")) {
			Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu.9.png");
			NinePatch nine = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
			
			draw = new NinePatchDrawable(nine);
		} else {
			draw = new BitmapDrawable(getImageFromAssetsFile(_context, "image/activity_popu.png"));
		}
		
		StaticParameter.bitmap_hash.put("subhuodongbg", draw);
		return draw;
	}
	
	/**
	 * The top strip is always built as a nine-patch from its chunk, then cached under
	 * "huodongtop".
	 */
	public static Drawable getHuodongLayoutTop() {
		Bitmap bitmap = getImageFromAssetsFile(_context, "image/activity_popu_top.9.png");
		NinePatch nine = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
		NinePatchDrawable draw = new NinePatchDrawable(nine);
		StaticParameter.bitmap_hash.put("huodongtop", draw);
		return draw;
	}
	
	/**
	 * Decodes the cancel-button image from its subfolder asset and caches it under "cancelbutton",
	 * replacing any earlier entry.
	 */
	public static Drawable getCancelButton() {
		BitmapDrawable draw = new BitmapDrawable(getImageFromAssetsFile(_context, "image/01/loading_cancel.png"));
		StaticParameter.bitmap_hash.put("cancelbutton", draw);
		return draw;
	}
	
	/**
	 * 将Bitmap类型转换成Drawable类型
	 */
	public Drawable bitmapToDrawable(Bitmap bitmap) {
		// The deprecated resource-less BitmapDrawable constructor applies no screen density to the
		// bitmap.
		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * Opens the named asset and decodes it with BitmapFactory. The result is null when the open
	 * throws IOException (printed and swallowed) or when the bytes are not a decodable image.
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}
	
	/**
	 * 获取适配当前分辨的尺寸
	 * type 0是水平方向根据宽度适配，1是纵向方向根据高度适配
	 */
	public int getRealSize(String size, int type) {
		// The input is expected as "N|suffix". Only the number before the last '|' is used, and
		// callers test for "auto" themselves. A string with no '|' leaves j at 0, so substring(0,
		// 0) gives nothing to parse and Integer.parseInt throws NumberFormatException.
		int finalsize = 0;
		int i, j = 0;
		
		for(i=0;i<size.length();i++) {
			if(size.charAt(i) == '|') {
				j=i;
			}
		}
		
		int standard_size = Integer.parseInt(size.substring(0, j));
		
		// Type 0 scales by width and type 1 by height. Any other type returns 0.
		if(type == 0) {
			// The multiplication happens before the integer division, so only the final result is
			// truncated. For example, 610 × 1366 / 1280 = 833260 / 1280 = 650.98, which becomes
			// 650.
			finalsize = standard_size * StaticParameter.screen_width/StaticParameter.standard_width;
		} else if(type == 1) {
			finalsize = standard_size * StaticParameter.screen_height/StaticParameter.standard_height;
		}
		
		return finalsize;
	}
	
	/**
	 * 获取适配当前分辨的边距尺寸
	 * type 0是左边距，1是上边距，2是右边距，3是下边距
	 */
	public int getMarginSize(String size, int type) {
		// Parses the number the same way as getRealSize, but the type names a margin side rather
		// than an axis.
		int finalsize = 0;
		int i, j = 0;
		
		for(i=0;i<size.length();i++) {
			if(size.charAt(i) == '|') {
				j=i;
			}
		}
		
		int standard_size = Integer.parseInt(size.substring(0, j));
		
		// Left (0) and right (2) scale by width, while top (1) and bottom (3) scale by height; any
		// other type gives 0. For example, "58|auto" as a left margin on 1920 against 1280 gives
		// 58 × 1920 / 1280 = 87.
		if(type == 0 || type == 2) {
			finalsize = standard_size * StaticParameter.screen_width/StaticParameter.standard_width;
		} else if(type == 1 || type == 3) {
			finalsize = standard_size * StaticParameter.screen_height/StaticParameter.standard_height;
		}
		
		return finalsize;
	}
}
