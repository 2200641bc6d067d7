package net.ixdelin.simplifiedcoding;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app as a person uses it, started at its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    @Test
    public void startShowsSearchFieldAndEmptyContentArea() {
        assertNotNull(activity.findViewById(R.id.editTextSearch));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.frameLayoutContentArea)).getChildCount());
    }
}
