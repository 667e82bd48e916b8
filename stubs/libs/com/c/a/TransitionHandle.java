// Stand-in for the activity-transition library's exit handle, returned by PosterTransition.run(Bundle); the app
// keeps it in a field and never uses it.
package com.c.a;

public class TransitionHandle {
}
