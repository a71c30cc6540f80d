package com.alrebex.rcommonlib.freeza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alrebex.rcommonlib.freeza.annotation.ColumnInfo;
import com.alrebex.rcommonlib.freeza.annotation.Database;
import com.alrebex.rcommonlib.freeza.annotation.Entity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's small ORM: tables made from entity fields, rows written and read back. */
@RunWith(RobolectricTestRunner.class)
public class FreezaTest {

    @Entity(tableName = "note")
    public static class Note {
        @ColumnInfo(name = "id") public int id;
        @ColumnInfo(name = "text") public String text = "";
        @ColumnInfo(name = "data") public byte[] data = new byte[0];
    }

    @Database(entities = {Note.class}, version = 1, name = "freeza_test.db")
    public static class NoteDb extends FreezaDatabase { }

    private BaseDao dao;

    @Before
    public void openDatabase() {
        RuntimeEnvironment.getApplication().deleteDatabase("freeza_test.db");
        dao = new BaseDao(new Freeza.DatabaseBuilder(RuntimeEnvironment.getApplication()).build(NoteDb.class)) { };
    }

    private Note readOnly() {
        List<Note> notes = dao.select(Note.class, null, null, null, null);
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    @Test
    public void byteArrayFieldIsStoredAsBlob() {
        Note note = new Note();
        note.data = new byte[]{1, 2, 3};
        dao.insert(note);
        assertArrayEquals(new byte[]{1, 2, 3}, readOnly().data);
    }

    @Test
    public void nullFieldIsStoredAsNull() {
        Note note = new Note();
        note.id = 7;
        note.text = null;
        dao.insert(note);
        assertEquals(7, readOnly().id);
        assertNull(readOnly().text);
    }

    @Test
    public void executeBindsEachPlaceholderToItsOwnParameter() {
        dao.execute(new Object[]{1, "two"}, () -> "INSERT INTO note (id, text, data) VALUES ({v}, '{v}', x'00')");
        assertEquals(1, readOnly().id);
        assertEquals("two", readOnly().text);
    }
}
