/*
 * Receives the user-info module list requested by initModelData and hides the progress bar on
 * either outcome. A non-empty list replaces the fragment's moveModel and rebuilds its lists.
 */
package com.selberix.bajx.fragment;

import com.selberix.bajx.entity.FunctionModel;
import com.selberix.bajx.network.utils.DataParserComplete;
import com.selberix.bajx.utils.LoadDialog;

import java.util.List;

/**
 * 个人中心模型加载监听接口
 */
public class UserInfoModelIpm implements DataParserComplete {
	final NUserInfoFragment fragment;

	public UserInfoModelIpm(NUserInfoFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parserCompleteSuccess(Object result) {
		List<FunctionModel> allModule = (List<FunctionModel>) result;
		LoadDialog.dissPressbar();
		// An empty result keeps the modules already read from the local store.
		if (allModule.size() > 0) {
			fragment.moveModel.clear();
			fragment.moveModel.addAll(allModule);
			fragment.initMoveModelData();
		}

	}

	@Override
	public void parserCompleteFail(int e) {
		LoadDialog.dissPressbar();
	}

}
