// The start of the app under Robolectric, the host here: LaunchActivity with the stand-ins and
// stubs/content. Prints what the main screen shows and saves a picture of it as target/launch.png.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Drm.content.port=8093
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.melmevex.rm.LaunchActivity;
import com.melmevex.rm.R;
import com.melmevex.rm.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void layOut(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, height);
    }

    @Test
    public void start() throws Exception {
        AppHost.start();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        RecyclerView learnList = activity.findViewById(R.id.list);
        AppHost.idleUntil("the online learn list", () -> Data.Companion.getInstance().getLearnList().size() > 13
                && learnList.getAdapter().getItemCount() == Data.Companion.getInstance().getLearnList().size());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) shown.append(" ").append(tabs.getTabAt(i).getText());
        shown.append("\nLearn:");
        // Tall enough for every row, to read the titles that the list shows
        View root = activity.getWindow().getDecorView();
        layOut(root, 20000);
        for (int i = 0; i < learnList.getChildCount(); i++) {
            shown.append("\n  ").append(((TextView) learnList.getChildAt(i).findViewById(R.id.content)).getText());
        }
        System.out.println(shown);

        layOut(root, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launch.png");
    }
}
