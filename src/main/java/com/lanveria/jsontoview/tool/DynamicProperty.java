/*
 * Holds one parsed layout property and turns its raw JSON value, when asked, into the form a
 * setter needs: an int, a scaled dimension, a colour, OR-ed constants, a boolean, a bitmap or a
 * GradientDrawable. Parsing never throws, but the getters throw when the value does not fit the
 * form asked for. Dimensions are scaled from the standard screen in StaticParameter to the current
 * screen, by width or by height depending on the property name.
 */
package com.lanveria.jsontoview.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.ViewGroup;

import com.solmelor.data.StaticParameter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One property of a layout node: {"name": "layout_width", "type": "dimen", "value": "match_parent"}.
 * name and type are matched without case; an unknown one is NO_VALID and applies nothing.
 */
public class DynamicProperty {

    /**
     * A JSON name must equal one of these constants once it is upper-cased; for example
     * "layout_marginLeft" becomes LAYOUT_MARGINLEFT.
     */
    public enum NAME {
        ID, TAG, WIDTH, HEIGHT, LAYOUT_WIDTH, LAYOUT_HEIGHT,
        MARGIN, MARGINLEFT, MARGINRIGHT, MARGINTOP, MARGINBOTTOM,
        LAYOUT_MARGIN, LAYOUT_MARGINLEFT, LAYOUT_MARGINRIGHT, LAYOUT_MARGINTOP, LAYOUT_MARGINBOTTOM,
        PADDING, PADDING_LEFT, PADDING_RIGHT, PADDING_TOP, PADDING_BOTTOM, SPACING,
        LAYOUT_ABOVE, LAYOUT_BELOW, LAYOUT_TOLEFTOF, LAYOUT_TORIGHTOF, LAYOUT_TOSTARTOF, LAYOUT_TOENDOF,
        LAYOUT_ALIGNBASELINE, LAYOUT_ALIGNBOTTOM, LAYOUT_ALIGNTOP, LAYOUT_ALIGNLEFT, LAYOUT_ALIGNRIGHT,
        LAYOUT_ALIGNSTART, LAYOUT_ALIGNEND, LAYOUT_ALIGNPARENTBOTTOM, LAYOUT_ALIGNPARENTTOP,
        LAYOUT_ALIGNPARENTLEFT, LAYOUT_ALIGNPARENTRIGHT, LAYOUT_ALIGNPARENTSTART, LAYOUT_ALIGNPARENTEND,
        LAYOUT_ALIGNWITHPARENTIFMISSING, LAYOUT_CENTERHORIZONTAL, LAYOUT_CENTERINPARENT,
        LAYOUT_CENTERVERTICAL, LAYOUT_GRAVITY, LAYOUT_WEIGHT,
        BACKGROUND, ENABLED, SELECTED, CLICKABLE, FOCUSABLE, FOCUSABLEINTOUCHMODE, VISIBILITY,
        SCALEX, SCALEY, MINWIDTH, MINHEIGHT, SCROLLBARS, CHECKED,
        TEXT, TEXTCOLOR, TEXTSIZE, TEXTSTYLE, ELLIPSIZE, MAXLINES, GRAVITY, HINT, TEXTCOLORHINT,
        DRAWABLETOP, DRAWABLERIGHT, DRAWABLELEFT, DRAWABLEBOTTOM,
        SRC, SCALETYPE, ADJUSTVIEWBOUNDS, ANIMATIONLIST, SUM_WEIGHT, ORIENTATION,
        CACHECOLORHINT, DIVIDER, DIVIDERHEIGHT, NUMCOLUMNS, COLUMNWIDTH, VERTICALSPACING, HORIZONTALSPACING,
        URL, WAY, ANIM, FUNCTION,
        NO_VALID
    }

    public enum TYPE {
        STRING, INTEGER, FLOAT, DIMEN, BOOLEAN, COLOR, REF, BASE64, DRAWABLE, JSON, URL,
        SELETOR, SELETOR_BASE64, SELETOR_URL,
        NO_VALID
    }

    public NAME name;
    public TYPE type;
    private Object value;

    public DynamicProperty(JSONObject json) {
        try {
            // A missing key makes getString throw and an unknown name makes valueOf throw; both
            // cases end as NO_VALID. Trimming happens after upper-casing.
            name = NAME.valueOf(json.getString("name").toUpperCase().trim());
        } catch (Exception e) {
            name = NAME.NO_VALID;
        }
        try {
            type = TYPE.valueOf(json.getString("type").toUpperCase().trim());
        } catch (Exception e) {
            type = TYPE.NO_VALID;
        }
        // opt keeps the JSON type, so value is a String, Number, Boolean, JSONObject or JSONArray,
        // or null when "value" is absent.
        value = json.opt("value");
    }

