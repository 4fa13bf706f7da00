/*
 * A confirm prompt whose show builds and shows a separate AlertDialog with the stored title and
 * content instead of showing itself. Confirming opens a fixed web page through an ACTION_VIEW
 * intent; cancelling just closes the prompt.
 */
package com.lanveria.jsontoview.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class WXConfirmDialog extends AlertDialog {
	private Context _context;
	public String _title,_content;
	public WXConfirmDialog(Context context) {
		super(context);
		this._context = context;
	}
	
	public void set_title(String _title) {
		this._title = _title;
	}
	
	public void set_content(String _content) {
		this._content = _content;
	}

	@Override
	public void show(){
		// set_title and set_content must be called before show, because the values are read when
		// this builder runs.
		new AlertDialog.Builder(_context)
		.setTitle(_title)
		.setMessage(_content)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
                String uri_str = "http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down";
                Uri uri = Uri.parse(uri_str); 
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // Launched from the context given to the constructor, which therefore has to be
                // able to start activities.
                _context.startActivity(intent);
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .show();
	}
	
	
}
