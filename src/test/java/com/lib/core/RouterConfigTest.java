/*
 * Loads the app_config.json through ConfigManager and routes router URIs through RouterManager to
 * a RecordingModule set as ModuleManager's router module. That module keeps the module id, module
 * name and activity class it is asked to open, and returns 0. The helper route builds URIs from a
 * page type and an optional page value. Tests that disable or remove a module change the loaded
 * config object in place.
 */
package com.lib.core;

import android.content.Context;
import android.net.Uri;

import com.lib.core.config.AppConfig;
import com.lib.core.config.ConfigManager;
import com.lib.core.config.ConfigParser;
import com.lib.core.module.BaseModule;
import com.lib.core.module.ModuleManager;
import com.lib.core.router.RouterManager;
import com.lib.service.ServiceManager;
import com.lib.service.impl.DefaultServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The shipped app_config.json as ConfigManager loads it, and routes through RouterManager's hash
 * router and ModuleManager's center module.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterConfigTest {

    private Context context;
    /**
     * Fresh for each test, since JUnit builds a new test instance per test method.
     */
    private final RecordingModule center = new RecordingModule();

    @Before
    public void setUp() {
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new DefaultServiceImpl());
        context = RuntimeEnvironment.getApplication();
        // The config is loaded before the router module is set, on every test.
        ConfigManager.getInstance().load(context);
        ModuleManager.getInstance().setRouterModule(center);
    }

    @Test
    public void brokenConfigTextKeepsTheLoadedConfig() {
        AppConfig before = ConfigManager.getInstance().getConfig();
        // Text with a version and an empty module object is rejected, and the config already held
        // stays the same instance.
        ConfigManager.getInstance().loadFromText(context, "{\"version\":\"2\",\"module\":{}}");
        assertSame(before, ConfigManager.getInstance().getConfig());
        // The parser reports text that is not JSON by returning false.
        assertFalse(ConfigParser.parse(new AppConfig(), "not json"));
    }

    @Test
    public void routesByLinkTypeToTheModuleOfThePage() {
        // Link type 17 with a page value reaches VodActivity in module 2, named basic; the 0 is
        // what RecordingModule.openScreen returns.
        assertEquals(0, route("17", "channelTypemovietreeSitesite_movie"));
        assertEquals("com.app.basic.vod.VodActivity", center.target);
        assertEquals(2, center.moduleId);
        assertEquals("basic", center.moduleName);

        // Type 98 without a page value reaches the launcher activity in module 1.
        assertEquals(0, route("98", null));
        assertEquals("com.app.launcher.activity.LauncherActivity", center.target);
        assertEquals(1, center.moduleId);
    }

    @Test
    public void unknownOrMissingRoutesAndDisabledModules() {
        // a link type no page links to is not part of the key scope: nothing to route
        assertEquals(1, route("424242", null));
        // A URI naming an unknown page instead of a key scope gives 2, a different code from the
        // unknown link type above.
        assertEquals(2, RouterManager.getInstance().route(context, Uri.parse("http://router.example?page=nosuchpage&operateMode=keyStart")));

        // modules.get(4) is by list position; disabling that entry makes type 78 fail with
        // UNENABLED, so type 78 resolves to the fifth listed module.
        ConfigManager.getInstance().getConfig().moduleConfig.modules.get(4).isEnabled = false;
        assertEquals(BaseModule.ERROR_ROUTER_TARGET_MODULE_UNENABLED, route("78", null));
    }

    @Test
    public void moduleTheConfigDoesNotListIsNotFound() {
        // remove(4) takes an int, so it removes by position; type 78 then finds no module at all.
        ConfigManager.getInstance().getConfig().moduleConfig.modules.remove(4);
        assertEquals(BaseModule.ERROR_ROUTER_TARGET_MODULE_NOT_FOUND, route("78", null));
    }

    /** A router URI in the form AppRouterUtil builds. */
    private int route(String pageType, String pageValue) {
        // keyScope is "routerPageType", or "routerPageType:routerPageValue" when a value is given.
        // For example, route("17", "x") builds
        // keyScope=routerPageType:routerPageValue&routerPageType=17&routerPageValue=x&linkType=17&operateMode=keyStart.
        StringBuilder uri = new StringBuilder("http://router.example?keyScope=routerPageType");
        if (pageValue != null) {
            uri.append(":routerPageValue");
        }
        uri.append("&routerPageType=").append(pageType);
        if (pageValue != null) {
            uri.append("&routerPageValue=").append(pageValue);
        }
        // linkType always repeats the page type.
        uri.append("&linkType=").append(pageType).append("&operateMode=keyStart");
        return RouterManager.getInstance().route(context, Uri.parse(uri.toString()));
    }

    private static class RecordingModule extends BaseModule {
        String target;
        String moduleName;
        int moduleId;

        /**
         * Returns 0 after recording, so a route that reaches the module yields 0.
         */
        @Override
        public int openScreen(Context context, Uri uri, int moduleId, String moduleName, String activityClass, boolean isPlugin) {
            this.moduleId = moduleId;
            this.moduleName = moduleName;
            this.target = activityClass;
            return 0;
        }

        @Override
        public String getModuleName() {
            return moduleName;
        }

        @Override
        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        @Override
        public int getModuleId() {
            return moduleId;
        }

        @Override
        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }

        /**
         * Always true, and setEnabled is ignored; the disabled case in the tests goes through the
         * config's module entry, not this module.
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void setEnabled(boolean enabled) {
        }
    }
}
