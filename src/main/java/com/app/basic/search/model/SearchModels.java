/*
 * Plain data holders for filter search. FilterChoices is filled by FilterChoicesParser and
 * ContentPage by ContentListParser, and both are cached in DataStore by those parsers.
 */
package com.app.basic.search.model;

import com.lib.data.model.GlobalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModels {

	public static class FilterChoices {
		public static final String CODE_WISDOM = "wisdom";
		public static final String WISDOM_OPEN = "1";
		public static final String WISDOM_CLOSE = "0";
		public static final String CODE_SORT = "sort";
		public String name;
		public String contentType;
		/**
		 * Keyed by group code, with each list in response order; codes keeps the group codes in
		 * response order, which the HashMap keys do not.
		 */
		public Map<String, List<FilterChoice>> choicesByCode = new HashMap<>();
		public List<String> codes = new ArrayList<>();

		public static class FilterChoice {
			public String name;
			public String code;
		}
	}

	public static class ContentPage {
		public List<GlobalModel.NavigationInfo> items;
		/**
		 * Reuses CollectInfo: type holds the total count, x the page count, desc the biz value and
		 * extra the alg value.
		 */
		public GlobalModel.CollectInfo pageInfo;
	}

	public static class RetrievalDetail {
		public String code;
		public String title;
		public String subtitle;
		public ArrayList<RetrievalItem> items;
		public String contentType;
		public int count;
		public String score;
		public String sortOrder;

		public static class RetrievalItem {
			public int linkType;
			public String sid;
			public String linkValue;
			public String title;
			public String imgUrl;
			public String score;
			public String contentType;
			public String tagCode;
		}
	}
}
