package com.app.newsetting.entity;

/**
 * Callbacks between the setting pages and their views.
 */
public interface SettingInterface {

    /**
     * A view that a setting page shows and hides in place.
     */
    interface SettingViewDisplay {
        void show();

        void hide();
    }

    /**
     * Lets a view move the page elsewhere ("setting_home", "feedback") or change its title.
     */
    interface INotice {
        void jumpPage(String page);

        void updatePageTitle(String pageTitle);
    }

    interface ChangeDisplayListener {
        void changeToGridListView();
    }
}
