/*
 * Unit tests for Note, with the real AndroidHelper as host and a Note wrapping the temporary root
 * as the parent folder. They cover how a first line becomes an escaped file name and an optional
 * ellipsis, the 255-byte name limit, encryption with a password, and copying and moving.
 * RequestHistory's file rules and the match between AppResources ids and the app's R class are
 * checked here too.
 */
package com.lorlator.papyrusex;

import static org.junit.Assert.*;

import com.gmail.app.lorlator.directorypicker.AppResources;
import com.gmail.app.lorlator.utils.ImageViewExAttrs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Note's file rules, with the app's own host */
@RunWith(RobolectricTestRunner.class)
public class NoteTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AndroidHelper host;
    private Note folder;

    @Before
    public void setUp()
    {
        host = new AndroidHelper(RuntimeEnvironment.getApplication());
        // Notes built with this one as parent are saved inside the temporary root.
        folder = new Note(host, false, tmp.getRoot().getPath());
    }

    /**
     * Finds a note in the folder listing by its shown name, or returns null if none matches.
     */
    private Note child(String name)
    {
        for (Note note : folder.listChildren(false))
            if (note.getName().equals(name))
                return note;
        return null;
    }

    @Test
    public void resourceIdsKeepTheCodesNumbers() throws Exception
    {
        // Each public field of AppResources must hold the same number as the R.string field of
        // that name, and the ImageViewEx attribute array must equal the app's styleable.
        for (Field field : AppResources.class.getFields())
            assertEquals(field.getName(), R.string.class.getField(field.getName()).getInt(null), field.getInt(null));
        assertArrayEquals(R.styleable.ImageViewEx, ImageViewExAttrs.ImageViewEx);
    }

    @Test
    public void nameEscapingRoundTrip()
    {
        Note note = new Note(host, false, folder);
        // In the file name a percent sign is doubled, and ':' and '?' become '%' plus their
        // lowercase hex code; reading back through the listing restores both the name and the
        // text.
        assertTrue(note.saveContent("a%b:c?\nbody", null, true, false));
        assertTrue(new File(tmp.getRoot(), "a%%b%3ac%3f.txt").exists());
        assertEquals("a%b:c?\nbody", child("a%b:c?").readContent(null));
    }

    @Test
    public void derivedNameTakesEllipsisOnlyWhenTextFollows()
    {
        Note note = new Note(host, false, folder);
        // Leading blank lines are skipped, and the name gets an ellipsis only because a body
        // follows the title line.
        assertTrue(note.saveContent("\n\nTitle\nbody", null, true, true));
        assertEquals("Title\u2026", note.getName());
        Note single = new Note(host, false, folder);
        // "Only\n" has nothing after its title, so there is no ellipsis; content with no title
        // line leaves the name as it was.
        assertTrue(single.saveContent("Only\n", null, true, true));
        assertEquals("Only", single.getName());
        assertTrue(single.saveContent("\n", null, true, true));
        assertEquals("Only", single.getName());
    }

    @Test
    public void fileNameIsLimitedTo255Bytes()
    {
        // 252 letters plus ".txt" make 256 bytes, one over the limit, so saving fails with host
        // message 10; 251 letters give exactly 255 and succeed.
        char[] title = new char[252];
        Arrays.fill(title, 'a');
        Note note = new Note(host, false, folder);
        assertFalse(note.saveContent(new String(title) + "\nbody", null, true, false));
        assertEquals(host.getMessage(10), note.getStatusMessage());
        assertTrue(note.saveContent(new String(title, 0, 251) + "\nbody", null, true, false));
    }

    @Test
    public void encryptedNoteReadsBackOnlyWithItsPassword() throws Exception
    {
        Note note = new Note(host, false, folder);
        // The title line stays readable at the head of the .aes file; only the body is hidden.
        assertTrue(note.saveContent("Secret\nhidden words", "pw", true, false));
        String stored = UserActions.read(new File(tmp.getRoot(), "Secret.aes"));
        assertTrue(stored.startsWith("Secret\n"));
        assertFalse(stored.contains("hidden"));
        assertEquals("Secret\nhidden words", child("Secret").readContent("pw"));

        UserActions.write(tmp.getRoot(), "Fixed.aes", UserActions.FIXED_AES);
        Note fixed = child("Fixed");
        // A wrong password and an empty one both return null, each with its own status message.
        assertNull(fixed.readContent("wrong"));
        assertEquals(host.getMessage(15), fixed.getStatusMessage());
        assertNull(fixed.readContent(""));
        assertEquals(host.getMessage(8), fixed.getStatusMessage());
    }

    @Test
    public void copyBesideOriginalTakesNextFreeNumber() throws Exception
    {
        UserActions.write(tmp.getRoot(), "Todo.txt", "Todo\nx");
        // Copying into the same folder takes the first free number each time: copy 1, then copy 2.
        assertTrue(child("Todo").transferTo(folder.getFullPath(), false));
        assertTrue(child("Todo").transferTo(folder.getFullPath(), false));
        assertTrue(new File(tmp.getRoot(), "Todo (copy 1).txt").exists());
        assertTrue(new File(tmp.getRoot(), "Todo (copy 2).txt").exists());
    }

    @Test
    public void movedNoteReadsFromItsNewFolder() throws Exception
    {
        UserActions.write(tmp.getRoot(), "Todo.txt", "Todo\nx");
        Note note = child("Todo");
        // The target path ends in a separator, and the same Note object afterwards reads from its
        // new place.
        assertTrue(note.transferTo(tmp.newFolder("Sub").getPath() + File.separator, true));
        assertEquals("Todo\nx", note.readContent(null));
    }

    @Test
    public void cryptFileRefusesNoteWithoutBody() throws Exception
    {
        UserActions.write(tmp.getRoot(), "Title.txt", "Title\n");
        Note note = child("Title");
        // A note with a title but no body is not encrypted; the status is set, and the plain file
        // stays.
        assertFalse(note.cryptFile("pw", true, true, false));
        assertEquals(host.getMessage(13), note.getStatusMessage());
        assertTrue(new File(tmp.getRoot(), "Title.txt").exists());
    }

    @Test
    public void requestHistoryRules() throws Exception
    {
        // The leading byte-order mark and the blank line are dropped on load.
        File file = UserActions.write(tmp.getRoot(), PapyrusEx.HISTORY_FILE, "\uFEFFone\n\ntwo\n");
        RequestHistory history = new RequestHistory(file.getPath());
        assertTrue(history.load());
        assertEquals(Arrays.asList("one", "two"), history.getItems());
        // Adding an item already present moves it to the front instead of duplicating it; save
        // writes one item per line.
        history.addItem("two");
        assertTrue(history.save());
        assertEquals("two\none\n", UserActions.read(file));
        // Once no items remain, save deletes the file.
        history.removeItem("two");
        history.removeItem("one");
        assertTrue(history.save());
        assertFalse(file.exists());
    }
}
