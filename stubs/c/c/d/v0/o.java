// Stand-in for an ad mediation SDK's obfuscated API, which no package registry serves: only the members this app calls.
// The interstitial listener.
package c.c.d.v0;

import c.c.d.t0.b_2;

public interface o {
    void a();

    void b();

    void c();

    void d();

    void e();

    void a(b_2 error);

    void b(b_2 error);
}
