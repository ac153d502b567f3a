/*
 * Checks the launcher screen through Robolectric by building MainActivity, taking the list that
 * fills its content view, and checking its four entries against string resources. It also checks
 * what a click on an entry starts: the first entry must open the first gallery's index screen. The
 * last entry must start a chooser around a mail intent whose address, subject and body all come
 * from resources.
 */
package com.mivorio.dev736739.app826813;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void launcherListsTheGalleriesAndTheMailActionAndOpensTheFirstGallery() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The list is reached as the first child of android.R.id.content, so the cast only holds while
    // the screen sets the list itself as its content.
    ListView entries =
        (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    // Four rows: the three galleries at positions 0 to 2, then the mail action at position 3.
    assertEquals(4, entries.getAdapter().getCount());
    assertEquals(activity.getString(R.string.Gallery159713_activity_title), entries.getAdapter().getItem(0));
    assertEquals(activity.getString(R.string.Gallery188664_activity_title), entries.getAdapter().getItem(1));
    assertEquals(activity.getString(R.string.Gallery188667_activity_title), entries.getAdapter().getItem(2));
    assertEquals(activity.getString(R.string.Email29505_activity_title), entries.getAdapter().getItem(3));

    shadowOf(entries).performItemClick(0);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Gallery159713.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void theMailEntryOffersAMessageToTheContactAddress() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ListView entries =
        (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

    shadowOf(entries).performItemClick(3);
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the real mail intent in EXTRA_INTENT; for a mailto uri the
    // scheme-specific part is the bare address.
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto", mail.getData().getScheme());
    assertEquals(activity.getString(R.string.Email29505_address), mail.getData().getSchemeSpecificPart());
    assertEquals(activity.getString(R.string.Email29505_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(activity.getString(R.string.Email29505_text), mail.getStringExtra(Intent.EXTRA_TEXT));
  }
}
