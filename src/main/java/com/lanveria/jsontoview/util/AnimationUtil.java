/*
 * Turns JSON animation descriptions into Android property animators on a view. start builds the
 * top-level set through addAnimSet, which makes an AnimatorSet with getAnimatorSet and one
 * ObjectAnimator per entry of its "set" array through addAnimItem and addAnimation, recursing into
 * an "after" object. Both levels resolve their numeric "interpolator" code with getInterpolator.
 * start keeps a running flag and the built set in the view's tags, and starts the set only when
 * the JSON's "start" is true.
 */
package com.lanveria.jsontoview.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnimationUtil {
	
	private static final String TAG = "AnimationUtil";

	
	/**
	 * X轴移动
	 */
	public static final int TRANSIENT_X = 1;
	/**
	 * Y轴移动
	 */
	public static final int TRANSIENT_Y = 10;
	/**
	 * 旋转动画
	 */
	public static final int ROTATE = 2;
	/**
	 * 透明动画
	 */
	public static final int ALPHA = 3;
	/**
	 * X轴放大
	 */
	public static final int SCALEX = 4;
	/**
	 * Y轴放大
	 */
	public static final int SCALEY = 11;
	/**
	 * 动画集合
	 */
	public static final int SET = 11;
	
	/**
	 * 先快后慢，结束速度较慢
	 */
	public static final int DECELERATE = 1;
	/**
	 * 先慢后块，结束时候速度较快
	 */
	public static final int ACCELERATE = 2;
	/**
	 * 循环，数学周期
	 */
	public static final int CYCLE = 3;
	/**
	 * 先慢，中间快，后来慢
	 */
	public static final int ACCELERATEDECELERATE = 4;
	/**
	 * 线行
	 */
	public static final int LINEAR = 5;
	/**
	 * 超出终点然后反弹回终点  过冲
	 */
	public static final int OVERSHOOT = 6;
	/**
	 * 能够在结束时反弹，反复多次  反弹
	 */
	public static final int BOUNCEINTERPOLATOR = 7;
	/**
	 * 先向相反的方向运动，然后再向终点移动  预期
	 */
	public static final int ANTICIPATEINTERPOLATOR = 8;
	/**
	 * 先向相反的方向运动，然后向终点移动，超出终点然后反弹回终点  反演测试
	 */
	public static final int ANTICIPATEOVERSHOOTINTERPOLATOR = 9;
	
	/**
	 * 单个动画
	 * @param view
	 * @param animationJson
	 * @return ObjectAnimator
	 */
	public static ObjectAnimator addAnimItem(View view,JSONObject animationJson){
		L.i(TAG, "item:"+animationJson.toString());
		
		// "name" is the view property to animate, such as "alpha", "rotation" or "translationX";
		// ObjectAnimator looks it up on the view.
		String name = animationJson.optString("name");
		String type = animationJson.optString("type");
		// Missing numeric keys read as 0, so an item without "time" lasts 0 ms and one without
		// "interpolator" keeps the animator's default.
		int time = animationJson.optInt("time");
		int interpolator = animationJson.optInt("interpolator");
		int repeatcount = animationJson.optInt("repeatcount");
		int repeatmode= animationJson.optInt("repeatmode");
		JSONArray array = animationJson.optJSONArray("values");
		float values[] = null;
		// Example: {"name":"alpha","time":500,"values":[0,1]} becomes a 500 ms fade of the view
		// from 0 to 1; each JSON number is narrowed to float.
		if(array!=null){
			values = new float[array.length()];
			for (int i = 0; i < array.length(); i++) {
				values[i] = (float) array.optDouble(i);
			}
		}
		
		
		return addAnimation(view,name, time,repeatcount,repeatmode, interpolator, values);//不支持动画集
	}
	
	/**
	 * 开始指定动画
	 * @param view
	 * @param AnimationJson
	 */
	public static void start(View view,JSONObject AnimationJson){
		// The flag is reset first, so it reads false whenever the set is not started here,
		// including when "start" is false and the stored set is to be started by hand.
		view.setTag(2130837512,false);//动画是否正在运行
		boolean start = AnimationJson.optBoolean("start");//当前动画是否开始    false手动开始
		AnimatorSet addAnimSet = addAnimSet(view, AnimationJson, null);
		// The set is stored even when it is null, which happens when the top-level "name" is not
		// "set".
		view.setTag(2130837513, addAnimSet);//当前动画集合
		if(start && addAnimSet != null){
			view.setTag(2130837512,true);
			addAnimSet.getListeners();
			// The callbacks are empty, so nothing sets the flag back to false after the set ends
			// or is cancelled.
			addAnimSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animator) {
					//动画开始时
				}
				
				@Override
				public void onAnimationRepeat(Animator animator) {
					//动画重复 repeatcount
					
				}
				
				@Override
				public void onAnimationEnd(Animator animator) {
					//动画结束时
					//当前被销毁
				}
				
				@Override
				public void onAnimationCancel(Animator animator) {
					//动画取消时
					//被销毁  被重用
				}
			});
			addAnimSet.start();
		}
	}

	/**
	 * 创建animatorSet 并添加animatorSet
	 * @param view
	 * @param AnimationJson
	 * @param parent 关联的父animatorSet  没有时为null 
	 * @return AnimatorSet
	 */
	public static AnimatorSet addAnimSet(final View view,JSONObject AnimationJson,AnimatorSet parent){
		AnimatorSet animatorSet = null;
		String name = AnimationJson.optString("name");
		L.i(TAG, "set1:"+AnimationJson.toString());
		// Only a description named "set", in any case, builds anything; any other name returns
		// null, so a single item cannot be passed here directly.
		if(name != null && name.equalsIgnoreCase("set")){
			L.i(TAG, "set:"+AnimationJson.toString());
			String type = AnimationJson.optString("type");//集合动画类型
			int time = AnimationJson.optInt("time");//集合动画时间
			int interpolator = AnimationJson.optInt("interpolator");//集合动画特效
			// The set's duration and interpolator are applied to its child animators, so the set's
			// "time" overrides each item's own "time".
			animatorSet = getAnimatorSet(view, time, interpolator);
			AnimatorSet.Builder builder = null;
			JSONObject jsonAfterAnim = AnimationJson.optJSONObject("after");
			JSONArray jsonSetAnim = AnimationJson.optJSONArray("set");
			ObjectAnimator anim_item = null;
			if(jsonSetAnim != null){
				for (int i = 0; i < jsonSetAnim.length(); i++) {
					JSONObject itemAnim = jsonSetAnim.optJSONObject(i);
					anim_item = addAnimItem(view,itemAnim);
					// Each item gets its own play call with no with or before, so the items are
					// not ordered against each other; builder keeps only the last item's Builder.
					builder = animatorSet.play(anim_item);
				}
			}
			if(jsonAfterAnim != null){
				// The "after" object is built as its own set, recursively to any depth, and
				// builder.after makes the last listed item wait until that set ends; earlier items
				// are not tied to it, and nothing is chained when the "set" array was missing or
				// empty.
				AnimatorSet addAnimSet = addAnimSet(view,jsonAfterAnim,animatorSet);
				if(addAnimSet != null){
					if(builder != null){
						builder.after(addAnimSet);
					}
				}
			}
		}
		return animatorSet;
	}

	/**
	 * 添加动画
	 * @param view
	 * @param name  动画属性名称
	 * @param time  动画持续时间   
	 * @param repeatcount  动画重复次数
	 * @param repeatmode   动画重复后至最后一帧再继续播放还是重头开始播放
	 * @param interpolatorType  动画类型   
	 * @param values   浮点数[] 类型
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static ObjectAnimator addAnimation(View view,String name,int time,int repeatcount,int repeatmode,int interpolatorType,float[] values) {
		// repeatmode and repeatcount are passed straight through, so the JSON must use
		// ValueAnimator's codes: RESTART 1 or REVERSE 2, and a count of -1 repeats forever.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, name, values);
		animator.setDuration(time);
		animator.setRepeatCount(repeatcount);
		animator.setRepeatMode(repeatmode);
		// Codes 0 and below keep the default interpolator; a code above 0 with no case in
		// getInterpolator passes null.
		if(interpolatorType > 0){
			animator.setInterpolator(getInterpolator(interpolatorType));
		}
		return animator;
	}
	
	/**
	 * 创建动画集合
	 * @param view
	 * @param time 集合动画时间
	 * @param interpolatorType 集合动画类型
	 * @return
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static AnimatorSet getAnimatorSet(View view,int time,int interpolatorType) {
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setTarget(view);
		animatorSet.setDuration(time);
		if(interpolatorType > 0){
			animatorSet.setInterpolator(getInterpolator(interpolatorType));
		}
		return animatorSet;
	}
	
	/**
	 * 获取动画  
	 * @param interpolatorType
	 * @return
	 */
	public static Interpolator getInterpolator(int interpolatorType){
		Object interpolator = null;
		// Codes 1 to 9 map onto interpolator classes; any other code returns null.
		switch (interpolatorType) {
		//先快后慢，结束速度较慢
		case DECELERATE:
			interpolator = new DecelerateInterpolator();
			break;
		//先慢后快，结束时速度较快
		case ACCELERATE:
			interpolator = new AccelerateInterpolator();
			break;
		//循环，数学周期
		case CYCLE:
			// One cycle runs a full sine wave, so the property ends back at its start value.
			interpolator = new CycleInterpolator(1);
			break;
		//先慢，中间快，后来慢
		case ACCELERATEDECELERATE:
			interpolator = new AccelerateDecelerateInterpolator();
			break;
		//线行
		case LINEAR:
			interpolator = new LinearInterpolator();
			break;
		//超出终点然后反弹回终点  过冲
		case OVERSHOOT:
			interpolator = new OvershootInterpolator();
			break;
		//能够在结束时反弹，反复多次  反弹
		case BOUNCEINTERPOLATOR:
			interpolator = new BounceInterpolator();
			break;
		//先向相反的方向运动，然后再向终点移动  预期
		case ANTICIPATEINTERPOLATOR:
			interpolator = new AnticipateInterpolator();
			break;
		//先向相反的方向运动，然后向终点移动，超出终点然后反弹回终点  反演测试
		case ANTICIPATEOVERSHOOTINTERPOLATOR:
			interpolator = new AnticipateOvershootInterpolator();
			break;
		default:
			break;
		}
		return (Interpolator) interpolator;
	}
}
