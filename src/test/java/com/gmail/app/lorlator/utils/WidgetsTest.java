/*
 * Robolectric tests with native graphics for ImageViewEx, ListViewEx and EditTextEx. setUp starts
 * an ImageActivity and writes a 4x4 PNG into a temporary folder. ImageViewEx finds that activity's
 * loadThumbnail by name through the onImageLoad attribute. Because images load off the main
 * thread, waitForLoad polls until currentSource is null, idling the main looper between polls so
 * that posted results are delivered. The tests cover loading through the named method, the error
 * for a missing method, the newest request winning over an older one that ends later, loads
 * pausing while a list flings, and EditTextEx's filter modes and modified flag.
 */
package com.gmail.app.lorlator.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lorlator.papyrusex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The widget library: ImageViewEx, ListViewEx and EditTextEx */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest
{
    /** A caller as the README shows it */
    public static class ImageActivity extends Activity
    {
        /**
         * ImageViewEx calls this by the name in the onImageLoad attribute, passing the source
         * string. decodeFile returns null for a missing file, which the first test uses to check
         * that the default image stays.
         */
        public Bitmap loadThumbnail(String path)
        {
            return BitmapFactory.decodeFile(path);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImageActivity activity;
    private String png;

    @Before
    public void setUp() throws Exception
    {
        // setup() takes the activity through create, start and resume, so it can host views.
        activity = Robolectric.buildActivity(ImageActivity.class).setup().get();
        png = new File(tmp.getRoot(), "image.png").getPath();
        FileOutputStream out = new FileOutputStream(png);
        // A 4x4 ARGB bitmap written as PNG. The quality value has no effect for PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * listMember is given as the string "true" or "false". The default image is added only when
     * asked, so tests can compare views with and without one.
     */
    private static AttributeSet attrs(String method, boolean listMember, boolean withDefault)
    {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.onImageLoad, method).addAttribute(R.attr.listMember, String.valueOf(listMember));
        if (withDefault)
            builder.addAttribute(R.attr.defaultImage, "@drawable/ic_menu_save");
        return builder.build();
    }

    private static void waitForLoad(ImageViewEx view) throws InterruptedException
    {
        // Up to 500 rounds of 10 ms, about 5 s in all. Each round idles the main looper so the
        // result posted by the loader gets applied, and the assert below fails if loading has not
        // ended by then.
        for (int i = 0; i < 500 && view.currentSource != null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(view.currentSource);
    }

    @Test
    public void methodNamedByAttrLoadsBitmapAndNullKeepsDefault() throws Exception
    {
        ImageViewEx view = new ImageViewEx(activity, attrs("loadThumbnail", false, true));
        assertNotNull(view.defaultImage);
        view.loadImage(png);
        waitForLoad(view);
        // A successful load appears as a TransitionDrawable.
        assertTrue(view.imageView.getDrawable() instanceof TransitionDrawable);
        view.loadImage(new File(tmp.getRoot(), "missing.png").getPath());
        waitForLoad(view);
        // A null bitmap keeps the very same default drawable object, not a copy.
        assertSame(view.defaultImage, view.imageView.getDrawable());
    }

    @Test
    public void missingMethodFailsWithItsNameAndProgressBarHides() throws Exception
    {
        ImageViewEx view = new ImageViewEx(activity, attrs("noSuchMethod", false, false));
        try
        {
            // Calling the loader directly shows that the failure is an IllegalStateException whose
            // message begins with the missing method name and its String parameter.
            view.imageLoader.load("x");
            fail();
        }
        catch (IllegalStateException ex)
        {
            assertTrue(ex.getMessage().startsWith("Could not find a method noSuchMethod(String) in the activity"));
        }
        view.loadImage("x");
        // The progress bar shows while a load is pending. With no default image, the view stays
        // without a drawable after the failed load.
        assertEquals(View.VISIBLE, view.progressBar.getVisibility());
        waitForLoad(view);
        assertEquals(View.GONE, view.progressBar.getVisibility());
        assertNull(view.imageView.getDrawable());
    }

    @Test
    public void newestLoadIsShownWhenAnOlderOneEndsLast() throws Exception
    {
        // The semaphore starts with 0 permits, so the "old" load blocks until it is released and
        // therefore ends after "new".
        final Semaphore older = new Semaphore(0);
        final Bitmap newest = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageViewEx view = new ImageViewEx(activity);
        view.setImageLoader(source -> {
            if (source.equals("old"))
                older.acquireUninterruptibly();
            return source.equals("old") ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : newest;
        });
        view.loadImage("old");
        view.loadImage("new");
        // Waits until only the blocked "old" load is still pending, which means "new" has already
        // finished.
        for (int i = 0; i < 500 && view.pendingLoads > 1; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        older.release();
        waitForLoad(view);
        // Layer 1 of the transition is the image being moved to, and it must still be the newest
        // bitmap after "old" ends.
        assertSame(newest, ((BitmapDrawable)((TransitionDrawable)view.imageView.getDrawable()).getDrawable(1)).getBitmap());
    }

    @Test
    public void listFlingPausesMemberAndEndOfFlingResumesLoad() throws Exception
    {
        // Collects every view the adapter creates, because the list may call getView more than
        // once. The test uses the last one.
        final List<ImageViewEx> rows = new ArrayList<ImageViewEx>();
        final int id = View.generateViewId();
        ListViewEx list = new ListViewEx(activity);
        list.setAdapter(new BaseAdapter()
        {
            public int getCount() { return 1; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ImageViewEx row = new ImageViewEx(activity, attrs("loadThumbnail", true, true));
                row.setId(id);
                row.setLayoutParams(new AbsListView.LayoutParams(64, 64));
                rows.add(row);
                return row;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        ImageViewEx row = rows.get(rows.size() - 1);
        // Calls the scroll listener directly, so no real fling is needed to put the list into its
        // scrolling state.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(list.isScrolling());
        row.loadImage(png);
        // While the list flings, a member view queues no load at all.
        assertEquals(0, row.pendingLoads);
        // Returning to idle resumes the held load, which then completes and shows the image.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitForLoad(row);
        assertTrue(row.imageView.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void editTextExFilterModesAndModificationFlag()
    {
        final List<Boolean> heard = new ArrayList<Boolean>();
        EditTextEx text = new EditTextEx(activity, null);
        activity.setContentView(text);
        shadowOf(Looper.getMainLooper()).idle();
        text.setModificationFlagChangeListener(status -> heard.add(status));
        text.append("a");
        text.append("b");
        text.clearModified();
        text.clearModified();
        // The listener hears only changes of the flag: true on the first append, nothing on the
        // second, false on the first clear, nothing on the second.
        assertEquals(List.of(true, false), heard);

        // In mode 1 appends, replacements and deletes are all rejected, so the text stays "ab" and
        // is not marked modified.
        text.setMode(activity, 1);
        text.getText().append("x");
        text.getText().replace(0, 1, "x");
        text.getText().delete(0, 1);
        assertEquals("ab", text.getText().toString());
        assertFalse(text.isModified());

        text.setMode(activity, 0);
        assertFalse(text.onCheckIsTextEditor());
        // Switching modes neither sets nor clears the modified flag. The edit made in mode 3
        // survives the round trip through mode 0, along with its text.
        text.setMode(activity, 3);
        assertFalse(text.isModified());
        text.append("c");
        text.setMode(activity, 0);
        text.setMode(activity, 3);
        assertTrue(text.isModified());
        assertEquals("abc", text.getText().toString());
    }
}
