/*
 * Covers the requests that run at start-up: the client token POST, the app configuration that
 * stores each event's config and then fetches the event, and the menu request whose listener is
 * also called for the tabs. Order matters, because the cached menu request finds its URL only in a
 * stored event config, so the menu test waits for the configuration first. Backend.answer feeds a
 * malformed body straight into a request without the network. Menu.getMenuLayout is checked with
 * and without a stored menu for the event.
 */
package com.jalnono.eccore.request;

import static com.jalnono.eccore.request.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.jalnono.eccore.R;
import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.database.EventDatabase;
import com.jalnono.eccore.database.MenuDatabase;
import com.jalnono.eccore.database.TabDao;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.model.Item;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.Token;
import com.jalnono.eccore.network.StringRequest;
import com.jalnono.eccore.preferences.LanguageRepository;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start-up data: the client token, the app configuration with its event, the menu with its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupRequestsTest {

    @Rule
    public final Backend backend = new Backend();

    @Test
    public void theTokenBootstrapStoresTheAccessToken() {
        Backend.Calls calls = new Backend.Calls();
        backend.queue(TokenRequests.getPostRequest(backend.context, calls));
        await(calls::done);

        // The token reaches the listener with code 17 and is also what TokenStore returns, as the
        // value it decoded from storage.
        assertEquals(List.of(17), calls.codes);
        TokenStore tokens = TokenStore.getInstance(backend.context);
        assertTrue(tokens.isToken());
        assertEquals(((Token) calls.objects.get(0)).getAccess_token(), tokens.getToken());
        // The bootstrap also stores a non-empty "aut" value through LanguageRepository.
        assertFalse(LanguageRepository.getString("aut", "", backend.context).isEmpty());
    }

    @Test
    public void theAppConfigurationStoresTheEventConfigAndFetchesTheEvent() {
        // The request writes into the preferences passed here. Reading ismultievent with a true
        // default proves the configuration stored false.
        SharedPreferences prefs = backend.context.getSharedPreferences("", 0);
        Backend.Calls calls = new Backend.Calls();
        backend.queue(AppRequests.getNewRequest(prefs, backend.context, calls));
        await(calls::done);

        assertEquals(List.of(4), calls.codes);
        // The stored config's menu URL is built on the server's base URL. Exactly one event fetch,
        // for id 1, is expected to follow.
        assertEquals(backend.server.getBaseUrl() + "/api/v1/apps/182/menu/1",
                EventConfigStore.getInstance(backend.context).getConfigFromEvent("1").getMenuurl());
        assertEquals("Sample Summit 2030", EventDatabase.getInstance(backend.context).getEventById("1").getTitle());
        assertFalse(prefs.getBoolean("ismultievent", true));
        assertEquals(List.of("GET /api/v1/events?id_where_in=1"), backend.server.received("/api/v1/events"));
    }

    @Test
    public void theMenuIsStoredAndItsTabsFollow() {
        backend.queue(AppRequests.getNewRequest(backend.context.getSharedPreferences("", 0), backend.context, new Backend.Calls()));
        // The cached menu request needs event 1's stored config, so the test waits for that config
        // rather than for the listener.
        await(() -> EventConfigStore.getInstance(backend.context).getConfigFromEvent("1") != null);

        Backend.Calls calls = new Backend.Calls();
        backend.queue(MenuRequest.getCachedRequest(backend.context, calls, "1"));
        // The listener is called twice, with 9 and then 16, so waiting for 16 makes sure both
        // answers have arrived.
        await(() -> calls.codes.contains(16));

        assertEquals(List.of(9, 16), calls.codes);
        List<Item> items = MenuDatabase.getInstance(backend.context).getMenu("1").getItemList();
        assertEquals("Agenda", items.get(0).getTitle());
        // without a user, the private item with both rights lists (the meetings) is left out
        assertEquals(25, items.size());
        assertEquals("Practical info", TabDao.getInstance(backend.context).getTabListByIdByEventId("1", "1").getName());
    }

    @Test
    public void aMalformedMenuReplyIsAnErrorAndAMenuLaysOutWithoutAStoredConfigOrTitleColour() throws Exception {
        Backend.Calls calls = new Backend.Calls();
        // A body that is not JSON must reach onError once instead of throwing out of the delivery.
        Backend.answer(MenuRequest.getRequest(backend.context, calls, "", "1"), "<html>");
        assertEquals(1, calls.errors.size());

        // A one-item agenda menu whose title colour is empty.
        Menu menu = new Gson().fromJson("{\"config\": {\"header_image\": \"\", \"backgorund_color\": \"#FFFFFF\", \"background_image\": \"\","
                + " \"tint_color\": \"#004976\"}, \"items\": [{\"order\": 1, \"action\": \"agenda\", \"title\": \"Agenda\", \"icon\": \"\","
                + " \"title_color\": \"\", \"width\": \"33\", \"is_private\": false}]}", Menu.class);
        Activity activity = Robolectric.setupActivity(Activity.class);
        // event 2 has no stored menu, so no stored config
        assertNull(layout(menu, activity, "2").findViewById(R.id.btn_menu_schedule));
        // Once this menu is stored for event 1 with a null third argument, the same layout call
        // builds the schedule button.
        MenuDatabase.getInstance(backend.context).insertMenu(menu, "1", null);
        assertNotNull(layout(menu, activity, "1").findViewById(R.id.btn_menu_schedule));
    }

    private static View layout(Menu menu, Activity activity, String eventId) {
        // Fresh views are passed for the images and containers on each call, so only the event id
        // differs between the two layouts.
        return menu.getMenuLayout(activity, null, new ScrollView(activity), eventId, new ImageView(activity),
                new ImageView(activity), new ImageView(activity), new RelativeLayout(activity), false);
    }

    @Test
    public void theCachedMenuIsFetchedWhileMissingThenOnlyWhenDue() {
        // With no stored config for event 1 there is no URL, so no request is built.
        assertNull("no event config", MenuRequest.getCachedRequest(backend.context, null, "1"));
        String url = backend.server.getBaseUrl() + "/api/v1/apps/182/menu/1";
        // Given the URL, a request is built while the menu is missing. Building alone stores
        // nothing, so the next call still builds one.
        assertNotNull(MenuRequest.getCachedRequest(backend.context, null, url, "1"));
        Backend.Calls calls = new Backend.Calls();
        StringRequest stillMissing = MenuRequest.getCachedRequest(backend.context, calls, url, "1");
        assertNotNull(stillMissing);
        backend.queue(stillMissing);
        await(() -> calls.codes.contains(16));

        // After the fetch, one more call still builds a request and the call after it returns
        // null. The menu then counts as fresh until it is due again.
        assertNotNull(MenuRequest.getCachedRequest(backend.context, null, url, "1"));
        assertNull(MenuRequest.getCachedRequest(backend.context, null, url, "1"));
    }
}
