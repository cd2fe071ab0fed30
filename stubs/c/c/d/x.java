// Stand-in for an ad mediation SDK's obfuscated API, which no package registry serves: only the members this app calls.
// The interstitial entry point. It never loads, so a() (ready) stays false.
package c.c.d;

import android.app.Activity;

import c.c.d.v0.o;

public class x {
    public static boolean a() {
        return false;
    }

    public static void a(boolean consent) { }

    public static void a(o listener) { }

    public static void a(Activity activity) { }

    public static void b(Activity activity) { }

    public static void c() { }

    public static void d() { }
}