    /**
     * Scales pixels of the standard screen (StaticParameter.standard_width x standard_height) to
     * the current one.
     *
     * @param size pixels on the standard screen, e.g. "12"
     * @param type 0 scales by width, 1 by height
     */
    public static int getRealSize(String size, int type) {
        // For example, when screen_width is twice standard_width, "12" scaled by width gives 24;
        // Math.round rounds halves up, so 12.5 becomes 13. Text that is not a number makes
        // parseFloat throw.
        float standard = Float.parseFloat(size.trim());
        if (type == 0) {
            return Math.round(standard * StaticParameter.screen_width / StaticParameter.standard_width);
        }
        return Math.round(standard * StaticParameter.screen_height / StaticParameter.standard_height);
    }

    public String getValueString() {
        return value == null ? "" : value.toString();
    }

    /**
     * A dimen is match_parent, wrap_content or standard-screen pixels (scaled by width for
     * horizontal properties, by height for the others).
     */
    public int getValueInt() {
        if (type == TYPE.DIMEN) {
            String size = getValueString().trim();
            if (size.equalsIgnoreCase("match_parent") || size.equalsIgnoreCase("fill_parent"))
                return ViewGroup.LayoutParams.MATCH_PARENT;
            if (size.equalsIgnoreCase("wrap_content"))
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            // The direction is read from the enum name: LAYOUT_MARGINLEFT, MINWIDTH and
            // HORIZONTALSPACING contain WIDTH, LEFT, RIGHT or HORIZONTAL and scale by width, while
            // PADDING_TOP, TEXTSIZE and VERTICALSPACING scale by height.
            String n = name.name();
            boolean horizontal = n.contains("WIDTH") || n.contains("LEFT") || n.contains("RIGHT")
                    || n.contains("HORIZONTAL") || name == NAME.SPACING;
            return getRealSize(size, horizontal ? 0 : 1);
        }
        if (type == TYPE.COLOR)
            return getValueColor();
        // intValue truncates a number, so 2.9 gives 2; a string value must be a plain integer or
        // parseInt throws.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(getValueString().trim());
    }

    /**
     * The static int constants of clazz named in fields, joined by |, e.g. Gravity's
     * "CENTER_VERTICAL|RIGHT". An unknown name adds nothing.
     */
    public Object getValueInt(Class<?> clazz, String fields) {
        // For example, "CENTER_VERTICAL|RIGHT" on Gravity ORs 16 and 5 into 21. getInt(null) works
        // only on static fields, so a misspelt name or an instance field is printed and skipped;
        // the result is returned boxed.
        int result = 0;
        for (String field : fields.split("\\|")) {
            try {
                result |= clazz.getField(field.trim()).getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public float getValueFloat() {
        // A DIMEN gives its scaled whole pixel value, so match_parent gives -1.
        if (type == TYPE.DIMEN)
            return getValueInt();
        return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(getValueString().trim());
    }

    public Boolean getValueBoolean() {
        // Boolean.valueOf is true only for "true" in any letter case, so any other text or an
        // absent value gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(getValueString().trim());
    }

    public int getValueColor() {
        // parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of named colours, and throws
        // IllegalArgumentException on anything else.
        return Color.parseColor(getValueString().trim());
    }

    public JSONObject getValueJSONObject() {
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getValueJSONArray() {
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public String getBase64Value() {
        return getValueString();
    }

    public Bitmap getValueBitmap() {
        // A malformed Base64 string throws; bytes that are not an image make decodeByteArray
        // return null.
        byte[] data = Base64.decode(getBase64Value(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public BitmapDrawable getValueBitmapDrawable() {
        return new BitmapDrawable(getValueBitmap());
    }

    /**
     * A drawable is {"color": "#RRGGBB", "radius": 8, "stroke": 2, "strokeColor": "#RRGGBB"}, radius
     * and stroke in standard-screen pixels.
     */
    public GradientDrawable getValueGradientDrawable() {
        // The value must be a JSON object; for any other value json is null and the optString
        // calls below throw a NullPointerException.
        JSONObject json = getValueJSONObject();
        GradientDrawable drawable = new GradientDrawable();
        // The defaults are a fully transparent fill and no rounding. Radius and stroke are scaled
        // by height. A stroke is added only when its key is present, and its colour defaults to
        // black.
        drawable.setColor(Color.parseColor(json.optString("color", "#00000000")));
        drawable.setCornerRadius(getRealSize(json.optString("radius", "0"), 1));
        if (json.has("stroke"))
            drawable.setStroke(getRealSize(json.optString("stroke"), 1),
                    Color.parseColor(json.optString("strokeColor", "#000000")));
        return drawable;
    }
}
