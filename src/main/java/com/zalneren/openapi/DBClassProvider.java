/*
 * Maps a type-name string to a class for ITypeProvider lookups: two exact, case-sensitive names
 * resolve to record classes, and any other name, null included, yields null.
 */
package com.zalneren.openapi;

import com.lib.data.model.GlobalDBDefine;
import com.lib.util.classToJson.ITypeProvider;
import com.zalneren.define.DBDefine;

public class DBClassProvider implements ITypeProvider {
	@Override
	public Class get(String typeName) {
		Class ret = null;
		if ("INFO_HISTORY".equals(typeName)) {
			ret = DBDefine.INFO_HISTORY.class;
		} else if ("AccountInfoThird".equals(typeName)) {
			ret = GlobalDBDefine.AccountInfoThird.class;
		}
		return ret;
	}
}
