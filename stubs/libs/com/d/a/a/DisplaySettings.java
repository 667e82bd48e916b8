// Stand-in for a parameter type of the image loader's success callback (its display settings);
// the app's callbacks never read it, and the loader passes null.
package com.d.a.a;

public class DisplaySettings {
}
