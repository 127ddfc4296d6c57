/*
 * Starts the app once, lays out the whole window at a fixed phone size and paints it with Java2D
 * into a PNG, then prints the route and the texts shown. The painting walks the view tree itself,
 * so the image shows only colour backgrounds and texts.
 */
package support;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrarex.online.MainActivity;

import org.junit.Test;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.navigation3.NavigationHelper;

/**
 * The app's start (README: `mvn test -Dtest=StartApp`): the backend replacement on 127.0.0.1, the
 * App with its development URL setting pointing at it, MainActivity; prints the texts of the first
 * screen and writes target/start-screen.png, drawn from the laid-out views (their bounds moved by
 * their translation, as they are shown, background colours and texts).
 */
public class StartApp extends AppTest {

    /**
     * The pixel size is used both for the measure specs and for the image, so the view bounds and
     * the picture share one coordinate space.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    @Test
    public void firstScreen() throws IOException {
        MainActivity activity = start();
        Ui.waitFor("first screen", () -> !Ui.texts(activity.getWindow().getDecorView()).isEmpty());
        View root = activity.getWindow().getDecorView().getRootView();
        // Exact specs force the root to 1080 by 1920, so the laid-out bounds match the image.
        root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, WIDTH, HEIGHT);
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        draw(g, root, 0, 0);
        g.dispose();
        File png = new File("target/start-screen.png");
        ImageIO.write(image, "png", png);
        System.out.println("Backend replacement: " + backend.url());
        System.out.println("First screen (" + NavigationHelper.getInstance().getCurrentDeepLink() + "):");
        for (String text : Ui.texts(root)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Paints a view and then its children, depth first, so later siblings cover earlier ones. Here
     * x and y are the parent's origin on the image, with the parent's scroll already taken off.
     * Example: a parent at 100 with scrollX 30 passes 70, and a child with left 40 and
     * translationX 5 then starts at 70 + 40 + 5 = 115.
     */
    private static void draw(Graphics2D g, View view, int x, int y) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int left = x + view.getLeft() + Math.round(view.getTranslationX());
        int top = y + view.getTop() + Math.round(view.getTranslationY());
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(left, top, view.getWidth(), view.getHeight());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            g.setColor(new Color(text.getCurrentTextColor(), true));
            // The text size is in pixels and the font never goes below 12. The next line draws one
            // text size below the top padding, because drawString places the baseline rather than
            // the top.
            g.setFont(g.getFont().deriveFont(Math.max(12f, text.getTextSize())));
            g.drawString(text.getText().toString(), left + text.getPaddingLeft(), top + text.getPaddingTop() + (int) text.getTextSize());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(g, group.getChildAt(i), left - view.getScrollX(), top - view.getScrollY());
            }
        }
    }
}
