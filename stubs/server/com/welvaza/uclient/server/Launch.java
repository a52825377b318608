package com.welvaza.uclient.server;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric (not a test: run it with -Dtest=Launch): starts the stand-in
 * server, grants what the splash asks for, starts the manifest's launcher activity and follows it to the
 * screen it routes to, then prints that activity and the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        System.out.println("launcher: " + launcher.activityInfo.name + "  server: " + server.base());
        AppRunner runner = new AppRunner();
        runner.grantAll();
        Activity shown = runner.follow(runner.start(launcher.activityInfo.name, main), 8000);
        System.out.println("reached: " + shown.getClass().getName());
        for (String text : AppRunner.texts(shown)) {
            System.out.println("  text: " + text);
        }
        server.stop();
    }
}
