/*
 * Builds a plain input view: an EditText filled from the "return_content" entry of a JSON object,
 * above a row of two equally weighted buttons. Builder collects the context, the JSON object, the
 * button labels and an InputDialog callback through chained setters. create then assembles the
 * views and routes the buttons to that callback. create returns the view itself, not a dialog, so
 * the caller must place it in a window and close that window from the callback.
 */
package com.lanveria.jsontoview.window;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solmelor.data.StaticParameter;

import org.json.JSONException;
import org.json.JSONObject;

public class LanveriaInputDialog extends AlertDialog {

	public LanveriaInputDialog(Context context) {
		super(context);
	}

    InputDialog callback;

    /**
     * Receiver for the two buttons: CallBack gets the field's current text when the positive
     * button is pressed, and CancelBack is called for the negative one.
     */
    public interface InputDialog {
        public void CallBack(String text);

        public void CancelBack();
    }

    public static class Builder {
        private Context context;
        private String  positiveButtonText;
        private String  negativeButtonText;
        private JSONObject _obj;

        InputDialog _callback;

        public Builder(Context context, JSONObject obj) {
            this.context = context;
            this._obj = obj;
        }

        public LanveriaInputDialog.Builder setCallback(InputDialog callback) {
            this._callback = callback;
            return this;
        }

        public LanveriaInputDialog.Builder setPositiveButton(String positiveButtonText){
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public LanveriaInputDialog.Builder setNegativeButton(String negativeButtonText){
            this.negativeButtonText = negativeButtonText;
            return this;
        }


        /**
         * setCallback has to be called before either button is clicked, since both listeners call
         * _callback directly.
         */
        public View create(){
            LinearLayout.LayoutParams view_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout view = new LinearLayout(context);
            view.setLayoutParams(view_params);
            view.setOrientation(LinearLayout.VERTICAL);

            final EditText et = new EditText(context);
            et.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            // A missing "return_content" key throws JSONException, which is caught and printed, so
            // the field stays empty.
            try {
                et.setText(_obj.getString("return_content"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            view.addView(et);

            LinearLayout.LayoutParams subview_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout subview = new LinearLayout(context);
            subview.setLayoutParams(subview_params);
            subview.setOrientation(LinearLayout.HORIZONTAL);
            // Each button starts at a fifth of the screen width (144 px on a 720 px screen), and
            // the row's remaining space is split between them by their weight of 1 each, so they
            // end up equal.
            subview.setWeightSum(2);

            LinearLayout.LayoutParams button_view_params = new LinearLayout.LayoutParams(StaticParameter.screen_width/5,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            Button ok_button = new Button(context);
            ok_button.setLayoutParams(button_view_params);
            ok_button.setText(positiveButtonText);

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _callback.CallBack(et.getText().toString());
                }
            });

            Button cancel_button = new Button(context);
            cancel_button.setLayoutParams(button_view_params);
            cancel_button.setText(negativeButtonText);

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   _callback.CancelBack();
                }
            });

            subview.addView(ok_button);
            subview.addView(cancel_button);

            view.addView(subview);
            return view;
        }

  }

}
