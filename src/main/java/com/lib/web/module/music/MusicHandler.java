/*
 * Connects web-page music requests to the shared MusicPlayer singleton. Request 1 plays a URL, 2
 * pauses, and 3 stops and forgets the URL. Repeating the same URL resumes the existing player
 * instead of preparing it again. Completion or a playback error is reported back to the page as
 * exit-info event 1008.
 */
package com.lib.web.module.music;

import android.media.MediaPlayer;

import com.lib.web.module.WebModule;
import com.lib.web.view.FocusWebManagerLayout;

public class MusicHandler extends WebModule {
	private FocusWebManagerLayout layout;
	public MusicHandler(FocusWebManagerLayout layout){
		this.layout = layout;
	}
	
	private boolean playing;
	private String currentUrl = "";

	@Override
	public void executeAction(int requestType, String eventInfo) {
		switch (requestType) {
		case 1:
			playing = true;
			if(!currentUrl.equals(eventInfo)){
				// a new URL starts itself once prepared (MusicPlayer.onPrepared)
				currentUrl = eventInfo;
				MusicPlayer.getInstance().setPlayListener(playListener);
				MusicPlayer.getInstance().startPlayUrl(currentUrl);
			} else {
				MusicPlayer.getInstance().play(playListener);
			}
			break;
		case 2:
			MusicPlayer.getInstance().pause();
			break;
		case 3:
			playing = false;
			currentUrl = "";
			MusicPlayer.getInstance().stop();
			break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared player is stopped only if a play request has come since the last stop, so
		// destroying this module without playback leaves it alone.
		if (playing) MusicPlayer.getInstance().stop();
	}
	
	private MusicPlayer.OnPlayListerner playListener = new MusicPlayer.OnPlayListerner() {

		@Override
		public void onPrepared() {

		}

		@Override
		public void onComplete() {
			layout.pushExitInfo(1008, "normalExit");
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			layout.pushExitInfo(1008, "errorExit");
			return true;
		}
	};
	
	@Override
	public String queryValue(int requestType) {
		return null;
	}
	
	
}
