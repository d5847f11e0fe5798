/*
 * These tests check three separate helpers: the static bookkeeping in DataHolder, file handling in
 * PersistenceManager, and checksums in DiffManager. DataHolder keeps scheduled catalogs as an
 * ordered list that allows duplicates, plus a loaded-complete flag for each catalog.
 * PersistenceManager creates a missing file on read and overwrites content on write. DiffManager
 * returns lowercase hex MD5 and compares checksums with surrounding whitespace ignored.
 */
package com.dradabex.kurzparkzonenwien.dataprocessing;

import com.dradabex.kurzparkzonenwien.dataprocessing.model.DataHolder;
import com.dradabex.kurzparkzonenwien.dataprocessing.util.DiffManager;
import com.dradabex.kurzparkzonenwien.persistence.FileType;
import com.dradabex.kurzparkzonenwien.persistence.PersistenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dradabex.kurzparkzonenwien.AppTestSupport.context;
import static com.dradabex.kurzparkzonenwien.AppTestSupport.resetDataHolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataHolderAndPersistenceTest {

    @Before
    public void setUp() {
        // DataHolder's state is static, so each test resets it to start clean.
        resetDataHolder();
    }

    @Test
    public void schedulingKeepsDuplicatesAndFinishingRemovesOne() {
        DataHolder.scheduleCatalog('K');
        DataHolder.scheduleCatalog('F');
        DataHolder.scheduleCatalog('K');
        // From [K, F, K], finishing K removes only its first occurrence, which leaves [F, K], so
        // the size is 2 and F comes first.
        DataHolder.finishedProcessingOf('K');
        assertEquals(2, DataHolder.getScheduledFlags().size());
        assertEquals(Character.valueOf('F'), DataHolder.getScheduledFlags().get(0));
        DataHolder.finishedProcessingOf('F');
        DataHolder.finishedProcessingOf('K');
        assertFalse(DataHolder.hasScheduledCatalogs());
    }

    @Test
    public void clearingACatalogForgetsThatItWasLoaded() {
        DataHolder.setLoadedComplete('Z', true);
        assertTrue(DataHolder.isLoadedComplete('Z'));
        assertTrue(DataHolder.isAnyCatalogLoadedComplete());
        // Z was the only catalog loaded, so clearing it also turns isAnyCatalogLoadedComplete
        // false.
        DataHolder.clear('Z');
        assertFalse(DataHolder.isLoadedComplete('Z'));
        assertFalse(DataHolder.isAnyCatalogLoadedComplete());
    }

    @Test
    public void persistenceCreatesMissingFilesAndReplacesContent() throws Exception {
        PersistenceManager persistenceManager = new PersistenceManager(context());
        assertFalse(persistenceManager.fileExists(FileType.CATALOGS));
        // Reading a missing file returns an empty string and creates the file, which is why
        // fileExists is true on the next line.
        assertEquals("", persistenceManager.getFileData(FileType.CATALOGS));
        assertTrue(persistenceManager.fileExists(FileType.CATALOGS));
        persistenceManager.persist("KFA\u00a7\u00e4", FileType.CATALOGS);
        // A second persist overwrites the earlier content, including its non-ASCII characters, and
        // does not append, so only "GZ" is read back.
        persistenceManager.persist("GZ", FileType.CATALOGS);
        assertEquals("GZ", persistenceManager.getFileData(FileType.CATALOGS));
    }

    @Test
    public void checksumsAreHexMd5AndCompareWithoutSurroundingWhitespace() throws Exception {
        DiffManager diffManager = new DiffManager();
        // The result is 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", diffManager.generateHashCode("abc".getBytes("UTF-8")));
        // diff is true only when the checksums differ, and a leading space and a trailing newline
        // do not count as a difference.
        assertFalse(diffManager.diff(" 900150983cd24fb0d6963f7d28e17f72\n", "900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(diffManager.diff("900150983cd24fb0d6963f7d28e17f72", "00000000000000000000000000000000"));
    }
}
