// Starts the app as a user would, on the stand-in host (Robolectric) against the stub servers, and prints what each
// screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package stubserver;

import android.app.Activity;

import com.torrovel.R;
import com.torrovel.activitys.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start();
        Activity screen = AppHost.launch();
        while (!(screen instanceof MainActivity)) {
            show(screen);
            Activity next = AppHost.next(screen);
            if (next == null) {
                screen.findViewById(R.id.start_but).performClick();
                next = AppHost.next(screen);
            }
            screen = next;
        }
        MainActivity main = (MainActivity) screen;
        for (int tab = 0; tab < 4; tab++) {
            main.selectItemNav(tab);
            int shown = tab;
            AppHost.idleUntil(() -> false, 2000);
            System.out.println("MainActivity tab " + shown + ": " + AppHost.texts(main.navFragments.get(shown).getView()));
        }
        server.stop();
    }

    private static void show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + AppHost.texts(screen.getWindow().getDecorView()));
    }
}
