/*
 * Reads and writes a playback definition value in shared preferences under three keys, picked by
 * member and login state. Saving from a higher status writes more keys, so one choice also covers
 * the lower statuses.
 */
package com.quadarix.helper;

import com.lib.core.AppInitializer;
import com.lib.util.CommonUtil;

public class DefinitionPrefs
{	
	private static DefinitionPrefs instance;
	
	/**
	 * The second null check inside the lock stops two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static DefinitionPrefs getInstance(){
		if(instance == null){
			synchronized (DefinitionPrefs.class) {
				if(instance == null){
					instance = new DefinitionPrefs();
				}
			}
		}
		return instance;
	}
	
	public int getDefinition(boolean isMember,boolean isLogin){
		String key = "key_definition_in_setting";
		// isMember wins over isLogin. Members read the member key only when
		// CommonUtil.isHighDefinition() is true.
		if(isMember){
			key =  CommonUtil.isHighDefinition()? "key_play_member_definition" : "key_play_logined_definition";
		}else if(isLogin){
			key = "key_play_logined_definition";
		}
		
		// Returns 1 when the stored value is absent or is not an Integer.
		int yourDefinition = 1;
		Object obj = AppInitializer.getStorageManager().getSharedPreferenceData(key, 1, 2);
		if(obj != null && obj instanceof Integer){
			yourDefinition = (Integer)obj;
		}
		return yourDefinition;
	}
	
	/**
	 * 保存播放清晰度
	 * @param isMember  是否会员
	 * @param isLogin   是否登录
	 * @param definition  要记录的清晰度
	 */
	public void saveDefinition(boolean isMember,boolean isLogin,int definition)
	{
		// A logged-in member saving 5 writes all three keys, 0 skips the settings key, -1 writes
		// only the member key, and other negatives write nothing. A member who is not logged in
		// matches no branch, so nothing is saved.
		if(isMember && isLogin){
			if(definition == -1){
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_member_definition", definition, 2);
			}else if(definition == 0){
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_member_definition", definition, 2);
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", definition, 2);
			}else if(definition > 0){
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_member_definition", definition, 2);
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", definition, 2);
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", definition, 2);
			}
		}else if(isLogin && !isMember){
			if(definition == 0){
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", definition, 2);
			}else if(definition > 0){
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_play_logined_definition", definition, 2);
				AppInitializer.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", definition, 2);
			}
		}else if((!isMember && !isLogin) && (definition >= 0)){
			AppInitializer.getStorageManager().saveSharedPreferenceData("key_definition_in_setting", definition, 2);
		}
	}


}
