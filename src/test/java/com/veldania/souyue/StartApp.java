/*
 * A single Robolectric run starts CardStubServer, simulates a location fix at the office point
 * with its geocoded address, and opens the card home as a signed-in user. It then prints every
 * visible, non-empty text in tree order to stdout and draws the window into a PNG. It reuses
 * CardHomeFragmentTest's static helpers in the same order its tests use: server, then fix, then
 * open.
 */
package com.veldania.souyue;

import static com.veldania.souyue.trade.fragment.CardHomeFragmentTest.LAT;
import static com.veldania.souyue.trade.fragment.CardHomeFragmentTest.LNG;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.souyue.trade.fragment.CardHomeFragmentTest;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the home as a signed-in user with a fix at the office; prints its texts and
 * saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h760dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        CardHomeFragmentTest.startServer();
        CardHomeFragmentTest.locate(LAT, LNG, CardHomeFragmentTest.ADDRESS);
        // The uid comes from the system property uid and defaults to 1001; card number 2 and
        // binding device-1 go into the intent extras. open() has already waited for every request
        // to be answered, so the views hold the loaded data here.
        View root = CardHomeFragmentTest.open(System.getProperty("uid", "1001"), "2", "device-1").get().getWindow()
                .getDecorView();
        print(root);
        // The bitmap takes the decor view's size, which setup laid out under the 360x760 dp
        // qualifier. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or the constructor throws FileNotFoundException.
        FileOutputStream out = new FileOutputStream("target/home.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE is skipped with its whole subtree, INVISIBLE and
     * GONE alike, and a TextView's text prints before its children's, so the output follows layout
     * order.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
