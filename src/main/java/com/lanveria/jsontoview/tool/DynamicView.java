/*
 * Turns a JSON layout into real views by recursion. build creates each widget by reflection,
 * applies its properties through DynamicHelper, wires list adapters and radio templates, and then
 * builds the children. Names given as ids become numeric view ids shared through the ids map, and
 * every named view goes into a name-to-view map that the root carries as a tag. createView wraps
 * all of this and turns a failure anywhere in the tree into a null result.
 */
package com.lanveria.jsontoview.tool;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioGroup;

import com.lanveria.jsontoview.R;
import com.lanveria.jsontoview.adapter.CommonAdapter;
import com.lanveria.jsontoview.util.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds a view tree from a JSON layout. A node is
 * {"widget": "LinearLayout", "properties": [{"name", "type", "value"}, ...], "views": [child nodes],
 * "item": node}; "item" is the row template of a ListView/GridView or the button template of a
 * RadioGroup. A widget without a package is taken from android.widget.
 */
public class DynamicView {

    private static final String TAG = "DynamicView";

    public static Activity context;
    /** Tag key under which the root view holds its dialog */
    public static int dialog_tag = R.id.dialog_tag;
    /** Next id given to a view whose layout names an id */
    public static int mCurrentId = 0x00F00000;

    public static View createView(ViewGroup parent, Context context, JSONObject json) {
        return createView(parent, context, json, null, null);
    }

    /**
     * @param ids   layout id to view id, filled here (a new map when null)
     * @param clazz holder class whose DynamicViewId fields are filled and set as the root's tag; may be null
     * @return the root, tagged with its id-to-view map under R.id.ids and R.id.dynamic_view_map, or
     * null when the layout can't be built
     */
    public static View createView(ViewGroup parent, Context context, JSONObject json,
                                  HashMap<String, Integer> ids, Class clazz) {
        // A map passed in by the caller keeps the ids already assigned, so a name seen there
        // before gets the same number again.
        if (ids == null)
            ids = new HashMap<String, Integer>();
        HashMap<String, View> views = new HashMap<String, View>();
        // Any exception from reflection, JSON access, property handling or holder creation is
        // caught below, so one bad node makes the whole layout null.
        try {
            View root = build(parent, context, json, ids, views);
            root.setTag(R.id.ids, views);
            root.setTag(R.id.dynamic_view_map, views);
            if (clazz != null) {
                // newInstance needs an accessible no-argument constructor; the holder is filled
                // only after the whole tree exists, so every named view can be found.
                Object holder = clazz.newInstance();
                DynamicHelper.parseDynamicView(holder, root, ids);
                root.setTag(holder);
            }
            return root;
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "json转view失败");
            return null;
        }
    }

    private static View build(ViewGroup parent, Context context, JSONObject json,
                              HashMap<String, Integer> ids, HashMap<String, View> views) throws Exception {
        // The widget name is first passed through ViewMapping.getName; a result without a dot is
        // then prefixed, so "TextView" becomes android.widget.TextView, while a fully qualified
        // name is used as it is. The class needs a public constructor that takes only a Context.
        String name = ViewMapping.getName(json.getString("widget"));
        if (!name.contains("."))
            name = "android.widget." + name;
        View view = (View) Class.forName(name).getConstructor(Context.class).newInstance(context);

        List<DynamicProperty> props = new ArrayList<DynamicProperty>();
        JSONArray properties = json.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++)
            props.add(new DynamicProperty(properties.getJSONObject(i)));
        // Style properties are applied first; the id name they return, if any, is used to register
        // the view.
        String id = DynamicHelper.applyStyleProperties(view, props);
        if (id != null && !id.equals("")) {
            // registerId returns the number the parent's first pass already reserved, so the view
            // gets the same id that its siblings' rules refer to.
            view.setId(registerId(id, ids));
            views.put(id, view);
        }
        // Layout properties are applied with the parent, and the last flag is true only for the
        // root.
        DynamicHelper.applyLayoutProperties(view, props, parent, ids, parent == null);

        JSONObject item = json.optJSONObject("item");
        // Each list or grid gets its own CommonAdapter built from the item template, which is null
        // when the node has no "item".
        if (view instanceof AbsListView)
            ((AbsListView) view).setAdapter(new CommonAdapter(context, item));
        else if (view instanceof RadioGroup)
            view.setTag(R.id.tag_radioButton, item);

        JSONArray children = json.optJSONArray("views");
        if (children != null) {
            // Every child's id is known before any RelativeLayout rule refers to it.
            for (int i = 0; i < children.length(); i++) {
                JSONArray childProps = children.getJSONObject(i).optJSONArray("properties");
                for (int j = 0; childProps != null && j < childProps.length(); j++) {
                    JSONObject prop = childProps.getJSONObject(j);
                    if ("id".equalsIgnoreCase(prop.optString("name")))
                        registerId(prop.optString("value"), ids);
                }
            }
            // Children are built in order and added to this view, which must be a ViewGroup; a
            // plain view that has "views" throws ClassCastException and fails the whole layout.
            for (int i = 0; i < children.length(); i++)
                ((ViewGroup) view).addView(build((ViewGroup) view, context, children.getJSONObject(i), ids, views));
        }
        return view;
    }

    private static int registerId(String id, HashMap<String, Integer> ids) {
        // Numbers count up from mCurrentId, and the counter is static, so a number is never handed
        // out twice, even to the same name in a new map; a name already in the map keeps its
        // number.
        if (!ids.containsKey(id))
            ids.put(id, mCurrentId++);
        return ids.get(id);
    }
}
