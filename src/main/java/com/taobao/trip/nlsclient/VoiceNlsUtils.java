/*
 * Maps a scene code to a scene ID string: 1 gives the second ID, and 0 or any other code gives the
 * first.
 */
package com.taobao.trip.nlsclient;

public class VoiceNlsUtils {
	//场景
	public static final String SCENE_CARE_NAME = "55144426";
	public static final String SCENE_TRANCE = "d3330e2f";

	public static final int SCENE_CARE_CODE = 0;
	public static final int SCENE_TRANCE_CODE = 1;
	public static String getScene(int sceneCode){
		if(sceneCode == SCENE_CARE_CODE){
			return SCENE_CARE_NAME;
		}else if(1 == sceneCode){
			return SCENE_TRANCE;
		}
		return SCENE_CARE_NAME;
	}

}
