/*
 * Lists eight upload modes, each tied to a code from 0 to 7 that matches its declaration order.
 * getStrategy(int) maps a code to its constant, and the overload taking an UploadStrategy maps a
 * constant back to its code.
 */
package com.bi.server.strategy;

public enum UploadStrategy
{
    COUNT(0),

    COUNT_PERSISTENCE(1),

    SCHEDULE(2),

    SCHEDULE_PERSISTENCE(3),

    COUNT_SCHEDULE(4),

    COUNT_SCHEDULE_PERSISTENCE(5),

    /**
     * IMMEDIATELY
     * 1.immediate send
     */
    IMMEDIATELY(6),

    /**
     * IMMEDIATELY_PERSISTENCE
     * 1.Immediate send
     */
    IMMEDIATELY_PERSISTENCE(7);

    private int type = 0;

    UploadStrategy(int type)
    {
        this.type = type;
    }

    /**
     * Scans values() in order; for example, 6 gives IMMEDIATELY, and any code outside 0 to 7, such
     * as 9, gives null.
     */
    public static UploadStrategy getStrategy(int strategy)
    {
        UploadStrategy result = null;
        for(UploadStrategy s : UploadStrategy.values())
        {
            if(s.type == strategy)
            {
                result = s;
                break;
            }
        }

        return result;
    }

    public static int getStrategy(UploadStrategy s)
    {
        int result = 0;
        // Switching on a null argument throws NullPointerException before any case is tried.
        switch(s)
        {
            case COUNT_PERSISTENCE:
                result = 1;
                break;
            case SCHEDULE:
                result = 2;
                break;
            case SCHEDULE_PERSISTENCE:
                result = 3;
                break;
            case COUNT_SCHEDULE:
                result = 4;
                break;
            case COUNT_SCHEDULE_PERSISTENCE:
                result = 5;
                break;
            case IMMEDIATELY:
                result = 6;
                break;
            case IMMEDIATELY_PERSISTENCE:
                result = 7;
                break;
            // COUNT has no case of its own and keeps the initial 0, which is its code.
            default:
                break;
        }

        return result;
    }
}
