/*
 * Shares content from the current page data. The param serves twice: AnalysisUtil.get uses it as
 * the lookup key into getCurrentData(), and it also chooses the channel. The first case-sensitive
 * substring match among "qq", "wx", "sms" and "fb", checked in that order, picks the entity that
 * parses the share data and the Client share call to make.
 */
package com.lanveria.jsontoview.event.click;

import android.view.View;

import com.lanveria.jsontoview.entity.FBEntity;
import com.lanveria.jsontoview.entity.QQEntity;
import com.lanveria.jsontoview.entity.WXEntity;
import com.lanveria.jsontoview.event.base.BaseOnClickListener;
import com.lanveria.jsontoview.util.AnalysisUtil;
import com.solmelor.client.Client;

public class SharedOnClickListener extends BaseOnClickListener {

	@Override
	public void Click(View view) {
		if (param != null && !param.trim().equalsIgnoreCase("")) {
			String currentData = getCurrentData();
			Client android_client = new Client();

			Object shareData = AnalysisUtil.get(param, currentData);
			// Nothing is shared when the lookup finds no data.
			if (shareData == null) {
				return;
			}

			// Because the checks run in order, a param containing both "qq" and "wx" goes to QQ.
			if ("conf.spec_show.qq".equalsIgnoreCase(param)
					|| param.contains("qq")) {// 分享到qq
				QQEntity qqEntity = new QQEntity(shareData.toString());
				android_client.shareToQQ(qqEntity.type, qqEntity.title,
						qqEntity.summary, qqEntity.url, qqEntity.image_json);
			} else if ("conf.spec_show.wx".equalsIgnoreCase(param)
					|| param.contains("wx")) {// 分享到微信

				WXEntity wxEntity = new WXEntity(shareData.toString());
				android_client.shareToWX(wxEntity.way, wxEntity.title,
						wxEntity.image, wxEntity.url);
			} else if ("conf.spec_show.sms".equalsIgnoreCase(param)
					|| param.contains("sms")) {// 短信
				// SMS sends the looked-up data as plain text without parsing it into an entity.
				android_client.shareToMessage(shareData.toString());
			} else if ("conf.spec_show.fb".equalsIgnoreCase(param)
					|| param.contains("fb")) {
				FBEntity fbEntity = new FBEntity(shareData.toString());
				android_client.shareToFB(fbEntity.title, fbEntity.contentDes,
						fbEntity.contentUrl, fbEntity.ImageUrl);
			}
		}

	}

	@Override
	public void setParam(String param) {
		this.param = param;
	}

}
