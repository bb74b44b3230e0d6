// The start command's runner, not a test: it plays the phone. Under Robolectric, with the stand-ins
// of Station around it, it starts MainActivity, prints what the screen shows and saves a PNG of it.
package stubs;

import com.example.myapplication.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Esp32Device.ShadowLink.class, Station.PhoneCamera.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) {
        System.setProperty("phone.screenshot", args.length > 0 ? args[0] : "screen.png");
        Result result = JUnitCore.runClasses(Phone.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Station station = new Station(new File("stubs/camera.json"));
        MainActivity activity = station.start();
        System.out.println("== " + activity.getTitle());
        for (String text : Station.texts(activity.getWindow().getDecorView()))
            System.out.println(text);
        File png = new File(System.getProperty("phone.screenshot"));
        Station.screenshot(activity, png);
        System.out.println("== screenshot: " + png.getAbsolutePath());
        station.stop();
    }
}
