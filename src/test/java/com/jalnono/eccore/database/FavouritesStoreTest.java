/*
 * Exercises the speaker and session like tables in DatabaseHandler. A server list stored with
 * state 0 replaces what is there, while single inserts and updates with states 1 and 2 record
 * offline changes that count as pending. The sync getters return what to post (state 1) and what
 * to delete (state 2).
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikeSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Like tables: 0 synced with the server, 1 added offline, 2 removed offline.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesStoreTest {

    private final DatabaseHandler handler = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void offlineChangesArePendingUntilTheServerListReplacesThem() {
        handler.insertPonentLikeList(new ArrayList<>(Arrays.asList(new LikePonents("s1"), new LikePonents("s2"))), "0");
        assertFalse(handler.isAnyFavoritePonentPending());

        handler.insertPonentLike(new LikePonents("s3"), "1");
        handler.updatePonentLike("s1", "2");

        assertTrue(handler.isAnyFavoritePonentPending());
        // The list holds states 0 and 1: s2 synced, s3 added offline, while s1, marked removed,
        // drops out.
        assertEquals(Arrays.asList("s2", "s3"), handler.getMyPonentsString());
        assertFalse(handler.isPonentFavourite("s1"));
        // Still true for s1 although it is in state 2, unlike isPonentFavourite just above.
        assertTrue(handler.isPonentFavouriteForAddOfflineAndOnline("s1"));
        assertEquals(List.of("s3"), ids(handler.getMyPonentsPostStringToSincro()));
        assertEquals(List.of("s1"), ids(handler.getMyPonentsDeleteStringToSincro()));

        // A new server list clears both pending changes: s3 and the removal of s1 are gone,
        // leaving only s2.
        handler.insertPonentLikeList(new ArrayList<>(List.of(new LikePonents("s2"))), "0");
        assertFalse(handler.isAnyFavoritePonentPending());
        assertEquals(List.of("s2"), handler.getMyPonentsString());
    }

    @Test
    public void sessionLikesKeepOneRowPerIdAndDeleteDropsIt() {
        handler.insertSessionLike(new LikeSession("x"), "1");
        // The second insert of x replaces the first row rather than adding one, so one delete is
        // pending and no post.
        handler.insertSessionLike(new LikeSession("x"), "2");
        assertFalse(handler.isSessionFavourite("x"));
        assertEquals(1, handler.getMySessionDeleteStringToSincro().size());
        assertTrue(handler.getMySessionsPostStringToSincro().isEmpty());

        // Deleting removes the row outright, so nothing is left pending.
        handler.deleteSessionLike("x");
        assertFalse(handler.isAnyFavoriteSessionPending());
    }

    private static List<String> ids(List<LikePonents> likes) {
        List<String> ids = new ArrayList<>();
        for (LikePonents like : likes) {
            ids.add(like.getSpeakerId());
        }
        return ids;
    }
}
