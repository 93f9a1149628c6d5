/*
 * Starts the main activity once under Robolectric, with native graphics so that drawing yields
 * real pixels. Before startup it can point the app at the folder named by the notes.dir property.
 * It accepts any startup dialog with its positive button, prints the toast, title, folder and list
 * rows, and saves the rendered window as a PNG.
 */
package com.lorlator.papyrusex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, prints what its main screen shows and writes it to
 * target/start.png. Run with: mvn test -Dtest=Start [-Dnotes.dir=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        // An unset or empty property leaves the stored folder setting alone. It has to be stored
        // before setupActivity, so that the activity reads it while it is being created.
        String dir = System.getProperty("notes.dir");
        if (dir != null && dir.length() > 0)
            UserActions.useNotesFolder(new File(dir).getAbsoluteFile());
        PapyrusEx activity = Robolectric.setupActivity(PapyrusEx.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the most recent dialog is checked. Idling the main looper after the click lets work
        // posted by the button run before the state below is read.
        if (dialog != null && dialog.isShowing())
        {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
            System.out.println("Tapping: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (ShadowToast.getTextOfLatestToast() != null)
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Notes folder: " + activity.preferences.getDirectory());
        ListAdapter adapter = activity.getListAdapter();
        // A null adapter prints no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
        {
            Map row = (Map)adapter.getItem(i);
            System.out.println("Row " + (i + 1) + ": " + row.get("name") + " | " + row.get("date"));
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on the decor view having
        // been laid out during setup.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist or FileOutputStream throws.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
