/*
 * Checks that a freshly set up MainActivity with no account shows the app title, the not-logged-in
 * subtitle, the file list, the add button and an address spinner.
 */
package me.selreno.langenius;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTestBase;

public class MainActivityStartTest extends AppTestBase {
    @Test
    public void startsSignedOutWithTheListAndTheAddressSpinner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("LanGenius", activity.getActionBar().getTitle().toString());
        assertEquals("(not logged in)", activity.getActionBar().getSubtitle().toString());
        assertNotNull(activity.findViewById(R.id.recycler_view));
        assertNotNull(activity.findViewById(R.id.fab));
        Spinner spinner = activity.findViewById(R.id.address_spinner);
        // The spinner already has an adapter right after setup, before the sharing server has
        // reported any address.
        assertNotNull(spinner.getAdapter());
    }
}
