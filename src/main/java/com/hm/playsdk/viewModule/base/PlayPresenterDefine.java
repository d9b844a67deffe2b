/*
 * Shared constants for the player overlay presenters: event actions, presenter id strings, group
 * names, ordering values and bit flags.
 */
package com.hm.playsdk.viewModule.base;

public class PlayPresenterDefine {

	/**
	 * Actions 0 to 7, each distinct; ACTION_UPDATE is 3 though declared after ACTION_RESET.
	 */
	public interface Event {
		int ACTION_SHOW = 0;
		int ACTION_HIDE = 1;
		int ACTION_INIT = 2;
		int ACTION_RESET = 4;
		int ACTION_UPDATE = 3;
		int ACTION_RECT = 5;
		int ACTION_VISIBLE = 6;
		int ACTION_RELEASE = 7;

	}

	public interface ID {
		String buyMemberTip = "buymembertip";
		String cycleInfoTip = "cycleinfotip";
		String waterMask = "watermask";
		String time = "time";
		String loading = "loading";
		String vodProgramTip = "vodprogramtip";
		String exitGeneral = "exitgeneral";
		String exitShort = "exitshort";
		String exitTV = "exittv";
		String carouselList = "carousellist";
		String vodInfo = "vodinfo";
		String noticeTip = "noticetip";
		String singCycle = "singcycle";
		String pre_ad_tip = "preadtip";
		String tvb_pre_ad_tip = "tvbpreadtip";
		String tag_ad_tip = "tagadtip";
		String youkuPreadTip = "youkupreadtip";
		String exitMovie = "exitmovie";
		String vodPreload = "vodpreload";
		String exceptionTip = "exceptiontip";
		String universalMenuView = "universalmenu";
		String cycleGuide = "cycleguide";
		String waitingLoading = "waitingloading";
		String pluginLoadTip = "pluginloadTip";
		String brandLogoTip = "brandlogotip";
		String playTosee = "playtosee";
	}

	public interface Group {
		String EXIT = "exit";
		String LIST = "list";
		String TIPS = "tips";
		String INFO = "info";
		String PRELOAD = "preload";
		String MENU = "menu";

	}

	/**
	 * Ascending values from danmuOrder 0 to alertOrder 100, with gaps between them.
	 */
	public interface Order {
		int danmuOrder = 0;
		int loadingOrder = 10;
		int infoOrder = 20;
		int defaultOrder = 30;
		int listOrder = 60;
		int tipOrder = 70;
		int exitOrder = 75;
		int preloadOrder = 80;
		int menuOrder = 90;
		int alertOrder = 100;
	}

	/**
	 * Single-bit flags that combine with | and test with &, for example FLAG_PRELOAD | FLAG_EXIT =
	 * 0x05.
	 */
	public interface TimeTag {
		int FLAG_PRELOAD = 0x01;
		int FLAG_PROGRESS = 0x02;
		int FLAG_EXIT = 0x04;
		int FLAG_REMIND = 0x08;

	}
	
	public interface PreloadInfoTag {
		/**
		 * Zero, so unlike the two single-bit flags it cannot be found with a bitwise test.
		 */
		int FLAG_UPDATEDEFINITION = 0;
		int FLAG_UPDATESOURCE = 0x01;
		int FLAG_UPDATEPRELOADINFO = 0x02;
	}
	
	public interface LoadingTag {
		/**
		 * FLAG_CLEAR means no bits set; the others are single bits, and 0x08 is skipped.
		 */
		int FLAG_CLEAR = 0;
		int FLAG_Player = 0x01;
		int FLAG_Progrss = 0x02;
		int FLAG_Exit = 0x04;
		int FLAG_PRELOAD = 0x10;
		int FLAG_PLUGIN_LOADING = 0x20;

	}

}
