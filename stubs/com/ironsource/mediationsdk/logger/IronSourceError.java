// Stand-in for the IronSource mediation SDK, which no package registry serves: only the members this app calls.
// An error passed to the listener.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
