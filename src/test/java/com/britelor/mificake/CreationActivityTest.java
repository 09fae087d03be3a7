/*
 * Checks that My Creations starts empty before its folder exists, and that once an album name is
 * stored and its folder holds files, it lists only the PNGs, sorted by file name. Picasso and
 * FileProvider statics are reset after the test so later tests see fresh storage.
 */
package com.britelor.mificake;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;
import android.widget.Adapter;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * My Creations lists the album folder's PNGs by name.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    @After
    public void dropStatics() throws Exception {
        Screens.dropStatics();
    }

    /**
     * Builds a new activity on each call, because CreationActivity reads the folder only in
     * onCreate; an earlier instance's adapter would not see files added after it.
     */
    private Adapter creations() {
        return ((GridView) Robolectric.buildActivity(CreationActivity.class).setup().get()
                .findViewById(R.id.grid)).getAdapter();
    }

    @Test
    public void listsTheStoredAlbumsPngsByNameAndOpensEmptyBeforeAnySave() throws Exception {
        assertEquals(0, creations().getCount());

        // The preferences file named here must match the one CreationActivity reads, or the album
        // name is ignored and the default folder is listed; commit writes at once, so the value is
        // stored before the next activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("myprefadmob", Context.MODE_PRIVATE)
                .edit().putString("albam_name", "Party").commit();
        File album = new File(Environment.getExternalStorageDirectory(), "Party");
        album.mkdirs();
        // The names are out of sorted order and one isn't a PNG, so the asserts check both the
        // sort, NameCake before PhotoGreeting, and the filter, which drops notes.txt.
        for (String name : new String[]{"PhotoGreeting20261218_101010.png", "NameCake20261218_101010.png", "notes.txt"}) {
            new File(album, name).createNewFile();
        }
        Adapter creations = creations();
        assertEquals(2, creations.getCount());
        assertEquals("NameCake20261218_101010.png", ((File) creations.getItem(0)).getName());
        assertEquals("PhotoGreeting20261218_101010.png", ((File) creations.getItem(1)).getName());
    }
}
