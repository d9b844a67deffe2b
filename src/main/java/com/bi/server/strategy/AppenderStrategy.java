package com.bi.server.strategy;

/**
 * Choix du type d'envoi pour le log
 */
public enum AppenderStrategy
{
    /**
     * Log envoi par HTTP
     */
    HTTP(0),

    /**
     * Stocke de local
     */
    FILE(1),

    /**
     * 1.envoi par http
     * 2.stocke de local
     */
    HTTP_FILE(2),

    /**
     * Console
     */
    CONSOLE(3),

    /**
     * 1.envoi par http
     * 2.console
     */
    HTTP_CONSOLE(4),

    /**
     * 1.stocke de local
     * 2.console
     */
    FILE_CONSOLE(5),

    /**
     * 1.envoi par http
     * 2.stocke de local
     * 3.console
     */
    HTTP_FILE_CONSOLE(6);

    /**
     * Numeric code matched by getStrategy. Codes 0 to 6 follow the declaration order.
     */
    int type = 0;

    AppenderStrategy(int type)
    {
        this.type = type;

    }

    /**
     * Linear search by code. Returns null for any code outside 0 to 6.
     */
    public static AppenderStrategy getStrategy(int type)
    {
        AppenderStrategy result = null;
        for(AppenderStrategy s : AppenderStrategy.values())
        {
            if(s.type == type)
            {
                result = s;
                break;
            }
        }

        return result;
    }
}
