/*
 * Presents the movie exit screen. On create and on every resume it asks a MovieExitModel to load a
 * recommendation list, and the model's onGetData callback passes that list into the MovieExitView.
 */
package com.hm.playsdk.viewModule.exit.movieexit;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.base.PlayInfo;
import com.hm.playsdk.viewModule.exit.AbstractExitModule;

import java.util.List;

/**
 *		电影退出处理
 *
 */
public class MovieExitPresenter extends AbstractExitModule<MovieExitView> implements MovieExitModel.onDataGetListener {

	private MovieExitModel model;
	
	public MovieExitPresenter() {
		super("exitmovie");
		model = new MovieExitModel();
	}
	
	@Override
	public void onCreate(Context context, RelativeLayout parentLayout, int pos) {
		// The view is assigned before the superclass onCreate is called, so it is already set
		// while that call runs.
		view = new MovieExitView(context);
		super.onCreate(context, parentLayout, pos);
		model.setDataGetListener(this);
		model.loadRecommendList();
	}
	/**
	 * 重新加载推荐列表的数据
	 */
	@Override
	public void onResume(Object obj) {

		if (model != null) {
			model.loadRecommendList();
		}

		super.onResume(obj);
	}

	@Override
	public void onGetData(List<PlayInfo> list) {
		
		if (view != null) {
			view.updateLikeList(list);
		}
	}
}
