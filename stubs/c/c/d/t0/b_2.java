// Stand-in for an ad mediation SDK's obfuscated API, which no package registry serves: only the members this app calls.
// An error passed to the listener.
package c.c.d.t0;

public class b_2 {
}
