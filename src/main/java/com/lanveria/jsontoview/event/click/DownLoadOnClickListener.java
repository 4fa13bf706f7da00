/*
 * Runs an in-dialog file download. The click parameter names five views by tag, separated by '|':
 * cancel button, update button, progress text, progress bar and install button. A click hides the
 * buttons, shows progress and starts a DownloadTask into a cache file named by the URL's MD5 plus
 * its extension. On success the install button appears and opens the saved file as an APK; on
 * failure a message goes to the shared StaticParameter handler, and dismissing the dialog stops
 * the task.
 */
package com.lanveria.jsontoview.event.click;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.jsontoview.R;
import com.lanveria.jsontoview.cache.MD5FileName;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.task.DownloadTask;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.File;

public class DownLoadOnClickListener extends BaseOnClickListener {
    private static final String TAG = "DownLoadOnClickListener";
    /**
     * Target of the latest download; set in down() and read later by the install button's
     * listener, so a second click replaces it.
     */
    private File file;

    @Override
    public void Click(View v) {
        String update_btn=null,cancel_btn=null,progress_hint=null,progress=null,install_btn=null;
        try {
            // A null param throws at once and leaves every tag name null. A short one fills only
            // the leading names: 'a|b|c' sets cancel, update and progress hint, then prm[3]
            // throws. Either way the click carries on with whatever was read.
            String []prm=param.split("\\|");
            cancel_btn=prm[0];
            update_btn=prm[1];
            progress_hint=prm[2];
            progress=prm[3];
            install_btn=prm[4];
        }catch (Exception e){
            e.printStackTrace();
            L.i(TAG,"参数不完整");
        }
        String url=null;
        try {
              // tag key holding the download address
              url=(String) v.getTag(R.id.tag_url);
        }catch (Exception e){
            L.i(TAG,"下载地址为空");
        }
        View rootView = v.getRootView();
        if (rootView!=null){
            final View cancel=rootView.findViewWithTag(cancel_btn);
            View update=rootView.findViewWithTag(update_btn);
            final View progress_text=rootView.findViewWithTag(progress_hint);
            final View progressBar=rootView.findViewWithTag(progress);
            final View install_btn_bar=rootView.findViewWithTag(install_btn);
            if (cancel!=null) cancel.setVisibility(View.GONE);
            if (update!=null) update.setVisibility(View.GONE);
            if (install_btn_bar!=null) install_btn_bar.setVisibility(View.GONE);
            if (progress_text!=null) progress_text.setVisibility(View.VISIBLE);
            if (progressBar!=null) progressBar.setVisibility(View.VISIBLE);
            // Built before the download starts so it can capture the final view references;
            // success swaps the progress views for the install button.
            DownloadTask.CallBack callBack=new DownloadTask.CallBack() {
                @Override
                public void success() {
                    if (progress_text!=null) progress_text.setVisibility(View.GONE);
                    if (progressBar!=null) progressBar.setVisibility(View.GONE);
                    if (install_btn_bar!=null){
                        install_btn_bar.setVisibility(View.VISIBLE);
                        install_btn_bar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (file!=null&&file.exists()) {
                                    Log.e("OpenFile", file.getName());
                                    Intent intent = new Intent();
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity be called from a
                                    // context that is not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    context.startActivity(intent);
                                }
                                // Runs on every install click, so the dialog closes even when the
                                // file is absent.
                                closeDialog();
                            }
                        });
                    }
                }

                @Override
                public void failure() {
                    Message message = StaticParameter.handler.obtainMessage();
                    message.what = 3;
                    message.obj = StaticParameter.download_failure;
                    StaticParameter.handler.sendMessage(message);
                }

                @Override
                public void stop() {

                }
            };
            // The download starts only if both progress views exist with the expected widget types
            // and a URL was found. Otherwise the buttons stay hidden and the progress views stay
            // shown with nothing running.
            if (progress_text!=null&&progressBar!=null&&progressBar instanceof ProgressBar&&progress_text instanceof TextView&&url!=null){
                down((ProgressBar)progressBar,(TextView)progress_text,callBack,url);
            }
        }
    }

    @Override
    public void setParam(String param) {
        this.param=param;
    }

    public void down(ProgressBar progress, TextView progress_text, DownloadTask.CallBack callBack,String httpurl){
       String fileName = new MD5FileName().generate(httpurl);
            // 后缀取自地址路径的最后一段，不带查询串
            String name=String.valueOf(Uri.parse(httpurl).getLastPathSegment());
            // For '.../app-v2.apk?x=1' the last segment is 'app-v2.apk', so '.apk' is appended. A
            // segment without a dot adds nothing, and so does a null segment, which String.valueOf
            // turns into 'null'.
            fileName+=name.lastIndexOf(".")<0?"":name.substring(name.lastIndexOf("."));
            L.i(TAG,"下载文件名为："+fileName);
            File fileDir=null;
            // External cache is used only while external storage is mounted. getExternalCacheDir
            // can still return null, so the internal cache is the fallback.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileDir = context.getExternalCacheDir();
            }
            if (fileDir==null){
                fileDir=context.getCacheDir();
            }
            file=new File(fileDir.getAbsolutePath()+"/"+fileName);
            L.i(TAG,"下载文件存放的路径地址为："+file.getAbsolutePath());
            L.i(TAG,"更新地址为："+httpurl);
            final DownloadTask task=new DownloadTask(httpurl,progress,progress_text,file,callBack);
            task.execute();
            // Any dismissal, including the closeDialog call from the install button, calls
            // task.stop(true) on this download.
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    L.i(TAG,"停止下载");
                    task.stop(true);

                }
            });
    }
}
