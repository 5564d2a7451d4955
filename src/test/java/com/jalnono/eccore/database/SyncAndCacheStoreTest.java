/*
 * Checks two local stores: NoteStore, whose third insert argument is a sync status that decides
 * which notes wait to be posted or updated, and CacheStore, whose per-table, per-event timestamp
 * decides whether a cached table is due for a refresh. Each test takes its store from getInstance
 * with the Robolectric application context and checks it only through its public methods.
 */
package com.jalnono.eccore.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalnono.eccore.model.Note;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncAndCacheStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notesWrittenOfflineWaitForSyncByStatus() {
        NoteStore notes = NoteStore.getInstance(context);
        // Status "0" is the synced state, so a store holding only this note reports nothing to
        // sync.
        notes.insertNote(new Note("n1", "synced", "a1", "user", "u1"), "u1", "0");
        assertFalse(notes.isAnyNoteToSincro());

        // Status "1" marks a note created offline and "2" an edited one. The first is expected
        // among the notes to post, keyed by resource id "a2", and the second among the updates,
        // keyed by its id "n3".
        notes.insertNote(new Note("new offline", "user", "a2"), "u1", "1");
        notes.insertNote(new Note("n3", "edited", "a3", "user", "u1"), "u1", "2");

        assertTrue(notes.isAnyNoteToSincro());
        List<Note> toPost = notes.getNotesPostToSincro();
        assertEquals(1, toPost.size());
        assertEquals("a2", toPost.get(0).getResource_id());
        assertEquals("n3", notes.getNotesUpdateToSincro().get(0).getId());
        // Adding pending notes leaves the synced note a1 unchanged when it is looked up by
        // resource id and type.
        assertEquals("synced", notes.getNoteByResourceId("a1", "user").getNote());
    }

    @Test
    public void aNotesSaveThatFailsPartwayKeepsTheStoredNotes() {
        NoteStore notes = NoteStore.getInstance(context);
        notes.insertNotesList(Arrays.asList(new Note("n1", "kept", "a1", "user", "u1")), "u1", "0");

        // a null entry (as Gson reads a JSON null) makes the insert loop throw after the first row
        notes.insertNotesList(Arrays.asList(new Note("n2", "new", "a2", "user", "u1"), null), "u1", "0");
        notes.insertNotesListWithNoDelete(Arrays.asList(new Note("n3", "new", "a3", "user", "u1"), null), "u1", "0");

        // a1 surviving the failed insertNotesList shows that clearing the old rows is undone
        // together with the partial inserts. a2 and a3 being absent shows that neither variant
        // keeps the rows written before the throw.
        assertEquals("kept", notes.getNoteByResourceId("a1", "user").getNote());
        assertNull(notes.getNoteByResourceId("a2", "user"));
        assertNull(notes.getNoteByResourceId("a3", "user"));
        // updateNote reports whether a row matched: true for the stored n1 and false for n9, which
        // was never stored.
        assertTrue(notes.updateNote(new Note("n1", "edited", "a1", "user", "u1"), "2"));
        assertFalse(notes.updateNote(new Note("n9", "edited", "a9", "user", "u1"), "2"));
    }

    @Test
    public void cachedTablesRefreshOnlyWhenDue() {
        CacheStore cache = CacheStore.getInstance(context);
        // With no timestamp stored for the table and event, it is always due.
        assertTrue(cache.doRefreshTable("C_MENU", "1"));

        cache.inserTimestampActual("C_MENU", "1");
        // Once the current time is stored, the two-argument check says not due, while the overload
        // given 0L still says due.
        assertFalse(cache.doRefreshTable("C_MENU", "1"));
        assertTrue(cache.doRefreshTable("C_MENU", "1", 0L));
        // another event has no timestamp of its own
        assertTrue(cache.doRefreshTable("C_MENU", "2"));

        // Deleting the cache entry removes its timestamp, so the table is due again.
        cache.deleteCache("C_MENU", "1");
        assertTrue(cache.doRefreshTable("C_MENU", "1"));
    }
}
