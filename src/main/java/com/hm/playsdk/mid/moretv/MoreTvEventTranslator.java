/*
 * Converts raw player event codes into the SDK's own event codes through a lazily created shared
 * instance. translate is a single switch over IMidDefine constants with no state, so the same
 * input always yields the same output, and any code without a case returns EVENT_UNDEFINE (0).
 */
package com.hm.playsdk.mid.moretv;

import com.hm.playsdk.mid.base.IMidDefine;

public class MoreTvEventTranslator implements IMidDefine{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MoreTvEventTranslator instance;
    public static MoreTvEventTranslator getInstance(){
        if (instance == null){
            instance = new MoreTvEventTranslator();
        }
        return instance;
    }

    @Override
    public int translate(int event){
        int result;

        switch (event){

            case EVENT_MEDIA_POSITION_CHANGED:
                result = EVENT_ONPOSITION_CHANGE;
                break;
            case EVENT_MEDIA_COUNTDOWN:
                result = EVENT_MEDIA_AD_COUNTDOWN;
                break;
            case EVENT_MEDIA_PLAY_COMPLETE:
                result = EVENT_ONPLAY_COMPLETE;
                break;
            case EVENT_MEDIA_MIDAD_COMPLETED:
                result = EVENT_MEDIA_MIDAD_PLAY_COMPLETED;
                break;
            case EVENT_MEDIA_POSTROLLAD_STARTPLAY:
                result = EVENT_POSTROLLAD_STARTPLAY;
                break;
            // The auth codes 802, 804 and 805 equal the what values MemberPlayAuthManager reports,
            // so its results surface as 11, 12 and 13.
            case EVENT_MEDIA_AUTH_START:
                result = EVENT_ONAUTH_START;
                break;
            case EVENT_MEDIA_AUTH_SUCCESS:
                result = EVENT_ONAUTH_SUCCESS;
                break;
            case EVENT_MEDIA_AUTH_FAILURE:
                result = EVENT_ONAUTH_FAILURE;
                break;
            // An auth parse failure (811) is reported as a parser error (6), not as an auth
            // failure.
            case EVENT_AUTH_PARSE_FAILURE:
                result = EVENT_ONERROR_PARSER;
                break;
            case EVENT_MEDIA_BUFFERING_START:
                result = EVENT_ONBUFFER_START;
                break;
            case EVENT_MEDIA_BUFFERING_END:
                result = EVENT_ONBUFFER_END;
                break;
            case EVENT_MEDIA_STARTPLAY:
                result = EVENT_ONPLAY_START;
                break;

            // Ad start codes 604 and 605 map to 23 and 30, which sit in different parts of
            // IMidDefine.
            case EVENT_MEDIA_PREAD_STARTPLAY:
                result = EVENT_PREAD_STARTPLAY;
                break;
            case EVENT_MEDIA_MIDAD_STARTPLAY:
                result = EVENT_MEDIA_MIDAD_PLAY_START;
                break;
            case EVENT_MEDIA_MIDAD_START_COUNTDOWN:
                result = EVENT_MIDAD_START_COUNTDOWN;
                break;
            case EVENT_MEDIA_MIDAD_END_COUNTDOWN:
                result = EVENT_MIDAD_END_COUNTDOWN;
                break;
            case EVENT_MEDIA_PREAD_COMPLETED:
                result = EVENT_MEDIA_PREAD_COMPLETE;
                break;
            case EVENT_MEDIA_WATER_POSTION:
                result = EVENT_MEDIA_WATERMASK_POSITION;
                break;
            case EVENT_MEDIA_WATER_SHOW:
                result = EVENT_MEDIA_WATERMASK_SHOW;
                break;
            case EVENT_MEDIA_PAUSEAD_SHOW:
                result = EVENT_MEDIA_PAUSEAD_START;
                break;
            case EVENT_MEDIA_PAUSEAD_DISMISS:
                result = EVENT_MEDIA_PAUSEAD_END;
                break;

            // Only the code is translated; any Bundle that travels with the event is not touched
            // here.
            case EVENT_MEDIA_DEFINATION:
                result = EVENT_ONGET_DEFINITIONLIST;
                break;
            // Generic live states 2002, 2001 and 2003 map onto the Youku-named codes 41, 40 and
            // 42, and head-tail 2005 onto 43.
            case EVENT_MEDIA_LIVE_STATUE_LIVING:
                result= EVENT_MEDIA_YOUKU_LIVE_STATUS_LIVING;
                break;
            case EVENT_MEDIA_LIVE_STATUE_NOTSTART:
                result= EVENT_MEDIA_YOUKU_LIVE_STATUS_NOTSTART;
                break;
            case EVENT_MEDIA_LIVE_STATUE_OVER:
                result= EVENT_MEDIA_YOUKU_LIVE_STATUS_OVER;
                break;
            case EVENT_MEDIA_HEADTAIL:
                result= EVENT_MEDIA_YOUKU_HEADTAIL;
                break;
            // Carousel index 2006 becomes 44.
            case EVENT_MEDIA_CAROUSEL_INDEX:
                result= EVENT_CAROUSEL_INDEX;
                break;

            case EVENT_MEDIA_TRAILER_STATUS:
                result = EVENT_TRAILER_STATUS;
                break;

            // Pre-loading 400 becomes 8, and the three pre-ad codes 1000, 1003 and 1002 become 33,
            // 35 and 34.
            case EVENT_PRE_LOADING:
                result = EVENT_ONPLAY_PRELOADING;
                break;
            case EVENT_MEDIA_PRE_AD_REQUEST:
                result = EVENT_ONPREAD_REQUEST;
                break;
            case EVENT_MEDIA_PRE_AD_MONITOR:
                result = EVENT_ONPREAD_MONITOR;
                break;
            case EVENT_MEDIA_PRE_AD_PLAYACTION:
                result = EVENT_ONPREAD_PLAYACTION;
                break;
            case EVENT_MEDIA_PREPARED:
                result = EVENT_ONPLAY_PREPARE ; //开始准备播放
                break;

            case EVENT_MEDIA_PLAY_ERROR:
                result = EVENT_ONERROR_PLAYER;
                break;
            case EVENT_MEDIA_SOHU_AD_STATUS:
                result = EVENT_ONSTATUS_SOHUAD;
                break;
            case EVENT_MEDIA_TENCENT_AD_STATUS:
                result = EVENT_ONSTATUS_TENCENTAD;
                break;
            // Skip codes arrive as 301 and 300 and leave as 10 and 9.
            case EVENT_SKIP_TAIL:
                result = EVENT_ONSKIP_TAIL;
                break;
            case EVENT_SKIP_TITLE:
                result = EVENT_ONSKIP_TITLE;
                break;
            // The invalid-URL error code 304305 is treated like an event and becomes 29.
            case ERROR_CUSTOM_INVALID_PLAY_URL:
                result = EVENT_MEDIA_CUSTOM_INVALID_PLAY_URL;
                break;
            // Anything unmatched yields 0, including codes that are already SDK-side, such as 32.
            default:
                result = EVENT_UNDEFINE;
                break;
        }

        return result;
    }
}
