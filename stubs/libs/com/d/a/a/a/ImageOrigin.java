// Stand-in for a parameter type of the image loader's success callback (where the image came
// from); the app's callbacks never read it, and the loader passes null.
package com.d.a.a.a;

public class ImageOrigin {
}
