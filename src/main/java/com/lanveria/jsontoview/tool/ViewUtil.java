/*
 * Loads a view described by JSON, from the pool, a network fetch or assets, and fills it from a
 * separate JSON data document. The createView variants record the listener, context, handler class
 * and view name, and reuse a pooled view when ViewPoolFactory has one. Otherwise they run a fetch
 * task whose result comes back to the handler as NEW_VIEW. Data arrives on the same handler, so
 * building and binding happen on its thread, and after every message it rebinds when both a view
 * and data exist. Binding walks the view's id-to-view map, resolves each dotted id in the data and
 * applies the value by view type.
 */
package com.lanveria.jsontoview.tool;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanveria.jsontoview.R;
import com.lanveria.jsontoview.action.BaseAction;
import com.lanveria.jsontoview.action.BaseActionHelper;
import com.lanveria.jsontoview.adapter.CommonAdapter;
import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.event.NetworkCallBack;
import com.lanveria.jsontoview.factory.ThreadPoolFactory;
import com.lanveria.jsontoview.factory.ViewPoolFactory;
import com.lanveria.jsontoview.task.GetJsonTask;
import com.lanveria.jsontoview.task.GetJsonTaskAssets;
import com.lanveria.jsontoview.task.NetWrokRunnable;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.lanveria.jsontoview.util.NetWorkUtil;
import com.lanveria.jsontoview.widget.CountdownView;
import com.lanveria.jsontoview.widget.LuckyPanView;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.LanveriaAPI.LanveriaData;
import com.solmelor.data.StaticParameter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewUtil {
	private static final String TAG = "ViewUtil";

	/**
	 * Message codes for the handler; JSON_REFRESH_DATA and JSON_DATA are handled the same way and
	 * only store the data before the shared rebind.
	 */
	private static final int JSON_REFRESH_DATA = 1;
	private static final int NEW_VIEW = 2;
	private static final int JSON_DATA = 3;
	private static final int JSON_DATA_FAILURE = 4;

	public interface LoadViewOnListener {
		public void loadSuccess(ViewUtil viewUtil, View view,
				HashMap<String, View> mIds);

		public void loadFailure(String error);
	}

	private String jsonViewFile = null;
	private LoadViewOnListener mListener;

	private Activity mContext;
	private String jsonViewName;
	private String jsonDataUrl;
	private Class clazz;
	private View view;

	/**
	 * Latest data document, kept so it can be bound once the view exists, whichever of view or
	 * data arrives first.
	 */
	private String jsonData = null;

	public String getStaticData() {
		return jsonData;
	}

	/**
	 * 设置固定数据视图
	 * 
	 * @param data
	 */
	public void setStaticData(String data) {
		// The data is stored even when no view exists yet, and the handler binds it after the next
		// message that finds a view.
		this.jsonData = data;
		if (view != null) {
			refreshData(data, view);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
	 * that creates this ViewUtil; fetch callbacks post here from pool threads so view work runs on
	 * that thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JSON_REFRESH_DATA:
				jsonData = (String) msg.obj;
				break;
			case NEW_VIEW:
				jsonViewFile = (String) msg.obj;
				run(jsonViewFile);
				break;
			case JSON_DATA:
				jsonData = (String) msg.obj;
				break;
			
				
			case JSON_DATA_FAILURE:
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.network_bad_toast);
				}
				break;
			}
			// Runs for every message code, failures included, so stored data is rebound whenever a
			// new view is built or new data lands.
			if (view != null && jsonData != null) {
				refreshData(jsonData, view);
			}
			super.handleMessage(msg);
		};

	};

	private void refreshData(String data, View mView) {
		// The map read from the R.id.ids tag has dotted data paths as keys and the views they
		// drive as values.
		HashMap<String, View> mapData = (HashMap<String, View>) mView
				.getTag(R.id.ids);
		JSONObject jsonObject = null;
		try {
			// Parsing here requires the text to be a JSON object: any other document, even a JSON
			// array, throws and ends in the catch at the bottom, and nalyse parses it again for
			// each id.
			jsonObject = new JSONObject(data);
			if (jsonObject != null) {
				NetWorkUtil.recordNewOrOld(data);
				if (mapData != null && mapData.size() > 0) {
					Set<Entry<String, View>> entrySet = mapData.entrySet();
					Iterator<Entry<String, View>> iterator = entrySet.iterator();
					while (iterator.hasNext()) {
						Entry<String, View> entry = iterator.next();
						String id = entry.getKey();
						View mView2 = entry.getValue();
						if (id == null) {
							continue;
						}
						// Value for this view's path, e.g. id "user.name" over
						// {"user":{"name":"A"}} gives "A"; a path that does not resolve skips the
						// view.
						Object nalyse = nalyse(id, data);
						if (nalyse == null) {
							continue;
						}
						// Arrays feed list views, radio groups and LuckyPanView and are never
						// turned into text, because the continue below skips the scalar handling
						// for every view type.
						if (nalyse instanceof JSONArray) {
							JSONArray array = (JSONArray) nalyse;
							if (mView2 instanceof AbsListView) {

								// The list's adapter is cast to CommonAdapter, which then takes
								// the array as its new data.
								CommonAdapter adapter = (CommonAdapter) ((AbsListView) mView2)
										.getAdapter();
								adapter.refreshData(array);

							} else if (mView2 instanceof RadioGroup) {
								if (array != null) {
									RadioGroup view2 = (RadioGroup) mView2;

									int count = view2.getChildCount();
									int size = array.length();
									int j = 0;
									// Existing RadioButton children are relabelled in order from
									// the array; other child views use no entry, and a failure
									// reading an entry is swallowed, leaving that button
									// unchanged.
									for (int i = 0; i < count; i++) {

										View childe = view2.getChildAt(i);
										if (childe instanceof RadioButton) {
											try {
												((RadioButton) childe)
														.setText(array.get(j)
																.toString());
												if (j < size) {
													j++;
												}

											} catch (Exception e) {
											}
										}
									}
									// Only an empty group is built from scratch from the template
									// stored on the view; a group that already has children is
									// never rebuilt here.
									if (count <= 0) {
										createRadioButton(mView2, array);
									}
								}
							} else if (mView2 instanceof LuckyPanView) {
								((LuckyPanView) mView2).setData(array);
							}
							continue;
						} else if (nalyse instanceof JSONObject) {

							// 动作解析
							JSONObject json = (JSONObject) nalyse;
							// An object value carries per-view settings, applied in the order
							// action, enable, visible, value, each only when its key is present.
							if (json != null) {

								// 动作
								if (json.has("action")) {
									JSONObject jsonObject2 = json
											.optJSONObject("action");
									if (jsonObject2 != null) {
										BaseAction action = new BaseAction(
												jsonObject2);
										BaseActionHelper.applyAction(mView2,
												action);
									}
								}
								// 是否可用
								if (json.has("enable")) {
									// optBoolean reads anything other than a boolean or
									// "true"/"false" text as false, which disables the view.
									mView2.setEnabled(json.optBoolean("enable"));
								}
								// 是否可见
								if (json.has("visible")) {
									// Hidden means GONE rather than INVISIBLE, so the view also
									// gives up its layout space.
									mView2.setVisibility(json.optBoolean("visible") ? View.VISIBLE
											: View.GONE);
								}

								if (json.has("value")) {
									// The nested value follows the same type-based rules as a
									// plain scalar, via setDataStringType.
									setDataStringType(mView2, json.opt("value"));
								}

								continue;
							}
						}
						// Every other value, numbers and booleans included, is bound as its string
						// form.
						String nalyse2 = nalyse.toString();
						if (mView2 instanceof ImageView) {
							if (!TextUtils.isEmpty(nalyse2.trim())) {
								ImageLoader instance = ImageLoader
										.getInstance();
								if (nalyse2.startsWith("http://")
										|| nalyse2.startsWith("https://")
										|| nalyse2.startsWith("assets://")) {
									instance.displayImage(nalyse2,
											(ImageView) mView2);
								} else {
									if (nalyse2.startsWith("drawable://")) {
										int indexOf = nalyse2.indexOf("//");
										String iamgeName = nalyse2.substring(
												indexOf + 2, nalyse2.length());
										int identifier = mContext
												.getResources()
												.getIdentifier(
														iamgeName,
														"drawable",
														mContext.getPackageName());
										instance.displayImage(
												"drawable://" + identifier,
												(ImageView) mView2);
									} else {

										instance.displayImage(StaticParameter.CDN
												+ nalyse2, (ImageView) mView2);
									}
								}
							}
						} else if (mView2 instanceof TextView) {
							if (!TextUtils.isEmpty(nalyse2)) {
								// Matches http, https or ftp URLs; on a Button a matching value is
								// stored under R.id.tag_url instead of becoming its text, while
								// other text views show it.
								String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
								if (nalyse2.matches(regex)) {
									if (mView2 instanceof Button) {
										mView2.setTag(R.id.tag_url, nalyse2);
									} else {
										((TextView) mView2).setText(nalyse2);
									}

								} else {
									((TextView) mView2).setText(nalyse2);
								}
							}
						} else if (mView2 instanceof WebView) {
							LanveriaData lanveriaData = LanveriaAPI.getInstance(
									StaticParameter._context).getLanveriaData(
									StaticParameter._context);
							// The API URL and serialized URL from the data singleton are appended
							// to the page address by plain concatenation, and only http or https
							// values are loaded.
							String userData = lanveriaData.getAPIUrl()
									+ lanveriaData.getSerializeUrl();
							if (!TextUtils.isEmpty(nalyse2.trim())
									&& (nalyse2.startsWith("http://") || nalyse2.startsWith("https://"))) {
								nalyse2 = "" + nalyse2 + userData;
								((WebView) mView2).loadUrl(nalyse2);
							}
						}else if(mView2 instanceof CountdownView){
							if (!TextUtils.isEmpty(nalyse2)) {
								try {
									// The text is parsed as an int and then widened, so
									// non-numeric text or a value outside int range fails and
									// leaves the countdown untouched.
									long time = Integer.parseInt(nalyse2);
									((CountdownView) mView2).start(time);
								} catch (Exception e) {
									L.d(TAG, "时间错误");
								}
							}
						}

					}

				}
			}

		} catch (Exception e) {
			// Any exception while binding, even from a single view, ends the whole pass, so views
			// later in the map keep their old values.
			e.printStackTrace();
			L.i(TAG, "数据解析错误,数据不是json格式");
		}

	}

	/**
	 * Same rules as the scalar branch of refreshData, for a value taken from an object's "value"
	 * key; null does nothing, and empty text leaves image and text views unchanged.
	 */
	public void setDataStringType(View mView, Object optString) {
		if (optString == null) {
			return;
		}
		String string = optString.toString();
		if (mView instanceof ImageView) {
			if (!TextUtils.isEmpty(string.trim())) {
				ImageLoader instance = ImageLoader.getInstance();
				if (string.startsWith("http://")
						|| string.startsWith("https://")
						|| string.startsWith("assets://")) {
					instance.displayImage(string, (ImageView) mView);
				} else {
					if (string.startsWith("drawable://")) {
						int indexOf = string.indexOf("//");
						String iamgeName = string.substring(indexOf + 2,
								string.length());
						int identifier = mContext.getResources()
								.getIdentifier(iamgeName, "drawable",
										mContext.getPackageName());
						instance.displayImage("drawable://" + identifier,
								(ImageView) mView);
					} else {

						instance.displayImage(StaticParameter.CDN + string,
								(ImageView) mView);
					}
				}
			}
		} else if (mView instanceof TextView) {
			if (!TextUtils.isEmpty(string)) {
				String regex = "(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
				if (string.matches(regex)) {
					if (mView instanceof Button) {
						mView.setTag(R.id.tag_url, string);
					} else {
						((TextView) mView).setText(string);
					}

				} else {
					((TextView) mView).setText(string);
				}
			}
		} else if (mView instanceof WebView) {
			LanveriaData lanveriaData = LanveriaAPI.getInstance(StaticParameter._context)
					.getLanveriaData(StaticParameter._context);
			String userData = lanveriaData.getAPIUrl()
					+ lanveriaData.getSerializeUrl();
			if (!TextUtils.isEmpty(string.trim()) && (string.startsWith("http://") || string.startsWith("https://"))) {
				string = "" + string + userData;
				((WebView) mView).loadUrl(string);
			}
		}else if(mView instanceof CountdownView){
			if (!TextUtils.isEmpty(string)) {
				try {
					long time = Integer.parseInt(string);
					((CountdownView) mView).start(time);
				} catch (Exception e) {
					L.d(TAG, "时间错误");
				}
			}
		}
	}

	/**
	 * Follows a dotted path through freshly parsed data whose root may be an object or an array.
	 */
	private Object nalyse(String ids, String data) {
		if (data == null || "".equalsIgnoreCase(data.trim())) {
			return null;
		}
		int size = 0;
		String[] split;
		// Without a dot the whole id is a single step, e.g. "title"; "list.0.name" becomes three
		// steps.
		if (ids.contains(".")) {
			split = ids.split("\\.");
			size = split.length;
		} else {
			split = new String[1];
			split[0] = ids;
			size = split.length;
		}
		String temp_data = data;
		Object jsonData = null;
		try {
			// An object parse is tried first and an array parse only when that fails; if both fail
			// nothing is returned.
			jsonData = new JSONObject(temp_data);
		} catch (Exception e) {
			jsonData = null;
			try {
				jsonData = new JSONArray(temp_data);
			} catch (JSONException e1) {
				jsonData = null;
				L.i(TAG, "json数据格式错误");
				e.printStackTrace();
				return null;
			}
			e.printStackTrace();
		}
		for (int i = 0; i < size; i++) {
			String id = split[i];
			try {
				// Once a step reaches a scalar, the remaining steps are ignored and that scalar is
				// returned, e.g. "a.b" over {"a":5} gives 5.
				if (jsonData instanceof JSONObject) {

					// A missing key on an object ends the walk with null, so the caller skips that
					// view.
					if (((JSONObject) jsonData).has(id)) {
						jsonData = ((JSONObject) jsonData).get(id);
					} else {
						return null;
					}
				} else if (jsonData instanceof JSONArray) {
					try {
						// On an array the step must be an index; a non-numeric or out-of-range
						// step returns the array reached so far, e.g. "items.first" returns the
						// whole items array.
						int index = Integer.parseInt(id);
						jsonData = ((JSONArray) jsonData).get(index);
					} catch (Exception e) {
						return jsonData;
					}
				}
			} catch (Exception e) {
				L.i(TAG, "json格式错误");
				return null;
			}
		}
		return jsonData;
	}

	/**
	 * 创建RadioGroup的radio
	 * 
	 * @param mView
	 * @param jsonArray
	 */
	public void createRadioButton(View mView, JSONArray jsonArray) {
		try {
			// Casting a non-RadioGroup throws, and the catch at the end swallows it.
			RadioGroup radioGroup = (RadioGroup) mView;
			// Children are removed before the template check, so a group without an
			// R.id.tag_radioButton template ends up empty.
			radioGroup.removeAllViews();
			JSONObject jsonObject2 = (JSONObject) mView
					.getTag(R.id.tag_radioButton);
			if (jsonArray == null || jsonObject2 == null) {
				return;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every option is built from the same template; DynamicView.mCurrentId is read for
				// the new id and then advanced so ids stay distinct.
				View itemView = DynamicView.createView(null, mContext,
						jsonObject2);

				itemView.setId(DynamicView.mCurrentId);
				// The tag holds the option's position as text, e.g. "0" for the first.
				itemView.setTag(i + "");
				DynamicView.mCurrentId++;
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(params);

				if (itemView instanceof TextView) {
					// Entries must be strings: a non-string entry fails the cast and stops the
					// remaining buttons from being built.
					String text = (String) jsonArray.get(i);
					((TextView) itemView).setText(text);
				}

				if (itemView instanceof RadioButton) {
					if (i == 0) {
						((RadioButton) itemView).setChecked(true);
					}
				}

				radioGroup.addView(itemView, i);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 刷新数据
	 */
	public void refresh() {
		L.i(TAG, "刷新数据");
		// Repeats the last createView with a null listener, which also clears the stored listener,
		// so later results go unreported; a prior createView must have set the context and names.
		createView(mContext, jsonViewName, jsonDataUrl, clazz, null);
	}

	/**
	 * 创建json视图
	 * 
	 * @param context
	 *            上下文
	 * @param jsonViewName
	 *            加载json视图文件名称
	 * @param jsonDataUrl
	 *            拉取json视图的数据接口
	 * @param clazz
	 *            json对应的处理类
	 * @param listener
	 */
	public void createView(final Activity context, final String jsonViewName,
			String jsonDataUrl, final Class clazz,
			final LoadViewOnListener listener) {
		// Every create variant overwrites the shared listener, context and view fields, so one
		// ViewUtil drives one view at a time.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;
		this.jsonDataUrl = jsonDataUrl;
		// A pooled view for the same name is reused instead of fetching its description again.
		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {
			 // The network check applies only when no pooled view exists, and returning here skips
			 // the data fetch as well.
			 if (!StaticParameter.checkNetWorkInfo(context)) {
					 if (mListener != null) {
					 mListener.loadFailure(StaticParameter.check_network);
					 }
					 return;
			 }
			GetJsonTask jsonTask = new GetJsonTask(jsonViewName, context,
					new GetJsonTask.JsonFileCallBask() {

						@Override
						public void call(String jsonView) {
							Message message = handler.obtainMessage();
							message.what = NEW_VIEW;
							message.obj = jsonView;
							handler.sendMessage(message);
						}
					});
			ThreadPoolFactory.getThreadPool().execute(jsonTask);
			// The data fetch runs alongside the view fetch; whichever finishes first is stored,
			// and the handler binds once both are present.
			loadData(jsonDataUrl);
		} else {
			if (mListener != null) {
				// A pooled view is reported at once, before its data arrives.
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view.getTag(R.id.ids));
			}
			loadData(jsonDataUrl);
		}

	}

	/**
	 * 创建json视图
	 * 
	 * @param context
	 *            上下文
	 * @param jsonViewName
	 *            加载json视图文件名称
	 * @param data
	 *            json数据
	 * @param clazz
	 *            json对应的处理类
	 * @param listener
	 */
	public void createView_Data(final Activity context,
			final String jsonViewName, String data, final Class clazz,
			final LoadViewOnListener listener) {
		// Same flow as createView, but it binds the given data text instead of fetching it, and
		// jsonDataUrl is left unchanged.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;
		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {
			if (!StaticParameter.checkNetWorkInfo(context)) {
				if (mListener != null) {
					mListener.loadFailure(StaticParameter.check_network);
				}
			} else {
				GetJsonTask jsonTask = new GetJsonTask(jsonViewName, context,
						new GetJsonTask.JsonFileCallBask() {

							@Override
							public void call(String jsonView) {
								Message message = handler.obtainMessage();
								message.what = NEW_VIEW;
								message.obj = jsonView;
								handler.sendMessage(message);
							}
						});
				ThreadPoolFactory.getThreadPool().execute(jsonTask);
			}
		} else {
			if (mListener != null) {
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view.getTag(R.id.ids));
			}
		}

		// The data is posted even when the view fetch stopped at the network check, so it is
		// stored for a later view.
		Message message = handler.obtainMessage();
		message.what = JSON_DATA;
		message.obj = data;
		handler.sendMessage(message);
	}

	/**
	 * 从assets便捷获取视图文件
	 * 
	 * @param context
	 * @param jsonViewName
	 * @param jsonDataUrl
	 * @param clazz
	 * @param listener
	 */
	public void createViewAssets(final Activity context,
			final String jsonViewName, String jsonDataUrl, final Class clazz,
			final LoadViewOnListener listener) {
		// Same flow as createView, but the description is read through GetJsonTaskAssets with no
		// network check; loadData still needs network when a URL is given.
		mListener = listener;
		mContext = context;
		this.clazz = clazz;
		this.jsonViewName = jsonViewName;
		view = ViewPoolFactory.getInstace().getView(jsonViewName);
		if (view == null) {

			GetJsonTaskAssets jsonTask = new GetJsonTaskAssets(jsonViewName,
					context, new GetJsonTaskAssets.JsonFileCallBask() {

						@Override
						public void call(String jsonView) {
							Message message = handler.obtainMessage();
							message.what = NEW_VIEW;
							message.obj = jsonView;
							handler.sendMessage(message);
						}
					});
			ThreadPoolFactory.getThreadPool().execute(jsonTask);
			loadData(jsonDataUrl);
		} else {
			if (mListener != null) {
				mListener.loadSuccess(this, view,
						(HashMap<String, View>) view.getTag(R.id.ids));
			}
			loadData(jsonDataUrl);
		}

	}

	/**
	 * 拉取json数据
	 * 
	 * @param url
	 *            数据接口
	 */
	public void loadData(String url) {
		// A null URL does nothing, so static data becomes the only source.
		if (url != null) {
			if (!StaticParameter.checkNetWorkInfo(mContext)) {
				 if (mListener != null) {
				 mListener.loadFailure(StaticParameter.check_network);
				 }
				 return;
			}
			NetWrokRunnable netWrokRunnable = new NetWrokRunnable(url,
					new NetworkCallBack() {

						@Override
						public void loadJsonDataSuccess(String jsonUrlData) {
							// The callbacks run on a pool thread and only post messages, so all
							// view updates happen on the handler's thread.
							Message message = handler.obtainMessage();
							message.what = JSON_REFRESH_DATA;
							message.obj = jsonUrlData;
							handler.sendMessage(message);
						}

						@Override
						public void loadJsonDataFailure() {
							Message message = handler.obtainMessage();
							message.what = JSON_DATA_FAILURE;
							handler.sendMessage(message);

						}
					});
			ThreadPoolFactory.getThreadPool().execute(netWrokRunnable);
		}
	}

	/**
	 * Builds the view from the fetched description on the handler's thread, pools it under
	 * jsonViewName and reports the outcome.
	 */
	public void run(String jsonViewFile) {
		// A null description, such as one from a failed fetch, is reported with an empty error
		// text.
		if (jsonViewFile == null) {
			if (mListener != null) {
				mListener.loadFailure("");
				L.i("json文件为空");
			}
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonViewFile);
		} catch (JSONException je) {
			je.printStackTrace();
			jsonObject = null;
			if (mListener != null) {
				mListener.loadFailure(StaticParameter.loading_view_error);
			}
			// Text that is not a JSON object is removed from the disk cache so the next load
			// fetches it again.
			clearInvalidCache();
		}
		if (jsonObject != null) {
			view = DynamicView.createView(null, mContext, jsonObject, null,
					clazz);
			ViewPoolFactory.getInstace().putView(jsonViewName, view);
			if (mListener != null) {
				if (view != null) {
					// loadSuccess gets the map from the view's R.id.ids tag, the same map
					// refreshData binds through.
					mListener.loadSuccess(this, view,
							(HashMap<String, View>) view.getTag(R.id.ids));
				} else {
					mListener.loadFailure(StaticParameter.loading_view_error);
					// Here the cache is cleared only inside the listener check, so without a
					// listener a null view leaves the cache file in place.
					clearInvalidCache();
				}
			}
		} else {
			L.e("json to view", "json转view失败");
		}
	}

	private void clearInvalidCache(){
		String real_jsonUrl = null;
		// Relative names are joined to Constants.SERVER_URL to form the disk cache key, e.g.
		// "home.json" becomes SERVER_URL followed by "home.json".
		if(jsonViewName.startsWith("http")){
			real_jsonUrl = jsonViewName;
		} else{
			real_jsonUrl = Constants.SERVER_URL + jsonViewName;
		}
		BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		File file = cache.get(real_jsonUrl);
		// The file checked is the cache entry's path with ".json" added, and it is deleted only
		// when it exists.
		File jsonFile = new File(file.getAbsolutePath() + ".json");
		if(jsonFile.exists()){
			L.i(TAG, "删除无效的缓存文件:"+jsonFile.getAbsolutePath());
			jsonFile.delete();
		}
	}
}
